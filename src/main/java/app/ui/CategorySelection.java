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
    private final Set<Item2> pending = new LinkedHashSet<Item2>();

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

    public boolean isSelected(Item2 column) {
        return pending.contains(column);
    }

    public void set(Item2 column) {
        if (column != null) pending.add(column);
    }

    public void unset(Item2 column) {
        pending.remove(column);
    }

    public void apply() {
        target.flush();
        for (Item2 column : pending) target.add(column);
    }

    public void select(Item2 column) {
        set(column);
        apply();
    }

    public void deselect(Item2 column) {
        unset(column);
        apply();
    }

    // the chosen categories that have no chosen ancestor
    public List<Item2> getTopColumns() {
        List<Item2> top = new ArrayList<Item2>();
        for (Item2 column : pending) {
            boolean covered = false;
            for (Item2 p = column.getParent(); p != null && !covered; p = p.getParent()) {
                covered = pending.contains(p);
            }
            if (!covered) top.add(column);
        }
        return top;
    }

    // a category is shown when it or one of its descendants is chosen
    public boolean isVisible(Item2 column) {
        if (pending.contains(column)) return true;
        for (Item2 child : column.getChildren()) {
            if (isVisible(child)) return true;
        }
        return false;
    }
}
