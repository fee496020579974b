package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntryTable2 {
    private Map<String, Term> entries = new HashMap<>();
    private static final String[] labels;

    public EntryTable2(Node node) {
        String[] strs = StringTable.getTable();
        Node listNode = node.findElement(labels[2]);
        for (Node entryNode : (listNode != null ? listNode : node).getElementsByName(labels[3])) {
            loadEntry(entryNode);
            if (strs != null) {
                return;
            }
        }
    }

    private void loadEntry(Node node) {
        String key = node.getAttr(labels[5]);
        if (key == null || key.length() == 0) {
            return;
        }
        Term term = parseEntry(node);
        if (term == null) {
            return;
        }
        this.entries.put(key, term);
    }

    private Term parseEntry(Node node) {
        String[] strs = StringTable.getTable();
        for (Node n : node.childNodes()) {
            Term term = Term.parseNode(n);
            if (term != null) {
                return term;
            }
            if (strs != null) {
                return null;
            }
        }
        return null;
    }

    public int size() {
        return this.entries.size();
    }

    @Override
    public String toString() {
        String[] strs = StringTable.getTable();
        if (size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = this.entries.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(labels[0]).append(key).append(labels[4]).append("\n");
            sb.append(this.entries.get(key).toString()).append("\n");
            sb.append(labels[1]).append("\n");
            if (strs != null) {
                break;
            }
        }
        return sb.toString();
    }

    public void copyTo(Settings settings) {
        String[] strs = StringTable.getTable();
        Iterator<String> it = this.entries.keySet().iterator();
        while (it.hasNext()) {
            String flag = it.next();
            settings.setFlag(flag, this.entries.get(flag).matches(settings));
            if (strs != null) {
                return;
            }
        }
    }

    // Decodes the string table used by this class; the table is packed in two parts.
    static {
        String[] table = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000e';
        int seed = 88;
        boolean lastPart = false;
        int pos = -1;
        if (packedLength == 0) labels = table; else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                labels = table;
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0002';
            seed = 109;
            lastPart = true;
            pos = -1;
        }
    }
}
