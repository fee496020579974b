package app.ui;

import java.util.BitSet;

/**
 * Tracks selection and descendant coverage for tree items using cached bitsets.
 */
public class SelectionTracker {
    private final BitSet selected = new BitSet();
    private final BitSet valid = new BitSet();
    private final BitSet anySelectedBelow = new BitSet();
    private final BitSet allSelectedBelow = new BitSet();
    private final BitSet coveredByAncestor = new BitSet();

    /**
     * Returns true when the selection is empty.
     */
    public boolean isEmpty() {
        return selected.isEmpty();
    }

    /**
     * Clears the selection and the cached state markers.
     */
    public void clear() {
        selected.clear();
        valid.clear();
    }

    /**
     * Selects the item if not already selected.
     */
    public void select(Item2 item) {
        if (item == null) return;
        if (!selected.get(item.getIndex())) {
            selected.flip(item.getIndex());
            invalidatePath(item);
        }
    }

    /**
     * Deselects the item if currently selected.
     */
    public void deselect(Item2 item) {
        if (item == null) return;
        if (selected.get(item.getIndex())) {
            selected.flip(item.getIndex());
            invalidatePath(item);
        }
    }

    /**
     * Toggles selection state for the item.
     */
    public void toggle(Item2 item) {
        selected.flip(item.getIndex());
        invalidatePath(item);
    }

    /**
     * Returns true when the item itself is selected.
     */
    public boolean isSelected(Item2 item) {
        return selected.get(item.getIndex());
    }

    /**
     * Returns true when a descendant is selected.
     */
    public boolean hasSelectedDescendant(Item2 item) {
        if (!valid.get(item.getIndex())) computeState(item);
        return anySelectedBelow.get(item.getIndex());
    }

    /**
     * Returns true when all descendants are selected.
     */
    public boolean isAllDescendantsSelected(Item2 item) {
        if (!valid.get(item.getIndex())) computeState(item);
        return allSelectedBelow.get(item.getIndex());
    }

    /**
     * Returns true when the item or one of its ancestors is selected.
     */
    public boolean isCoveredByAncestor(Item2 item) {
        if (!valid.get(item.getIndex())) computeState(item);
        return coveredByAncestor.get(item.getIndex());
    }

    /**
     * Recomputes coverage and descendant state for an item.
     */
    private void computeState(Item2 item) {
        this.coveredByAncestor.clear(item.getIndex());
        this.anySelectedBelow.clear(item.getIndex());

        Item2 temp = item;

        final int flags[] = AbstractViewPanel.getFlags();

        boolean tripwire = false;

        this.allSelectedBelow.clear(item.getIndex());

        do {
            if (temp == null) {
                tripwire = item.hasChildren();
                break;
            }

            tripwire = selected.get(temp.getIndex());

            if (flags == null) break;

            if (!tripwire) {
                temp = temp.getParent();
            }
            else {
                coveredByAncestor.set(item.getIndex());
                tripwire = item.hasChildren();
                break;
            }
        } while (flags != null);

        if (tripwire) {
            boolean allSelected = true;
            boolean anySelected = false;

            for (Item2 child : item.getChildren()) {
                if (flags == null) break;

                allSelected &= (this.isSelected(child) || this.isAllDescendantsSelected(child));

                anySelected |= (this.isSelected(child) || this.hasSelectedDescendant(child));
            }

            this.allSelectedBelow.set(item.getIndex(), allSelected);
            this.anySelectedBelow.set(item.getIndex(), anySelected);
        }

        valid.set(item.getIndex());
    }

    /**
     * Invalidates cached state along an item path and its subtree.
     */
    private void invalidatePath(Item2 item) {
        this.invalidateSubtree(item);

        final int flags[] = AbstractViewPanel.getFlags();

        Item2 temp = item;

        do {
            if (temp != null) {
                valid.clear(temp.getIndex());
                temp = temp.getParent();

                if (flags == null) break;
            }
            else break;
        } while (flags != null);
    }

    /**
     * Invalidates cached state for an item and its descendants.
     */
    private void invalidateSubtree(Item2 item) {
        final int flags[] = AbstractViewPanel.getFlags();

        valid.clear(item.getIndex());

        for (Item2 child : item.getChildren()) {
            this.invalidateSubtree(child);

            if (flags == null) break;
        }
    }
}
