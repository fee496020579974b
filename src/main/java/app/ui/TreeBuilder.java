/*
 * Builds a Swing tree of DefaultMutableTreeNode from a Group4 and its descendants, keeping only
 * children an optional NodeFilter2 accepts (a null filter accepts all). Most children are expanded
 * depth-first through createNode and addChildren, but ControlLink children are only queued in
 * pending, and the constructor expands the queue in rounds until a round queues nothing new. A
 * visited bit set of topic serials keeps a linked topic that was already expanded from being
 * expanded again. Reference children become attribute subtrees built by createAttributeNode and
 * createPropertyNode, and refreshNode later rebuilds one topic's subtree in place.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder {

     private final DefaultMutableTreeNode root;

     /**
      * Serials of topics whose children have been added; set by addChildren and read before
      * expanding a queued link node.
      */
     private final BitSet visited = new BitSet();

     /**
      * ControlLink nodes made during the current round that still need their children; not final
      * because each round swaps in a fresh list.
      */
     private       List<DefaultMutableTreeNode> pending = new ArrayList<> ();

     private final NodeFilter2 filter;

     /**
      * Computed once; addChildren reads it to decide whether Reference children get attribute
      * subtrees.
      */
     private final boolean filterActive;
     
     public DefaultMutableTreeNode getRoot() { return root; }

     public TreeBuilder(Group4 book, Session session, NodeFilter2 filter) {

         this.filter     = filter;

         // Must be set before the root loop below, since addChildren reads it.
         this.filterActive = isFilterSupported();

         root            = new DefaultMutableTreeNode(book);

         for (var c : book.getChildren()) {
              if (filter  == null || filter.accepts(c)) {
                  root.add(createNode(session, c, filter));
              }
         }

         // Each round may queue more link nodes, so the loop ends only when a round adds none.
         while (pending.size() > 0) {

                // Swapping lists lets addChildren append to pending while the previous round's
                // list is being iterated.
                final var current = pending;

                      pending = new ArrayList<> ();

                for (final var n : current) {

                    // A null topic from asTopic leaves the queued node as a leaf.
                    final var t = ((NodeData) n.getUserObject()).asTopic();

                    // If this topic's serial was already marked, the link node stays empty.
                    if (t != null) if (!visited.get(t.getSerial())) {
                        addChildren(n, session, t, filter);
                    }

                }

         }

     }

     /**
      * Wraps the item and fills its children immediately, which also marks its serial as visited.
      */
     private MutableTreeNode createNode(Session session, ColumnNames T, NodeFilter2 filter) {

         final var node = new DefaultMutableTreeNode(T);
         addChildren(node,session, T, filter);
         return node;

     }

     /**
      * Log messages used by addChildren: index 0 for a null child, index 1 for a FamilyLink child.
      */
     private static final String[] MESSAGES;

     // string table decoded at class load
     static {
         String[] decoded = new String[2];
         int count = 0;
         String encoded = "";
         int length = encoded.length();
         char chunkLength = '\u001f';
         int offset = -1;
         while (length > 0) {
             offset++;
             char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
             int index = 0;
             // the first character is always decoded
             do {
                 int key;
                 switch (index % 7) {
                     case 0:
                         key = 35;
                         break;
                     case 1:
                         key = 121;
                         break;
                     case 2:
                         key = 33;
                         break;
                     case 3:
                         key = 69;
                         break;
                     case 4:
                         key = 31;
                         break;
                     case 5:
                         key = 17;
                         break;
                     default:
                         key = 101;
                         break;
                 }
                 chars[index] = (char) (chars[index] ^ (55 ^ key));
                 index++;
             } while (index < chars.length);
             decoded[count++] = new String(chars).intern();
             if ((offset += chunkLength) < length) {
                 chunkLength = encoded.charAt(offset);
                 continue;
             }
             break;
         }
         MESSAGES = decoded;
     }

     /**
      * Marks t as visited first, then adds one node per accepted child according to its kind; for
      * example, a ControlLink child gets an empty node now that the constructor's loop fills in a
      * later round.
      */
     private void addChildren(DefaultMutableTreeNode node, Session session, ColumnNames t, NodeFilter2 filter) {

         visited.set(t.getSerial());

         for (var child : t.getChildren()) {

             // Null children are logged and skipped instead of being added.
             if (child == null) {
                 Log.warn(MESSAGES[0]);
                 continue;
             }

              if (filter != null && !filter.accepts(child)) continue;

              switch (child.getKind2()) {

                  case Control, Question, See             -> node.add(createNode(session, child, filter));

                  // Added only when the child has an item and filterActive is true; otherwise the
                  // Reference child is dropped.
                  case Reference                          -> {

                      if (child.getItem() != null && filterActive) {
                          final var n = createAttributeNode((ItemLink) child, NodeFilter2.copyOf(filter));
                          if (t.getTopic() != null) {
                              // Prunes category nodes that are in the parent topic's filter
                              // targets from the new subtree.
                              removeMatching(n, t.getTopic().getFilterTargets());
                          }
                          node.add(n);
                      }

                  }

                  case ControlLink                        -> {

                      final var n = new DefaultMutableTreeNode(child);

                      pending.add(n); node.add(n);

                  }

                  // Expands the child's topic rather than the child itself.
                  case VRerefence                         -> node.add(createNode(session, child.getTopic(), filter));

                  // Logged with the child and not added to the tree.
                  case FamilyLink                         -> Log.warn(MESSAGES[1], child);

                  default                                 -> {}

              }

         }

     }

     /**
      * {@code filterTargets} 집합에 포함된 카테고리 노드를 트리에서 제거합니다.
      * <p>
      * 자식 노드를 깊이 우선 탐색으로 순회하고, 일치하는 카테고리 발견 시 즉시 제거 후 반환합니다.
      *
      * @param node          탐색 기준 노드
      * @param filterTargets 제거할 카테고리 집합
      */
     private void removeMatching(DefaultMutableTreeNode node, Set<Item2> filterTargets) {

         // Nothing can match an empty set, so the walk is skipped.
         if (filterTargets.isEmpty()) return;

         for (int i = 0; i < node.getChildCount(); i++) {
             final var child = (DefaultMutableTreeNode) node.getChildAt(i);
             final Object userObject = child.getUserObject();
             // Return ends only this call: the caller's loop continues with its next child, so
             // each child list loses at most one match.
             if (userObject instanceof Item2 category && filterTargets.contains(category)) {
                 node.remove(i);
                 return;
             }
             removeMatching(child, filterTargets);
         }

     }

     /**
      * True outside the educational edition or when support is enabled; for example, educational,
      * no support and verified gives false.
      */
     private boolean isFilterSupported() {

         if (!Edition.isEducational()) return true;
         if (Edition.isSupportEnabled()) return true;

         return !Edition.isVerified();

     }

     private DefaultMutableTreeNode createAttributeNode(ItemLink L, PropertyFilter filter) {

         final var  root = new DefaultMutableTreeNode(L);

         // A LazyNode category yields a leaf with no property children.
         final var c = L.getCategory(); if (c instanceof LazyNode) return root;

         for (var  n : c.getChildren()) {
              if (filter == null || filter.accepts(n)) {
                  root.add(createPropertyNode(n, filter));
              }
         }

         return root;

     }

     private MutableTreeNode createPropertyNode(Item2 c, PropertyFilter filter) {

         final var     root = new DefaultMutableTreeNode(c);

                       // Stops the recursion at LazyNode items, leaving them as leaves.
                       if (c instanceof LazyNode) return root;

         for (var      n : c.getChildren()) {
              if (filter == null || filter.accepts(n)) {
                  root.add(createPropertyNode(n, filter));
              }
         }

         return root;

     }

     /**
      * Does nothing when no node matches t; here every ItemLink child becomes an attribute
      * subtree, without the kind switch used in addChildren.
      */
     public void refreshNode(DefaultTreeModel model, Session session, Topic t) {

         final var node = findNode(t);

         if (node != null) {

             node.removeAllChildren();

             for (var n : t.getChildren()) {
                  if (n instanceof ItemLink) {
                      node.add(createAttributeNode((ItemLink) n, NodeFilter2.copyOf(filter)));
                  } else {
                     node.add(createNode(session, n, filter));
                  }
             }

             // Tells the JTree to redraw this subtree after the children were replaced.
             model.nodeStructureChanged(node);

         }

     }

     /**
      * Breadth-first search by name, so when several nodes share t's name the one nearest the root
      * wins; returns null if none matches.
      */
     private DefaultMutableTreeNode findNode(Topic t) {

          final var e = root.breadthFirstEnumeration();

          while (e.hasMoreElements()) {
               try {
                    final var  n = (DefaultMutableTreeNode) e.nextElement();
                    if (((ColumnNames) n.getUserObject()).getName().equals(t.getName())) return n;
               } catch (Exception x) {
                    // entries that are not named tree nodes are skipped
               }
          }

          return null;

     }

}
