package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RuleList extends ItemSource {

    private List<Item2> items;

    public static RuleList create(PageContext context) {
        return new RuleList(context, null);
    }

    public static RuleList createStandard(PageContext context) {
        return new RuleList(context, RuleKind.STD);
    }

    public static RuleList createProcess(PageContext context) {
        return new RuleList(context, RuleKind.PROC);
    }

    private RuleList(PageContext context, RuleKind kind) {
        super(context.getDetailedIssue());
        boolean flag = PageContext.primaryFlag();
        items = new ArrayList<>();
        boolean flag2 = flag;
        Set<Item2> enabled = new ModuleSelector(context, context.getDetailedIssue()).getSelected();
        int maxLevel = readLevel(context.getDetailedIssue());
        for (Item2 val : StoreFacade.getCachedItems()) {
            if (!enabled.contains(val) && flag2 || kind == RuleKind.STD && !val.isStandard() && flag2 || kind == RuleKind.PROC && !val.isProcess() && flag2) {
                continue;
            }
            if (val.getRank() <= maxLevel && flag2) {
                continue;
            }
            items.add(val);
            if (!flag) {
                return;
            }
        }
    }

    private int readLevel(IniElement tracker) {
        int lvl = tracker.getInt(strings[1], -1);
        // 检查检验等级
        return lvl >= 0 && lvl <= 2 ? lvl : -1;
    }

    @Override
    public String getLabel() {
        return Messages2.get(strings[0]);
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public List<Item2> copyItems() {
        List<Item2> result = new ArrayList<>(items.size());
        result.addAll(items);
        return result;
    }

    @Override
    String describe(Object o) {
        return o instanceof Item2 ? ((Item2) o).getName() : o.toString();
    }

    private static final String[] strings; // XOR-encoded strings

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segment = '\u0007';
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
                    salt = 48;
                    break;
                case 1:
                    salt = 25;
                    break;
                case 2:
                    salt = 60;
                    break;
                case 3:
                    salt = 114;
                    break;
                case 4:
                    salt = 83;
                    break;
                case 5:
                    salt = 117;
                    break;
                default:
                    salt = 38;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (51 ^ salt));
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
