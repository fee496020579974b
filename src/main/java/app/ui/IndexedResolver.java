/*
 * Builds a three-key table from the session's search index results and answers LookupResolver
 * queries from the stored IndexedEntry copies. The keys are a cell's border style, background and
 * number format, matched against the format, grid and key arguments. The person argument only
 * chooses between the array slot for that person and the value for the whole cell.
 */
package app.ui;

import java.util.List;

public class IndexedResolver implements LookupResolver
{
    private NestedMap<ProjectNode, FillSpec, ResourceKey, IndexedEntry> table;
    private final List<Person> keys;
    private final int keyCount;


    IndexedResolver(final Session session)
    {
        // Nonzero while the guard is zero, in which case every result is loaded.
        final boolean bool = DualKeyMappedResolver.checkGuard() != 0;
        table = new NestedMap<ProjectNode, FillSpec, ResourceKey, IndexedEntry>();
        keys = session.getProfiles().getPersons();
        keyCount = keys.size();
        // keys and keyCount must be assigned before this loop, since IndexedEntry sizes its arrays
        // through getKeyCount.
        for (final Cell cell : session.getSearchIndex().getResults()) {
            table.put(cell.getBorderStyle(), cell.getBackground(), cell.getNumberFormat(), new IndexedEntry(this, cell));
            if (!bool)
                break;
        }
    }


    @Override
    public Value resolve(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final IndexedEntry entry = table.get(format, grid, key);
        if (entry == null)
            return null;
        // A person with index 2 returns values[2]. Null or UNKNOWN returns the value for the whole
        // cell.
        if (person != null && person != Person.UNKNOWN)
            return entry.values[person.getIndex()];
        return entry.defaultValue;
    }


    @Override
    public Grade resolveExtra(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final IndexedEntry entry = table.get(format, grid, key);
        if (entry == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return entry.extras[person.getIndex()];
        return entry.extra;
    }


    @Override
    public Value resolveDefault(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final IndexedEntry entry = table.get(format, grid, key);
        if (entry == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return entry.fallbacks[person.getIndex()];
        return entry.fallback;
    }


    /**
     * Read by IndexedEntry while this resolver is still being constructed.
     */
    static int getKeyCount(IndexedResolver r)
    {
        return r.keyCount;
    }


    static List getKeys(IndexedResolver r)
    {
        return r.keys;
    }
}
