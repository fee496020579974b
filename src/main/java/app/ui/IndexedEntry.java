/*
 * Holds a copy of one Cell for IndexedResolver: its value, grade and margin. The same three values
 * are kept for each person in arrays indexed by Person.getIndex().
 */
package app.ui;

import java.util.List;

class IndexedEntry
{
    final IndexedResolver owner;
    Value defaultValue;
    Grade extra;
    Value fallback;
    Value[] values;
    Grade[] extras;
    Value[] fallbacks;


    IndexedEntry(final IndexedResolver resolver, final Cell cell)
    {
        owner = resolver;
        defaultValue = cell.getValue();
        // A nonzero guard limits the loop to the first person, which leaves the other slots null.
        final boolean bool = DualKeyMappedResolver.getGuard() != 0;
        extra = cell.getGrade();
        fallback = cell.getMargin();
        values = new Value[IndexedResolver.getKeyCount(resolver)];
        extras = new Grade[IndexedResolver.getKeyCount(resolver)];
        fallbacks = new Value[IndexedResolver.getKeyCount(resolver)];
        for (Person person : (List<Person>) IndexedResolver.getKeys(resolver)) {
            values[person.getIndex()] = cell.getValueFor(person);
            extras[person.getIndex()] = cell.getGradeFor(person);
            fallbacks[person.getIndex()] = cell.getMarginFor(person);
            if (bool)
                break;
        }
    }
}
