/*
 * Supplies an item source whose items are the assumptions the page context returns for its own
 * assumption scope, read once at construction. The count and copies come from that list, the label
 * is looked up through Messages2 with a key built once at class load, and each item is described
 * by its toString.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ModuleList extends ItemSource {

    private final List<Item3> items;

    ModuleList(PageContext context) {
        super(context.getDetailedIssue());
        // The list is stored as returned, with no copy made here; copyItems is where callers get a
        // list of their own.
        items = context.getAssumptions(context.getAssumptionScope());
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
    public List<Item3> copyItems() {
        // Presizing to the current size lets addAll fill the list without regrowing it.
        List<Item3> result = new ArrayList<>(items.size());
        result.addAll(items);
        return result;
    }

    @Override
    String describe(Object o) {
        return o.toString();
    }

    private static final String label; // XOR-encoded string

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int salt;
            switch (index % 7) {
            case 0:
                salt = 73;
                break;
            case 1:
                salt = 25;
                break;
            case 2:
                salt = 62;
                break;
            case 3:
                salt = 121;
                break;
            case 4:
                salt = 87;
                break;
            case 5:
                salt = 49;
                break;
            default:
                salt = 92;
                break;
            }
            // The key cycles through the seven salts by position, each combined with the fixed
            // constant.
            chars[index] = (char) (chars[index] ^ (10 ^ salt));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
}
