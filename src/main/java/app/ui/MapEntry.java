/*
 * Holds a copy of one Cell for MapResolver. It stores the value, grade and margin for the whole
 * cell, plus a RatingProfile for each person, held in a HashMap rather than index arrays.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MapEntry
{
    final MapResolver owner;
    final Map<Person, RatingProfile> byKey;
    Value defaultValue;
    Grade extra;
    Value fallback;


    MapEntry(final MapResolver resolver, final Cell cell)
    {
        owner = resolver;
        final boolean bool = DualKeyMappedResolver.getGuard() != 0;
        byKey = new HashMap<Person, RatingProfile>();
        defaultValue = cell.getValue();
        extra = cell.getGrade();
        fallback = cell.getMargin();
        for (Person _person : (List<Person>) MapResolver.getKeys(resolver)) {
            RatingProfile _perProject = new RatingProfile();
            byKey.put(_person, _perProject);
            // The profile fields hold these values: border holds the value, fill the grade and
            // stroke the margin.
            _perProject.border = cell.getValueFor(_person);
            _perProject.fill = cell.getGradeFor(_person);
            _perProject.stroke = cell.getMarginFor(_person);
            if (bool)
                break;
        }
    }


    public Value lookup(final Person person)
    {
        // The person must have been put in byKey when the entry was built; otherwise get returns
        // null and dereferencing it throws.
        return byKey.get(person).border;
    }
}
