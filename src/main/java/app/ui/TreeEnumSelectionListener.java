/*
 * Turns clicks in a CategorySelectionTree into toggles on its set of selected Leaf values. For
 * each added path it checks the node's user object: a String toggles every Leaf, a TreeLabel
 * toggles the group list that getGroups maps it to, and a Leaf toggles itself. The tree's own
 * selection is then cleared, so the set holds the state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeEnumSelectionListener implements TreeSelectionListener {
    final CategorySelectionTree owner;

    TreeEnumSelectionListener(CategorySelectionTree owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Messages2[] guards = WindowHelper.getGuards();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        // Each path has its own try, so a failing node is logged and the selection is still
        // cleared; the loop goes past the first path only when getGuards returned non-null.
        int i = 0;
        while (i < paths.length) {
            try {
                if (event.isAddedPath(i)) {
                    Object userObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                    if (userObject instanceof String) {
                        toggleAllValues(CategorySelectionTree.selectedOf(this.owner));
                    }
                    if (userObject instanceof TreeLabel) {
                        toggleValues(CategorySelectionTree.selectedOf(this.owner),
                                (List) CategorySelectionTree.getGroups().get(userObject));
                    }
                    if (userObject instanceof Leaf) {
                        toggleValue(CategorySelectionTree.selectedOf(this.owner), (Leaf) userObject);
                    }
                }
            } catch (Exception e) {
                Log.log((Object) e);
            }
            // Clearing lets the same node be clicked again and fire a new event; the removal fires
            // valueChanged itself, but its paths are not added, so nothing is toggled.
            this.owner.removeSelectionPaths(this.owner.getSelectionPaths());
            this.owner.repaint();
            i++;
            if (guards == null) {
                break;
            }
        }
    }

    /**
     * With getGuards non-null this toggles all constants: if Leaf has A and B and the set holds
     * only A, containsAll fails and both are added; a second call removes both.
     */
    private void toggleAllValues(Set<Leaf> set) {
        Messages2[] guards = WindowHelper.getGuards();
        List<Leaf> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, Leaf.values());
        if (set.containsAll(arrayList)) {
            set.removeAll(arrayList);
            if (guards != null) {
                return;
            }
        }
        set.addAll(arrayList);
    }

    /**
     * Removes the group only when every member is already selected, otherwise adds the missing
     * ones, so a partly selected group becomes fully selected.
     */
    private void toggleValues(Set<Leaf> set, List<Leaf> list) {
            Messages2[] guards = WindowHelper.getGuards();
            if (set.containsAll(list)) {
                set.removeAll(list);
                if (guards != null) {
                    return;
                }
            }
        set.addAll(list);
    }

    /**
     * With getGuards non-null, a selected leaf is removed and an unselected one added.
     */
    private void toggleValue(Set<Leaf> set, Leaf leaf) {
            Messages2[] guards = WindowHelper.getGuards();
            if (set.contains(leaf)) {
                set.remove(leaf);
                if (guards != null) {
                    return;
                }
            }
        set.add(leaf);
    }

    TreeEnumSelectionListener(CategorySelectionTree owner, SelectionMarker marker) {
        this(owner);
    }
}
