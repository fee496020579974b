/*
 * Builds a map from leaf nodes to rating levels, then pushes those levels back into topics and a
 * scorer. Each constructor picks the starting points: all children of a group, all registry items
 * for the evaluator's context, or one assignment's item and topic. Two mutually recursive walks
 * descend from there. Only childless nodes are rated, via the event bus hub's rateNode or
 * rateItem, and stored. applyValues later reads the finished map.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BindingTable {
   /**
    * Keys are the leaf nodes reached by the walks, stored as Assignment. If a leaf is reached
    * twice, the second rating replaces the first, since HashMap.put overwrites.
    */
   private final Map<Assignment, RatingLevel> bindings = new HashMap<>();

   /**
    * Runs the entry walk for each child of the given group, all with the same hub, evaluator key
    * and scope.
    */
   public BindingTable(BaseEvaluator x, Person scope, Group4 book) {
      boolean z = AbstractViewPanel.getFlags() == null;
      EventBusHub debug = x.getContext().getEventBus();
      Group group = x.getKey();
      Iterator iterator = book.getChildren().iterator();

      while (iterator.hasNext()) {
         ColumnNames dup = (ColumnNames)iterator.next();
         this.collectEntries(debug, group, scope, dup);
         if (z) {
            return;
         }
      }

   }

   /**
    * Runs the sub-item walk for each item the registry returns for the evaluator's context.
    */
   BindingTable(BaseEvaluator x, Person scope, Catalog2 registry) {
      EventBusHub debug = x.getContext().getEventBus();
      boolean z = AbstractViewPanel.getFlags() == null;
      Group group = x.getKey();
      Iterator iterator = registry.getItemsFor(x.getContext()).iterator();

      while (iterator.hasNext()) {
         Item2 item = (Item2)iterator.next();
         this.collectChildren(debug, group, scope, item);
         if (z) {
            return;
         }
      }

   }

   /**
    * Both roots are optional: the item walk runs only for a non-null item, the entry walk only for
    * a non-null topic. One assignment can therefore add leaves from two separate trees.
    */
   public BindingTable(BaseEvaluator x, Person scope, Assignment assignment) {
      EventBusHub debug = x.getContext().getEventBus();
      Group group = x.getKey();
      x.getContext();
      Item2 ref = assignment.getItem();
      if (ref != null) {
         this.collectChildren(debug, group, scope, ref);
      }

      if (assignment.getTopic() != null) {
         this.collectEntries(debug, group, scope, assignment.getTopic());
      }

   }

   /**
    * A node with a null or empty child list is a leaf, rated with rateNode and recorded. Otherwise
    * its children are dispatched by kind to one of the two walks.
    */
   private void collectEntries(EventBusHub debug, Group group, Person scope, ColumnNames cur) {
      boolean z = AbstractViewPanel.getFlags() == null;
      List kids = cur.getChildren();
      if (kids == null || kids.isEmpty()) {
         RatingLevel level = debug.rateNode(group, scope, cur);
         this.bindings.put(cur, level);
         if (!z) {
            return;
         }
      }

      Iterator iterator = kids.iterator();

      while (iterator.hasNext()) {
         ColumnNames child = (ColumnNames)iterator.next();
         ItemKind kind = child.getKind2();
         // Control and Question children are not walked themselves. The walk continues from their
         // topic instead.
         if (kind == ItemKind.Control || kind == ItemKind.Question) {
            this.collectEntries(debug, group, scope, child.getTopic());
         }

         // A Reference child crosses over to the item tree, so the two walks can call each other.
         if (kind == ItemKind.Reference) {
            this.collectChildren(debug, group, scope, child.getItem());
         }

         if (z) {
            break;
         }
      }

   }

   /**
    * Only items whose sub-item list is null or empty get a rating, here through rateItem rather
    * than rateNode.
    */
   private void collectChildren(EventBusHub debug, Group group, Person scope, Item2 node) {
      boolean z = AbstractViewPanel.getFlags() == null;
      List children = node.getSubItems();
      if (children == null || children.isEmpty()) {
         RatingLevel rating = debug.rateItem(group, scope, node);
         this.bindings.put(node, rating);
         if (!z) {
            return;
         }
      }

      Iterator iterator = children.iterator();

      while (iterator.hasNext()) {
         Item2 child = (Item2)iterator.next();
         this.collectChildren(debug, group, scope, child);
         if (z) {
            break;
         }
      }

   }

   /**
    * Two targets are updated for each stored pair. The topic gets the level only when its context
    * is the same object (==) as the base evaluator's rule. The item gets it through the scorer's
    * propagate. With no base evaluator the rule is null, so only topics whose context is null
    * match. With no scorer, items are skipped.
    */
   public void applyValues(BaseEvaluator x, Person scope) {
      boolean z = AbstractViewPanel.getFlags() == null;
      RuleEvaluator base = x.getBase();
      Group4 rule = base == null ? null : base.getRule();
      Row scorer = x.getScorer();
      Iterator iterator = this.bindings.keySet().iterator();

      while (iterator.hasNext()) {
         Assignment assignment = (Assignment)iterator.next();
         RatingLevel level = this.bindings.get(assignment);
         Topic topic = assignment.getTopic();
         if (topic != null && topic.getContext() == rule) {
            topic.applyWithEffect(base, scope, level);
         }

         x.getContext();
         Item2 item = assignment.getItem();
         if (item != null && scorer != null) {
            scorer.propagate(item, scope, level, false);
         }

         if (z) {
            break;
         }
      }

   }
}
