package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named groups of key/value pairs, each group kept in the order its keys were added. */
public class Attributes {
    private final Map<String, Map<String, String>> groups = new LinkedHashMap<>();

    /** @return the pairs of the group, created empty when it is new */
    public Map<String, String> get(String group) {
        Map<String, String> map = groups.get(group);
        if (map == null) {
            map = new LinkedHashMap<>();
            groups.put(group, map);
        }
        return map;
    }

    public Map<String, String> getMap(String group) {
        return get(group);
    }

    public Map<String, String> lookup(String group) {
        return get(group);
    }

    public void put(String group, String key, String value) {
        get(group).put(key, value);
    }

    public void addEntry(String group, String key, String value) {
        put(group, key, value);
    }

    /** @return the value of the key in the first group that has it, or null */
    public String getValue(String key) {
        for (Map<String, String> map : groups.values()) {
            String value = map.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
