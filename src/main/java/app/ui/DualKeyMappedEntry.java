/*
 * Holds a copy of one EntryResolver for DualKeyMappedResolver: a default value, a default grade
 * and a fallback. It also keeps arrays for each person, sized by the resolver's key count and
 * indexed by Person.getIndex().
 */
package app.ui;

import java.util.List;

class DualKeyMappedEntry
{
    final DualKeyMappedResolver owner;
    Value defaultValue;
    Grade extra;
    Value fallback;
    Value[] values;
    Grade[] extras;
    Value[] fallbacks;


    DualKeyMappedEntry(DualKeyMappedResolver resolver, EntryResolver entry)
    {
        this.owner = resolver;
        defaultValue = entry.getDefaultValue();
        extra = entry.getDefaultGrade();
        this.fallback = entry.getFallback();

        // While the guard is zero, checkGuard is nonzero, so the loop fills every person; a
        // nonzero guard stops it after the first person.
        final boolean bool = DualKeyMappedResolver.checkGuard() != 0;
        this.values = new Value[DualKeyMappedResolver.getKeyCount(resolver)];
        this.extras = new Grade[DualKeyMappedResolver.getKeyCount(resolver)];
        this.fallbacks = new Value[DualKeyMappedResolver.getKeyCount(resolver)];

        for (Person person : (List<Person>) DualKeyMappedResolver.getKeys(resolver)) {
            this.values[person.getIndex()] = entry.getValueFor(person);
            this.extras[person.getIndex()] = entry.getGradeFor(person);
            this.fallbacks[person.getIndex()] = entry.getFallbackFor(person);
            if (!bool)
                break;
        }
    }
}
