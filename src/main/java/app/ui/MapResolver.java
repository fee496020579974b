/*
 * Resolves from a cache keyed only by a cell's border style and background, built from the
 * session's spell index. The ResourceKey argument is not used. Answers for a person come from each
 * MapEntry's profile map.
 */
package app.ui;

import java.util.List;

public class MapResolver implements LookupResolver
{
    private final KeyedCache<ProjectNode, FillSpec, MapEntry> table = new KeyedCache<ProjectNode, FillSpec, MapEntry>();
    private final List<Person> keys;


    MapResolver(final Session session)
    {
        // While the guard is zero, every cell is loaded.
        final boolean bool = DualKeyMappedResolver.getGuard() != 0;
        keys = session.getProfiles().getPersons();
        // keys is assigned first because MapEntry reads it through getKeys.
        for (final Cell cell : session.getSpellIndex().getCells()) {
            table.put(cell.getBorderStyle(), cell.getBackground(), new MapEntry(this, cell));
            if (bool)
                break;
        }
    }


    @Override
    public Value resolve(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final MapEntry e = table.get(format, grid);
        if (e == null)
            return null;
        // Lookups for a person go through the profile map, so a person missing from the session's
        // list at build time causes a NullPointerException.
        if (person != null && person != Person.UNKNOWN)
            return e.lookup(person);
        return e.defaultValue;
    }


    @Override
    public Grade resolveExtra(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final MapEntry e = table.get(format, grid);
        if (e == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return e.byKey.get(person).fill;
        return e.extra;
    }


    @Override
    public Value resolveDefault(ProjectNode format, FillSpec grid, ResourceKey key, Person person)
    {
        final MapEntry e = table.get(format, grid);
        if (e == null)
            return null;
        if (person != null && person != Person.UNKNOWN)
            return e.byKey.get(person).stroke;
        return e.fallback;
    }


    static List getKeys(MapResolver r)
    {
        return r.keys;
    }
}
