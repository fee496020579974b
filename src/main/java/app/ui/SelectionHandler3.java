package app.ui;

import java.util.Collection;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Check-box behaviour of an item selection tree: a click on the root, a group or an item checks all
 * the leaf items below it, or unchecks them when all of them are checked.
 */
class SelectionHandler3 implements TreeSelectionListener {
   final SelectionTree2 owner;

   SelectionHandler3(SelectionTree2 owner, SyntheticTagC tag) {
      this.owner = owner;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void valueChanged(TreeSelectionEvent event) {
      TreePath[] paths = event.getPaths();
      if (paths == null) {
         return;
      }
      Set<ProjectNode> selected = SelectionTree2.selectedOf(owner);
      for (int i = 0; i < paths.length; i++) {
         if (!event.isAddedPath(i)) {
            continue;
         }
         Object userObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
         Collection<ProjectNode> items;
         if (userObject instanceof ElementRegistry) {
            items = SelectionTree2.itemsOf(owner);
         } else if (userObject instanceof Collapsible) {
            items = SelectionTree2.groupItemsOf(owner, (Collapsible) userObject);
         } else if (userObject instanceof ProjectNode) {
            items = SelectionTree2.leafItemsOf(owner, (ProjectNode) userObject);
         } else {
            continue;
         }
         if (selected.containsAll(items)) {
            selected.removeAll(items);
         } else {
            selected.addAll(items);
         }
      }
      owner.removeSelectionPaths(owner.getSelectionPaths());
      owner.repaint();
   }
}
