/*
 * Links nodes that each hold either a name or a parent, and builds a dotted path from them whose
 * form depends on Dialogs.isActive().
 */
package app.ui;

public class NameChain {
    private String name;

    private NameChain parent;

    private int index;

    public NameChain(String name) {
        this.name = name;
    }

    public NameChain(NameChain parent) {
        this.parent = parent;
    }

    /**
     * Each call first bumps this node's counter. When inactive, it returns this node's own name,
     * which may be null. When active, it climbs through unnamed nodes up to the nearest named one.
     * Example: counters 2 then 5 under a node named Root give "Root.2.5.".
     */
    public String getPath() {
        boolean suppress = Dialogs.isActive();
        index++;
        String str;
        StringBuilder sb = new StringBuilder();
        NameChain p = this;
        while (p != null) {
            str = p.name;  // may be NULL !!
            if (!suppress) return str;
            if (str != null) {
                sb.insert(0, p.name + ".");
                if (suppress) break;
            }
            sb.insert(0, p.index + ".");
            p = p.parent;
            if (!suppress) break;
        }
        str = sb.toString();
        return str;
    }
}
