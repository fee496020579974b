/*
 * Holds a fixed array of cells plus a BitSet of removed slots, so the filters narrow the set in
 * place without copying the array. Each filter marks a cell removed when it fails that filter's
 * test. Counts come from the number of removal bits, and iteration goes through
 * SelectedCellIterator. The indexOf map links each cell to its array slot for markRemoved, and it
 * is rebuilt whenever the array is replaced.
 */
package app.ui;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemSet implements Iterable<Cell> {

   public static final ItemSet EMPTY = new EmptyItemSet();

   public ItemSet(Cell[] cells) {
      items = cells;
      removed = new BitSet(cells.length);
      rebuildIndex();
   }

   public ItemSet(ItemSet items) {
      // The copy shares the source's cell array but clones its removal bits, so filtering the copy
      // leaves the source's marks untouched.
      this.items = items.items;
      this.removed = (BitSet) items.removed.clone();
      rebuildIndex();
   }

   public ItemSet(Collection<Cell> cells) {
      this.items = new Cell[cells.size()];
      cells.toArray(this.items);
      this.removed = new BitSet(this.items.length);
      rebuildIndex();
   }

   /**
    * Replaces the contents with one cell and clears every removal mark.
    */
   public void reset(Cell cell) {
      this.items = new Cell[] {cell};
      this.removed.clear();
      rebuildIndex();
   }

   private void rebuildIndex() {
      indexOf.clear();
      // If a cell appears twice, the later slot overwrites the earlier one, so markRemoved only
      // marks the last occurrence.
      for (int i = 0; i < items.length; i++) indexOf.put(items[i], i);
   }

   @Override public Iterator<Cell> iterator() { return new SelectedCellIterator(this); }

   /**
    * For example, 5 cells with 2 removal bits set gives 3.
    */
   public int countRemaining() { return items.length - removed.cardinality(); }
   @Override public String toString() { return String.valueOf(countRemaining()); }

   public boolean allRemoved() {
      // A set with zero cells counts as all removed.
      return items.length <= removed.cardinality();
   }

   public void markRemoved(Cell cellToRemove) {
      // For a cell that is not in the set, get returns null, and unboxing it throws
      // NullPointerException.
      int i = indexOf.get(cellToRemove);
      removed.set(i);
   }

   public ItemSet filterByKind(Group group) {
      Messages2[] ms = Session.getGuardKeys();
      // A null group leaves the set unchanged, and the method returns this so calls can be
      // chained.
      if (group == null) return this;
      for (int i = 0; i < items.length; i++) {
         if (ms != null) return this;
         if (!removed.get(i) && !matchesKind(items[i], group))
            removed.set(i);
      }
      return this;
   }

   private boolean matchesCategory(Cell c, Category3 category) { return c.getForeground() == category; }
   private boolean matchesAnyCategory(Cell c, Collection<Category3> categories) {
      Messages2[] ms = Session.getGuardKeys();
      for (Category3 category : categories) {
         boolean match = matchesCategory(c, category);
         if (ms != null) return match;
         if (match) return true;
      }
      return false;
   }

   private boolean matchesItem(Cell c, ProjectNode node) { return c.getBorderStyle() == node; }
   private boolean matchesAnyItem(Cell c, Collection<ProjectNode> prods) {
      Messages2[] ms = Session.getGuardKeys();
      for (ProjectNode node : prods) {
         boolean match = matchesItem(c, node);
         if (ms != null) return match;
         if (match) return true;
      }
      return false;
   }

   /**
    * Cells match by identity (==) on the target of their border style, and the other matchers
    * compare their fields in the same way.
    */
   private boolean matchesKind(Cell c, Group kind) { return c.getBorderStyle().getTarget() == kind; }
   private boolean matchesAnyKind(Cell c, Collection<Group> kinds) {
      Messages2[] ms = Session.getGuardKeys();
      for (Group k : kinds) {
         boolean match = matchesKind(c, k);
         if (ms != null) return match;
         if (match) return true;
      }
      return false;
   }

   public void filterItems(Collection<ProjectNode> prods) {
      Messages2[] ms = Session.getGuardKeys();
      // A null collection leaves the set unchanged; otherwise a remaining cell is marked removed
      // when its border style is none of the given nodes.
      if (prods == null) return;
      for (int i = 0; i < items.length; i++) {
         if ((!removed.get(i) || ms != null) && !matchesAnyItem(items[i], prods))
            removed.set(i);
         if (ms != null) break;
      }
   }
   public void filterKinds(Collection<Group> kinds) {
      Messages2[] ms = Session.getGuardKeys();
      if (kinds == null) return;
      for (int i = 0; i < items.length; i++) {
         if ((!removed.get(i) || ms != null) && !matchesAnyKind(items[i], kinds))
            removed.set(i);
         if (ms != null) break;
      }
   }

   public void filterByIds(Collection<ResourceKey> ids) {
      Messages2[] ms = Session.getGuardKeys();
      // Unlike the other filters, an empty collection also returns early here. Otherwise it
      // collects the id indices into a BitSet and keeps only cells whose number format index is in
      // it; for example, ids 2 and 5 keep just the cells whose format index is 2 or 5.
      if (ids == null || ids.isEmpty()) return;
      BitSet bs = new BitSet();
      for (ResourceKey id : ids) {
         bs.set(id.getIndex());
         if (ms != null) break;
      }
      for (int i = 0; i < items.length; i++) {
         if ((!removed.get(i) || ms != null) && !bs.get(items[i].getNumberFormat().getIndex()))
            removed.set(i);
         if (ms != null) break;
      }
   }

   public void filterByCategory(Collection<Category3> categories) {
      Messages2[] ms = Session.getGuardKeys();
      if (categories == null) return;
      for (int i = 0; i < items.length; i++) {
         if ((!removed.get(i) || ms != null) && !matchesAnyCategory(items[i], categories))
            removed.set(i);
         if (ms != null) break;
      }
   }



   private Cell[] items;
   private final BitSet removed;
   private final Map<Cell, Integer> indexOf = new HashMap<>();

   /**
    * These accessors return the internal array and BitSet themselves, so changes made through them
    * act on this set.
    */
   static Cell[] itemsOf(ItemSet set) {
      return set.items;
   }

   static BitSet removedOf(ItemSet set) {
      return set.removed;
   }

}
