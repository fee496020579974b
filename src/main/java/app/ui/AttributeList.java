package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttributeList extends ItemSource {

    private final List<Tag> entries;

    AttributeList(PageContext context) {
        super(context.getDetailedIssue());
        boolean flag = PageContext.secondaryFlag();
        List<Tag> keys = context.getSelectedKeys(); // Property keys
        Session ctx = context.getContext(); // The project context
        boolean flag2 = flag;
        entries = new ArrayList<>();
        Iterator<Tag> iterator = ctx.getSettings().getTags().iterator();
        while (iterator.hasNext()) {
            Tag key = iterator.next();
            if (keys != null && !keys.isEmpty() && (keys == null || !keys.contains(key))) {
                if (flag2) {
                    break;
                }
                continue;
            }
            entries.add(key);
            if (flag2) {
                break;
            }
        }
        Collection<ProjectNode> items;
        boolean flag3 = flag;
        if (context.getDetailedIssue().getBoolean(strings[0], false)) {
            Set<Tag> filter = new HashSet<>(); // Property key filter
            items = ctx.getRegistry().getElements();
            flag2 = flag3;
            for (ProjectNode group : items) {
                // Collect the keys of the design groups; only those stay in the property list
                boolean flag4 = group.isInactive();
                flag3 = flag2;
                if (flag2) {
                    return;
                }
                if (flag4 || group.isExternal() && !flag3) {
                    continue;
                }
                filter.addAll(group.getDependencyLinks().getTags());
                if (flag2) {
                    break;
                }
            }
            entries.retainAll(filter);
        }
    }

    @Override
    public String getLabel() {
        return Messages2.get(strings[1]);
    }

    @Override
    public int count() {
        return entries.size();
    }

    @Override
    public List<Tag> copyItems() {
        List<Tag> result = new ArrayList<>(entries.size());
        result.addAll(entries);
        return result;
    }

    @Override
    String describe(Object o) {
        return o instanceof Tag ? ((Tag) o).getName() : o.toString();
    }

    private static final String[] strings; // XOR-encoded strings

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segment = '\u0004';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            // Each chunk is preceded by its length
            char[] chars = data.substring(pos, pos + segment).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                case 0:
                    salt = 109;
                    break;
                case 1:
                    salt = 5;
                    break;
                case 2:
                    salt = 81;
                    break;
                case 3:
                    salt = 37;
                    break;
                case 4:
                    salt = 27;
                    break;
                case 5:
                    salt = 74;
                    break;
                default:
                    salt = 76;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (79 ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segment;
            if (pos >= dataLength) {
                break;
            }
            segment = data.charAt(pos);
        }
        strings = decoded;
    }
}
