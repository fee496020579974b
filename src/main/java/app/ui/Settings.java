package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Settings {
    private Settings parent;
    private Group owner;
    private final Map<String, Boolean> flags = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private Map<String, Listener> handlers = new HashMap<>();
    private int[] counts;
    private static final String[] names;

    public Settings(Group owner) {
        this.owner = owner;
        this.counts = new int[Registry.entryCount()];
        ResourceKey defaultKey = Registry.getDefaultEntry();
        String[] strs = StringTable.getTable();
        int defaultIndex = defaultKey.getIndex();
        Iterator<ProjectNode> it = owner.session.getRegistry().getElements().iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            scan:
            while (true) {
                if (hasNext) {
                    ProjectNode node = it.next();
                    if (node.isInactive() && strs == null || node.getTarget() != owner && strs == null) {
                        break;
                    }
                    perNode:
                    {
                        if (Edition.isPlus()) {
                            if (node.hasValueBit(defaultKey) && strs == null) {
                                break;
                            }
                            Value amount = node.getDefaultValue();
                            if (amount != null && amount.getLevel() > this.counts[defaultIndex]) {
                                this.counts[defaultIndex] = amount.getLevel();
                            }
                            if (strs == null) {
                                break perNode;
                            }
                        }
                        for (ResourceKey key : Registry.getEntries()) {
                            hasNext = node.hasValueBit(key);
                            if (strs != null) {
                                continue scan;
                            }
                            if (hasNext && strs == null) {
                                continue;
                            }
                            Value amount2 = node.getRawValue(key);
                            int index = key.getIndex();
                            if (amount2 != null && amount2.getLevel() > this.counts[index]) {
                                this.counts[index] = amount2.getLevel();
                            }
                            if (strs != null) {
                                break;
                            }
                        }
                    }
                    if (strs == null) {
                        break;
                    }
                }
                if (Messages2.getOverrides() == null) {
                    StringTable.setTable(new String[4]);
                }
                return;
            }
        }
    }

    public void setFlag(String key, boolean value) {
        this.flags.put(key, value);
    }

    public boolean isFlagSet(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        if (key.equalsIgnoreCase(names[1])) {
            return true;
        }
        if (key.equalsIgnoreCase(names[0])) {
            return false;
        }
        if (this.flags == null) {
            return false;
        }
        Boolean val = this.flags.get(key);
        if (val == null && key.charAt(0) != '$') {
            val = this.flags.get("" + key);
        }
        if (val == null && this.parent != null) {
            return this.parent.isFlagSet(key);
        }
        if (val == null) {
            return false;
        }
        return val.booleanValue();
    }

    public int[] getCounts() {
        if (this.parent != null) {
            return this.parent.getCounts();
        }
        return this.counts;
    }

    public Group getOwner() {
        if (this.parent != null) {
            return this.parent.getOwner();
        }
        return this.owner;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    // Decodes the string table used by this class.
    static {
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        if (packedLength == 0) names = table; else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (68 ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            names = table;
            break;
        }
    }
}
