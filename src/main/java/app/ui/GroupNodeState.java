/*
 * Collects a report's node filter for one group from separately set node sets and depth settings.
 * accepts checks them in a fixed order: a null or excluded node is rejected, a required node is
 * accepted, a node outside a non-empty allowed set is rejected, and the rest pass if expandAll was
 * called, if no categories were added, or if the node is a category.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which catalogue nodes a report writes for one group: the selected categories,
 * less the excluded ones, limited to the allowed ones, with the depth limits.
 */
public class GroupNodeState {

    private final Group group;
    private final Set<Object> categories = new HashSet<>();
    private final Set<Object> excluded = new HashSet<>();
    private final Set<Object> allowed = new HashSet<>();
    private final Set<Object> required = new HashSet<>();
    private final List<Tag> tagFilters = new ArrayList<>();
    /**
     * Depth and limit values below 1 count as unset in getMaxDepth.
     */
    private int maxDepth = -1;
    private int minDepth = -1;
    private int limit = -1;
    private boolean expanded;

    public GroupNodeState(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    public void setTagFilters(List<Tag> filters) {
        tagFilters.clear();
        if (filters != null) tagFilters.addAll(filters);
    }

    public void addCategories(Collection<?> nodes) {
        if (nodes != null) categories.addAll(nodes);
    }

    public void setExcluded(Collection<?> nodes) {
        excluded.clear();
        if (nodes != null) excluded.addAll(nodes);
    }

    public void setAllowed(Collection<?> nodes) {
        allowed.clear();
        if (nodes != null) allowed.addAll(nodes);
    }

    public void setRequired(List<?> nodes) {
        required.clear();
        if (nodes != null) required.addAll(nodes);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public void setMinDepth(int minDepth) {
        this.minDepth = minDepth;
    }

    public void expandAll() {
        expanded = true;
        maxDepth = -1;
    }

    public void collapseAll() {
        expanded = false;
        // Collapsing keeps at least the minimum depth, otherwise one level. For example, minDepth
        // 3 gives maxDepth 3, and minDepth -1 gives 1.
        maxDepth = minDepth > 0 ? minDepth : 1;
    }

    public int getMaxDepth() {
        // Returns the smaller positive bound. With limit 4 and maxDepth 6 the result is 4. With
        // limit 4 and maxDepth -1 it is 4. With limit 0 or less, maxDepth is returned as it is.
        return limit > 0 && (maxDepth < 1 || limit < maxDepth) ? limit : maxDepth;
    }

    public int getMinDepth() {
        return minDepth;
    }

    public List<Tag> getTagFilters() {
        return tagFilters;
    }

    public boolean accepts(Object node) {
        if (node == null || excluded.contains(node)) return false;
        // A required node overrides the allowed and category checks, but not exclusion, which is
        // tested first.
        if (required.contains(node)) return true;
        if (!allowed.isEmpty() && !allowed.contains(node)) return false;
        return expanded || categories.isEmpty() || categories.contains(node);
    }
}
