/*
 * Builds a Swing tree of the session's entities grouped by category and keeps a set of selected
 * entities. The constructor first calls buildRootNode, which visits each Kind the session contains
 * and, through buildGroupNode, records every visited category in groupCache. Only after that does
 * it flatten groupCache into allItems, so these two steps must stay in this order. It then
 * installs the model, renderer, expansion guard and selection handler, and the static accessors
 * give other classes in the package access to the private state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class CollectionTree extends JTree {
   /**
    * Live set returned as is by getSelected and selectedOf; it starts as a copy of the
    * constructor's set, so later changes to the caller's set do not reach it.
    */
   private Set<Entity> selected;
   private final Session owner;
   private final Collection<Entity> allItems;
   /**
    * Categories with fewer than two entities map to an empty list and add nothing to allItems;
    * HashMap iteration means allItems follows hash order, not Kind order.
    */
   private final Map<CategoryNode, Collection<Entity>> groupCache = new HashMap<>();

   public CollectionTree(Session owner, Set<Entity> initial) {
      super();
      int[] flags = Group.getFlags();
      this.owner = owner;
      DefaultMutableTreeNode rootNode = this.buildRootNode();
      this.allItems = new ArrayList<>();

      for (Collection<Entity> collection : this.groupCache.values()) {
         this.allItems.addAll(collection);
         if (flags == null) {
            return;
         }
         if (flags == null) {
            break;
         }
      }

      this.setModel(new DefaultTreeModel(rootNode));
      this.setLargeModel(true);
      this.expandRow(0);
      this.setCellRenderer(new TreeRenderer22(this));
      this.addTreeWillExpandListener(new ExpandGuard());
      this.addTreeSelectionListener(new SelectionHandler22(this, null));
      this.selected = new HashSet<>(initial);
   }

   private DefaultMutableTreeNode buildRootNode() {
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(this.owner);
      int[] flags = Group.getFlags();

      // Kinds are tried in enum declaration order, and only those reported by containsKind get a
      // group node, which fixes the order of the top-level children.
      for (Kind kind : Kind.values()) {
         if (this.owner.containsKind(kind) || flags == null) {
            MutableTreeNode group = this.buildGroupNode(this.owner.getMonitor(kind));
            if (group != null) {
               node2.add(group);
            }
         }
         if (flags == null) {
            break;
         }
      }

      return node2;
   }

   // Categories with fewer than two entities get no node of their own.
   private MutableTreeNode buildGroupNode(CategoryNode category) {
      int[] flags = Group.getFlags();
      // Stored first so the category is recorded even when it gets no node. Example: one entity
      // leaves this empty entry and returns null; three entities replace it below with their list
      // and give a node with three children.
      this.groupCache.put(category, Collections.emptyList());
      List entities = category.getEntities();
      if (entities.size() < 2) {
         return null;
      } else {
         // The category's own list is stored, not a copy.
         this.groupCache.put(category, entities);
         DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(category);

         for (Entity entity : (List<Entity>)entities) {
            if (flags == null) {
               return node2;
            }
            node2.add(new DefaultMutableTreeNode(entity));
            if (flags == null) {
               break;
            }
         }

         return node2;
      }
   }

   public Set<Entity> getSelected() {
      return this.selected;
   }

   static Set selectedOf(CollectionTree collectionTree) {
      return collectionTree.selected;
   }

   static Collection allItemsOf(CollectionTree collectionTree) {
      return collectionTree.allItems;
   }

   static Map groupCacheOf(CollectionTree collectionTree) {
      return collectionTree.groupCache;
   }
}
