package app.ui;

import java.util.Collection;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Check-box behaviour of an entity tree: a click on an entity checks or unchecks it; a click on a
 * category or on the root checks all entities below it, or unchecks them when all are checked.
 */
class SelectionHandler22 implements TreeSelectionListener {
   final CollectionTree owner;

   SelectionHandler22(CollectionTree owner, SyntheticTagC tag) {
      this.owner = owner;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void valueChanged(TreeSelectionEvent event) {
      TreePath[] paths = event.getPaths();
      if (paths == null) {
         return;
      }
      Set<Entity> selected = CollectionTree.selectedOf(owner);
      for (int i = 0; i < paths.length; i++) {
         if (!event.isAddedPath(i)) {
            continue;
         }
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
         Object userObject = node.getUserObject();
         if (userObject instanceof Entity) {
            if (!selected.remove(userObject)) {
               selected.add((Entity) userObject);
            }
            continue;
         }
         Collection<Entity> items;
         if (node.isRoot()) {
            items = CollectionTree.allItemsOf(owner);
         } else {
            items = (Collection<Entity>) CollectionTree.groupCacheOf(owner).get(userObject);
         }
         if (items == null) {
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
