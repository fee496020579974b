/*
 * Holds three lists that buildGroups fills for one Kind: qualifying search paths, their key
 * bindings and their derived adjustments. Static accessors return the lists themselves as raw
 * types.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class EdgeGroups
{
    private final ArrayList<Adjustment> edges;

    private final List<SearchPath> entries;

    private final List<Binding> keys;

    private EdgeGroups()
    {
        edges = new ArrayList<>();
        entries = new ArrayList<>();
        keys = new ArrayList<>();
    }

    /**
     * The tag is ignored; Config2 passes null.
     */
    EdgeGroups(ConstructorTag3 tag)
    {
        this();
    }

    static List getEntries(EdgeGroups a)
    {
        return a.entries;
    }

    static List getKeys(EdgeGroups a)
    {
        return a.keys;
    }

    static ArrayList getEdges(EdgeGroups a)
    {
        return a.edges;
    }
}
