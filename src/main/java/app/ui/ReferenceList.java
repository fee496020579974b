/*
 * Supplies an item source whose items are the schemes the page context returns for its own scheme
 * scope, read once at construction. The count and copies come from that list, and the label is
 * looked up through Messages2 with a key built once at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ReferenceList extends ItemSource {

    private final List<Scheme> items;

    ReferenceList(PageContext context) {
        super(context.getDetailedIssue());
        // The list is stored as returned, with no copy made here.
        items = context.getSchemes(context.getSchemeScope());
    }

    @Override
    public String getLabel() {
        return Messages2.get(label);
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public List<Scheme> copyItems() {
        // Callers can change the returned list without touching items.
        List<Scheme> result = new ArrayList<>(items.size());
        result.addAll(items);
        return result;
    }

    @Override
    String describe(Object o) {
        // Schemes are shown by name; other objects fall back to toString, and a null argument
        // throws because toString is called on it.
        return o instanceof Scheme ? ((Scheme) o).getName() : o.toString();
    }

    private static final String label; // XOR-encoded string

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int salt;
            switch (index % 7) {
            case 0:
                salt = 19;
                break;
            case 1:
                salt = 109;
                break;
            case 2:
                salt = 83;
                break;
            case 3:
                salt = 108;
                break;
            case 4:
                salt = 95;
                break;
            case 5:
                salt = 6;
                break;
            default:
                salt = 123;
                break;
            }
            // The key cycles through the seven salts by position, each combined with the fixed
            // constant.
            chars[index] = (char) (chars[index] ^ (30 ^ salt));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
}
