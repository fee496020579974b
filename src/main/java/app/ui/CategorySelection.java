package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The categories chosen in a category tree; changes are made with set/unset
 * and take effect on the target flags with apply.
 */
public class CategorySelection {
    private final RuleRegistry rules;
    private final Filter target;
    private final Set<Category2> pending = new LinkedHashSet<Category2>();

    public CategorySelection(RuleRegistry rules, Filter target) {
        this.rules = rules;
        this.target = target;
        pending.addAll(target.getAll());
    }

    public RuleRegistry getRules() {
        return rules;
    }

    public int getSize() {
        return pending.size();
    }

    public boolean isSelected(Category2 column) {
        return pending.contains(column);
    }

    public void set(Category2 column) {
        if (column != null) pending.add(column);
    }

    public void unset(Category2 column) {
        pending.remove(column);
    }

    public void apply() {
        target.flush();
        for (Category2 column : pending) target.add(column);
    }

    public void select(Category2 column) {
        set(column);
        apply();
    }

    public void deselect(Category2 column) {
        unset(column);
        apply();
    }

    // the chosen categories that have no chosen ancestor
    public List<Category2> getTopColumns() {
        List<Category2> top = new ArrayList<Category2>();
        for (Category2 column : pending) {
            boolean covered = false;
            for (Category2 p = column.getParent(); p != null && !covered; p = p.getParent()) {
                covered = pending.contains(p);
            }
            if (!covered) top.add(column);
        }
        return top;
    }

    // a category is shown when it or one of its descendants is chosen
    public boolean isVisible(Category2 column) {
        if (pending.contains(column)) return true;
        for (Category2 child : column.getChildren()) {
            if (isVisible(child)) return true;
        }
        return false;
    }
}
