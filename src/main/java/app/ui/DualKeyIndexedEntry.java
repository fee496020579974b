/*
 * Holds a precomputed copy of one EntryResolver's results for a DualKeyIndexedResolver. It keeps a
 * default value, grade and fallback that do not depend on a person, plus arrays for each person
 * indexed by Person.getIndex(), so lookups never call the entry again.
 */
package app.ui;

import java.util.List;

class DualKeyIndexedEntry
{
    final DualKeyIndexedResolver owner;
    Value defaultValue;
    Grade extra;
    Value fallback;
    Value[] values;
    Grade[] extras;
    Value[] fallbacks;


    DualKeyIndexedEntry(final DualKeyIndexedResolver resolver, final EntryResolver entry)
    {
        owner = resolver;
        // True when the guard held by DualKeyMappedResolver is nonzero. In that case the loop
        // fills only the first person's slots and the other slots stay null.
        final boolean bool = DualKeyMappedResolver.getGuard() != 0;
        defaultValue = entry.getDefaultValue();
        extra = entry.getGradeFor(null);
        fallback = entry.getFallbackFor(null);
        values = new Value[DualKeyIndexedResolver.getKeyCount(resolver)];
        extras = new Grade[DualKeyIndexedResolver.getKeyCount(resolver)];
        fallbacks = new Value[DualKeyIndexedResolver.getKeyCount(resolver)];
        for (Person person : (List<Person>) DualKeyIndexedResolver.getKeys(resolver)) {
            values[person.getIndex()] = entry.getValueFor(person);
            extras[person.getIndex()] = entry.getGradeFor(person);
            fallbacks[person.getIndex()] = entry.getFallbackFor(person);
            if (bool)
                break;
        }
    }
}
