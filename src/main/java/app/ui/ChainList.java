/*
 * Parses a colon-separated expression, or wraps a single Term, into parallel lists of names and
 * Callback chains, where each name sits at the same position as its chain. The string form splits
 * on ':'. A lone part becomes one unnamed chain; otherwise parts are read as name/chain pairs. Any
 * failure while parsing the string is shown through Dialogs.showException instead of being thrown,
 * so the factory still returns a list, possibly a partial one.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ChainList
{
    private final List<String> names;
    private final List<Callback> chains;


    /**
     * Null or empty input gives null rather than an empty list.
     */
    public static ChainList fromString(String s)
    {
        return s == null || s.isEmpty() ? null : new ChainList(s);
    }


    public static ChainList fromNode(Term node)
    {
        return node == null ? null : new ChainList(node);
    }


    private ChainList(String expr)
    {
        final String[] strings = StringTable.getTable();
        names = new ArrayList<String>();
        chains = new ArrayList<Callback>();
        try {
            final List<String> mappings = StringSplitter.split(expr, ':');
            // One part means no name was given, so "x" yields name "" with chain "x".
            if (mappings.size() == 1) {
                addLink("", mappings.get(0));
                return;
            }
            // Parts are read two at a time, so "a:x:b:y" gives names a and b with chains x and y.
            // An odd count makes get(i + 1) throw, which ends in the outer catch.
            for (int i = 0; i < mappings.size(); i += 2) {
                String name = mappings.get(i);
                String chain = mappings.get(i + 1);
                try {
                    addLink(name, chain);
                    // Once the shared StringTable has been assigned, only the first pair is kept.
                    if (strings != null)
                        return;
                } catch (Exception e) {
                    throw wrapError(e);
                }
            }
        } catch (Exception e) {
            Dialogs.showException(expr, e);
        }
    }


    private ChainList(Term node)
    {
        names = new ArrayList<String>();
        chains = new ArrayList<Callback>();
        addNode("", node);
    }


    private void addLink(String name, String expr)
    {
        final Callback chain = new Callback(expr);
        names.add(name);
        chains.add(chain);
    }


    private void addNode(String name, Term node)
    {
        final Callback chain = Callback.fromNode(node);
        names.add(name);
        chains.add(chain);
    }


    @Override
    public String toString()
    {
        return "";
    }

    public List<String> getNames()
    {
        return names;
    }


    private static Exception wrapError(final Exception e)
    {
        return e;
    }

}
