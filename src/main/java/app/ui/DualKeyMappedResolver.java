/*
 * Resolves value, grade and fallback from a table built from the session's search store. The table
 * is keyed by first group, second group, choice and the entry's ResourceKey, so here the key does
 * take part in the lookup. The class also owns a static guard read by every shown resolver and
 * entry constructor. While the guard is zero, those constructors load every entry and every
 * person; when it is nonzero, their loops stop after the first item.
 */
package app.ui;

import java.util.List;

public class DualKeyMappedResolver implements DualKeyResolver
{
    private MultiKeyMap<ProjectNode, ProjectNode, FillSpec, ResourceKey, DualKeyMappedEntry> table;
    private final List<Person> keys;
    private final int keyCount;


    DualKeyMappedResolver(final Session session)
    {
        final boolean bool = checkGuard() != 0;
        table = new MultiKeyMap<ProjectNode, ProjectNode, FillSpec, ResourceKey, DualKeyMappedEntry>();
        keys = session.getProfiles().getPersons();
        keyCount = keys.size();
        // keys and keyCount are assigned before this loop because each DualKeyMappedEntry sizes
        // its arrays through getKeyCount and getKeys.
        for (final EntryResolver entry : session.getSearchStore().getEntries()) {
            table.put(entry.getFirstGroup(), entry.getSecondGroup(), entry.getChoice(), entry.getEntry(), new DualKeyMappedEntry(this, entry));
            if (!bool)
                break;
        }
    }


    @Override
    public Value resolve(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyMappedEntry entry = table.get(format, grid, choice, key);
        if (entry == null)
            return null;
        // Null or Person.UNKNOWN selects the shared default. Any other person needs a getIndex()
        // from 0 to keyCount-1, or the array access throws.
        if (person != null && person != Person.UNKNOWN)
            return entry.values[person.getIndex()];
        return entry.defaultValue;
    }


    @Override
    public Grade resolveExtra(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyMappedEntry entry = table.get(format, grid, choice, key);
        if (entry == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return entry.extras[person.getIndex()];
        return entry.extra;
    }


    @Override
    public Value resolveDefault(ProjectNode format, ProjectNode grid, FillSpec choice, ResourceKey key, Person person)
    {
        final DualKeyMappedEntry entry = table.get(format, grid, choice, key);
        if (entry == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return entry.fallbacks[person.getIndex()];
        return entry.fallback;
    }


    static int getKeyCount(DualKeyMappedResolver r)
    {
        return r.keyCount;
    }


    static List getKeys(DualKeyMappedResolver r)
    {
        return r.keys;
    }


    /**
     * Runs during class initialisation, while guard still holds its default of zero. The test is
     * therefore false, and guard stays zero until setGuard is called.
     */
    static
    {
        if (getGuard() != 0)
            setGuard(69);
    }


    private static int guard;


    public static void setGuard(int n)
    {
        guard = n;
    }


    public static int getGuard()
    {
        return guard;
    }


    /**
     * Has the opposite sense to getGuard: it is nonzero exactly when the guard is zero, so callers
     * test it with !bool before breaking.
     */
    public static int checkGuard()
    {
        return getGuard() == 0 ? 83 : 0;
    }

}
