/*
 * Shows the session's element registry as a Swing tree of groups, items and all their descendants,
 * and answers queries for the leaf items under the whole registry, one group or one node. The
 * constructor builds the whole hierarchy eagerly through buildRootNode, buildGroupNode and the
 * recursive buildItemNode, while the leaf queries fill three caches lazily: collectItems calls
 * collectGroupItems per group, which calls collectLeafItems per item. Nothing in this class clears
 * the caches, so a result reflects the registry as it was when first computed. The static
 * accessors give other classes in the package access to this state and these queries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class SelectionTree2 extends JTree {
   /**
    * Copy of the constructor's initial set, returned live by getSelected and selectedOf.
    */
   private final Set<ProjectNode> selected;
   private final Session owner;
   private final ElementRegistry root;
   /**
    * Null until the first collectItems call; cachedOf returns it as is, so it can still be null.
    */
   private Collection<ProjectNode> cachedItems;
   private final Map<Collapsible, Collection<ProjectNode>> groupCache = new HashMap<>();
   /**
    * Per-node leaf lists; an entry is added before that node's children are visited.
    */
   private final Map<ProjectNode, Collection<ProjectNode>> leafCache = new HashMap<>();

   public SelectionTree2(Session owner, Set<ProjectNode> initial, boolean readOnly) {
      super();
      this.owner = owner;
      this.root = owner.getRegistry();
      DefaultMutableTreeNode rootNode = this.buildRootNode(this.root);
      this.setModel(new DefaultTreeModel(rootNode));
      this.setLargeModel(true);
      this.expandRow(0);
      this.setCellRenderer(new TreeRenderer2(this));
      this.addTreeWillExpandListener(new ExpandGuard());
      // In read-only mode the tree still renders and expands but registers no selection handler or
      // mouse handler.
      if (!readOnly) {
         this.addTreeSelectionListener(new SelectionHandler3(this, null));
         this.addMouseListener(new MouseHandler2(this));
      }

      this.selected = new HashSet<>(initial);
   }

   private DefaultMutableTreeNode buildRootNode(ElementRegistry root) {
      int[] flags = Group.getFlags();
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(root);

      for (Collapsible group : root.getGroups()) {
         if (flags == null) {
            return node2;
         }
         node2.add(this.buildGroupNode(group));
         if (flags == null) {
            break;
         }
      }

      return node2;
   }

   private MutableTreeNode buildGroupNode(Collapsible group) {
      int[] flags = Group.getFlags();
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(group);

      for (ProjectNode item : group.getItems()) {
         if (flags == null) {
            return node2;
         }
         node2.add(this.buildItemNode(item));
         if (flags == null) {
            break;
         }
      }

      return node2;
   }

   private DefaultMutableTreeNode buildItemNode(ProjectNode item) {
      int[] flags = Group.getFlags();
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(item);

      // Recurses through getChildren regardless of hasOwnChildren, so every descendant gets a
      // node.
      for (ProjectNode child : item.getChildren()) {
         if (flags == null) {
            return node2;
         }
         node2.add(this.buildItemNode(child));
         if (flags == null) {
            break;
         }
      }

      return node2;
   }

   public Set<ProjectNode> getSelected() {
      return this.selected;
   }

   private Collection<ProjectNode> collectItems() {
      int[] flags = Group.getFlags();
      if (this.cachedItems != null) {
         return this.cachedItems;
      } else {
         this.cachedItems = new ArrayList<>();

         for (Collapsible group : this.root.getGroups()) {
            if (flags == null) {
               return this.cachedItems;
            }
            // Lists are joined with addAll, so a node reachable through two groups appears twice
            // in the result.
            this.cachedItems.addAll(this.collectGroupItems(group));
            if (flags == null) {
               break;
            }
         }

         return this.cachedItems;
      }
   }

   private Collection<ProjectNode> collectGroupItems(Collapsible group) {
      int[] flags = Group.getFlags();
      Collection<ProjectNode> item = this.groupCache.get(group);
      if (item != null) {
         return item;
      } else {
         item = new ArrayList<>();
         // Stored before filling so a repeat call returns this same list; callers receive the
         // cached object itself, so modifying it changes later results.
         this.groupCache.put(group, item);

         for (ProjectNode node : group.getItems()) {
            if (flags == null) {
               return item;
            }
            item.addAll(this.collectLeafItems(node));
            if (flags == null) {
               break;
            }
         }

         return item;
      }
   }

   // Nodes with children contribute their leaves; otherwise the node itself is the leaf.
   private Collection<ProjectNode> collectLeafItems(ProjectNode item) {
      int[] flags = Group.getFlags();
      Collection<ProjectNode> node3 = this.leafCache.get(item);
      if (node3 != null) {
         return node3;
      } else {
         node3 = new ArrayList<>();
         // Registered before recursing, so if the node is reached again through its own
         // descendants the lookup returns this partly filled list instead of recursing without
         // end.
         this.leafCache.put(item, node3);
         // Example: item A with childless children B and C yields [B, C] without A, while a
         // childless item D yields [D].
         if (item.hasOwnChildren()) {
            for (ProjectNode node2 : item.getChildren()) {
               node3.addAll(this.collectLeafItems(node2));
               if (flags == null) {
                  return node3;
               }

               if (flags == null) {
                  break;
               }
            }

            if (flags != null) {
               return node3;
            }
         }

         node3.add(item);
         return node3;
      }
   }

   static Set selectedOf(SelectionTree2 selectionTree2) {
      return selectionTree2.selected;
   }

   static Collection itemsOf(SelectionTree2 selectionTree2) {
      return selectionTree2.collectItems();
   }

   static Collection groupItemsOf(SelectionTree2 selectionTree2, Collapsible group) {
      return selectionTree2.collectGroupItems(group);
   }

   static Collection leafItemsOf(SelectionTree2 selectionTree2, ProjectNode item) {
      return selectionTree2.collectLeafItems(item);
   }

   static Session ownerOf(SelectionTree2 selectionTree2) {
      return selectionTree2.owner;
   }

   static Collection cachedOf(SelectionTree2 selectionTree2) {
      return selectionTree2.cachedItems;
   }
}
