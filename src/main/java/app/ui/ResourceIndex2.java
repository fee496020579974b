/*
 * Keeps in-memory lookup tables from a string key to a list of groups, resource keys, persons,
 * schemes, projects, categories, items or item2 entries, plus lists keyed by book and then string,
 * and per-URL settings maps. Each table's getter returns exactly what its setter stored. Passing a
 * null list to a setter clears that key. Depending on a global mode flag, the setter may then also
 * store a null value under the key.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源索引2。
 */
public class ResourceIndex2 {

    /**
     * 分组映射。
     */
    private final Map<String, List<Group>> groupIndex = new HashMap<>();

    /**
     * 资源键映射。
     */
    private final Map<String, List<ResourceKey>> resourceKeyIndex = new HashMap<>();

    /**
     * 人物映射。
     */
    private final Map<String, List<Person>> personIndex = new HashMap<>();

    /**
     * 方案映射。
     */
    private final Map<String, List<Scheme>> schemeIndex = new HashMap<>();

    /**
     * 工程映射。
     */
    private final Map<String, List<ProjectNode>> projectIndex = new HashMap<>();

    /**
     * 类别映射。
     */
    private final Map<String, List<Category3>> categoryIndex = new HashMap<>();

    /**
     * 条目映射。
     */
    private final Map<String, List<Item>> itemIndex = new HashMap<>();

    /**
     * 条目2映射。
     */
    private final Map<String, List<Item2>> item2Index = new HashMap<>();

    /**
     * 范围资源映射。
     */
    private final Map<Group4, Map<String, List<ColumnNames>>> scopedIndex = new HashMap<>();

    /**
     * 配置。
     */
    private final Map<String, Map<String, String>> settings = new HashMap<>();

    /**
     * 获取分组列表。
     *
     */
    List<Group> getGroupList(String extension) {
        // Returns null both when the key was never set and when it was cleared. The list returned
        // is the same instance the setter received, so changes to it show up in later lookups.
        return groupIndex.get(extension);
    }

    /**
     * 获取资源键列表。
     *
     */
    List<ResourceKey> getResourceKeyList(String expr) {
        return resourceKeyIndex.get(expr);
    }

    /**
     * 获取人物列表。
     *
     */
    List<Person> getPersonList(String name) {
        return personIndex.get(name);
    }

    /**
     * 获取方案列表。
     *
     */
    List<Scheme> getSchemeList(String path) {
        return schemeIndex.get(path);
    }

    /**
     * 获取工程列表。
     *
     */
    List<ProjectNode> getProjectList(String file) {
        return projectIndex.get(file);
    }

    /**
     * 获取类别列表。
     *
     */
    List<Category3> getCategoryList(String path) {
        return categoryIndex.get(path);
    }

    /**
     * 获取条目列表。
     *
     */
    List<Item> getItemList(String path) {
        return itemIndex.get(path);
    }

    /**
     * 获取条目2列表。
     *
     */
    List<Item2> getItem2List(String path) {
        return item2Index.get(path);
    }

    /**
     * 设置分组列表。
     *
     */
    void setGroupList(String extension, List<Group> nodes) {
        // The strict flag is read once, up front, and decides only what happens after a null list
        // has removed the key.
        boolean strict = PageContext.isStrict();
        if (nodes == null) {
            groupIndex.remove(extension);
            // When not strict, removal is the whole effect. When strict, execution falls through
            // and stores null under the key, so the key stays present though get still yields
            // null.
            if (!strict) {
                return;
            }
        }
        groupIndex.put(extension, nodes);
    }

    /**
     * 设置人物列表。
     *
     */
    void setPersonList(String path, List<Person> sources) {
        boolean strict = PageContext.isStrict();
        if (sources == null) {
            personIndex.remove(path);
            if (!strict) {
                return;
            }
        }
        personIndex.put(path, sources);
    }

    /**
     * 设置方案列表。
     *
     */
    void setSchemeList(String path, List<Scheme> schemes) {
        // This setter and the project and item2 setters test the fast-path flag instead. There, a
        // true flag ends the method after removal and a false flag falls through to store null.
        boolean fastPath = PageContext.useFastPath();
        if (schemes == null) {
            schemeIndex.remove(path);
            if (fastPath) {
                return;
            }
        }
        schemeIndex.put(path, schemes);
    }

    /**
     * 设置工程列表。
     *
     */
    void setProjectList(String path, List<ProjectNode> projects) {
        boolean fastPath = PageContext.useFastPath();
        if (projects == null) {
            projectIndex.remove(path);
            if (fastPath) {
                return;
            }
        }
        projectIndex.put(path, projects);
    }

    /**
     * 设置类别列表。
     *
     */
    void setCategoryList(String path, List<Category3> sets) {
        boolean strict = PageContext.isStrict();
        if (sets == null) {
            categoryIndex.remove(path);
            if (!strict) {
                return;
            }
        }
        categoryIndex.put(path, sets);
    }

    /**
     * 设置条目列表。
     *
     */
    void setItemList(String path, List<Item> items) {
        boolean strict = PageContext.isStrict();
        if (items == null) {
            itemIndex.remove(path);
            if (!strict) {
                return;
            }
        }
        itemIndex.put(path, items);
    }

    /**
     * 设置条目2列表。
     *
     */
    void setItem2List(String path, List<Item2> items) {
        boolean fastPath = PageContext.useFastPath();
        if (items == null) {
            item2Index.remove(path);
            if (fastPath) {
                return;
            }
        }
        item2Index.put(path, items);
    }

    /**
     * 设置范围资源列表。
     *
     */
    void setScopedList(Group4 book, String key, List<ColumnNames> nodes) {
        boolean strict = PageContext.isStrict();
        // The inner map for a book is created on first use, even when the call only clears a key,
        // so an empty inner map can remain for that book.
        Map<String, List<ColumnNames>> index = scopedIndex.get(book);
        if (index == null) {
            index = new HashMap<>();
            scopedIndex.put(book, index);
        }
        if (nodes == null) {
            index.remove(key);
            if (!strict) {
                return;
            }
        }
        index.put(key, nodes);
    }

    /**
     * 设置配置。
     *
     */
    public void setSettings(String url, Map<String, String> settings) {
        // No null handling here: a null map is stored as is, and any earlier map for the same URL
        // is replaced.
        this.settings.put(url, settings);
    }

    /**
     * 获取配置。
     *
     */
    public Map<String, String> getSettings(String url) {
        return this.settings.get(url);
    }
}
