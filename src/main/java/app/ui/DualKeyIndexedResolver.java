/*
 * Answers value, grade and fallback lookups from a table built once, at construction, from the
 * session's spell store. The table is keyed by each entry's first group, second group and choice.
 * Each DualKeyIndexedEntry holds copies taken at build time, so later changes to the store are not
 * seen. The ResourceKey argument plays no part in the lookup.
 */
package app.ui;

import java.util.List;

public class DualKeyIndexedResolver implements DualKeyResolver
{
    private NestedMap<ProjectNode, ProjectNode, FillSpec, DualKeyIndexedEntry> table;
    private final List<Person> keys;
    private final int keyCount;


    DualKeyIndexedResolver(final Session session)
    {
        // checkGuard returns nonzero while the guard is zero, and in that state every entry is
        // loaded; otherwise only the first entry is loaded.
        final boolean bool = DualKeyMappedResolver.checkGuard() != 0;
        table = new NestedMap<ProjectNode, ProjectNode, FillSpec, DualKeyIndexedEntry>();
        keys = session.getProfiles().getPersons();
        keyCount = keys.size();
        for (final EntryResolver entry : session.getSpellStore().getEntries()) {
            // keys and keyCount must already be set at this point, because the entry constructor
            // reads them back through the static accessors.
            table.put(entry.getFirstGroup(), entry.getSecondGroup(), entry.getChoice(), new DualKeyIndexedEntry(this, entry));
            if (!bool)
                break;
        }
    }


    @Override
    public Value resolve(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyIndexedEntry entry = table.get(format, grid, choice);
        if (entry == null)
            return null;
        // A known person reads their own slot, so their getIndex() must be below keyCount. Null or
        // UNKNOWN gets the value that does not depend on a person.
        if (person != null && person != Person.UNKNOWN)
            return entry.values[person.getIndex()];
        return entry.defaultValue;
    }


    @Override
    public Grade resolveExtra(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyIndexedEntry entry = table.get(format, grid, choice);
        if (entry == null)
            return null;
        // Uses the same person rule as resolve, applied to the grade arrays.
        if (person != null && person != Person.UNKNOWN)
            return entry.extras[person.getIndex()];
        return entry.extra;
    }


    @Override
    public Value resolveDefault(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyIndexedEntry entry = table.get(format, grid, choice);
        if (entry == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return entry.fallbacks[person.getIndex()];
        return entry.fallback;
    }


    /**
     * Used by DualKeyIndexedEntry while this resolver is still being constructed.
     */
    static int getKeyCount(DualKeyIndexedResolver r)
    {
        return r.keyCount;
    }


    static List getKeys(DualKeyIndexedResolver r)
    {
        return r.keys;
    }
}
