/*
 * Identifies an entry either by a dataset and view pair or by a row, a target assignment and a
 * person, and acts as a value key through equals and hashCode. assignDatasetView clears row,
 * target and subject. assignRowTargetSubject clears view but leaves dataset as it was. Both reset
 * the cached hash. Equality and hashing cover all five fields, and toString labels whichever
 * fields are set.
 */
package app.ui;

import java.util.Objects;

public class EntryRef {

   /**
    * Leaves every field null; such refs equal only each other, and their hash is 0.
    */
   public EntryRef() {
   }

   EntryRef(ProjectNode dataset, Category3 view) {
      assignDatasetView(dataset, view);
   }

   /**
    * Changing an instance this way while it sits in a hash-based collection leaves it filed under
    * its old hash, so it cannot be found there afterwards.
    */
   void assignDatasetView(ProjectNode dataset, Category3 view) {
      this.dataset = dataset;
      row = null;
      this.view = view;
      target = null;
      subject = null;
      cachedHash = 0;
   }

   EntryRef(Group row, Assignment target, Person subject) {
      assignRowTargetSubject(row, target, subject);
   }

   /**
    * The target is first replaced by its base, then by that object's delegate if it has one. E.g.
    * an assignment A whose base B has delegate D is stored as D, as is B itself if B has no base,
    * so refs built from either compare equal.
    */
   void assignRowTargetSubject(Group row, Assignment target, Person subject) {
      if (target != null && target.getBase() != null) {
         target = target.getBase();
      }

      if (target != null && target.getDelegate() != null) {
         target = target.getDelegate();
      }

      // dataset is not touched here, so a value left from an earlier assignDatasetView still takes
      // part in equals and hashCode.
      this.row = row;
      view = null;
      this.target = target;
      this.subject = subject;
      cachedHash = 0;
   }


   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      // Requires exactly the same class, so a subclass instance never equals an EntryRef; the five
      // fields are then compared with null-safe equality.
      if (obj == null || getClass() != obj.getClass()) {
         return false;
      }

      EntryRef that = (EntryRef) obj;

      if (!Objects.equals(dataset, that.dataset)) {
         return false;
      }
      if (!Objects.equals(row, that.row)) {
         return false;
      }
      if (!Objects.equals(view, that.view)) {
         return false;
      }
      if (!Objects.equals(target, that.target)) {
         return false;
      }
      if (!Objects.equals(subject, that.subject)) {
         return false;
      }
      return true;
   }

   /**
    * Zero means not yet computed, and both assign methods reset it. A ref whose fields really fold
    * to 0 is recomputed on every call, with the same result.
    */
   private int cachedHash;

   @Override
   public int hashCode() {
      if (cachedHash == 0) {
         // Folds the same five fields as equals, in declaration order, with a multiplier of 31 and
         // null counting as 0, so equal refs hash alike.
         int result = dataset != null ? dataset.hashCode() : 0;
         result = 31 * result + (row != null ? row.hashCode() : 0);
         result = 31 * result + (view != null ? view.hashCode() : 0);
         result = 31 * result + (target != null ? target.hashCode() : 0);
         result = 31 * result + (subject != null ? subject.hashCode() : 0);
         cachedHash = result;
      }
      return cachedHash;
   }

   public ProjectNode getDataset() {
      return dataset;
   }

   public Group getRow() {
      return row;
   }

   public Category3 getView() {
      return view;
   }

   public Item2 getTargetItem() {
      // When target is not an Item2 the cast throws ClassCastException, which is caught; null
      // comes back then as well as when target is null.
      try {
         return (Item2) target;
      } catch (Exception e) {
         return null;
      }
   }

   public ColumnNames getTargetTreeNode() {
      // Returns null both for a null target and for one that is not a ColumnNames.
      try {
         return (ColumnNames) target;
      } catch (Exception e) {
         return null;
      }
   }

   public Assignment getTarget() {
      return target;
   }

   public Person getSubject() {
      return subject;
   }

   @Override
   public String toString() {
      // Appends a labelled piece for each non-null field in a fixed order, with labels taken from
      // the string table; with all fields null the result is empty.
      StringBuilder builder = new StringBuilder();

      if (dataset != null) {
         builder.append(strings[3]).append(dataset.getSimpleName()).append(strings[5]);
      }

      if (row != null) {
         builder.append(strings[6]).append(row.getName()).append(strings[0]);
      }

      if (view != null) {
         builder.append(strings[4]).append(view.getName()).append(strings[0]);
      }

      if (target != null) {
         builder.append(strings[2]).append(target.getName()).append(strings[0]);
      }

      if (subject != null) {
         builder.append(strings[1]).append(subject.getFirstName()).append(strings[0]);
      }

      return builder.toString();
   }

   private ProjectNode dataset;
   private Group row;
   private Category3 view;
   private Assignment target;
   private Person subject;
   private static final String[] strings;
   // decodes the string table from two packed parts, each made of length-prefixed chunks
   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 2;
      int key = 15;
      boolean secondPart = false;
      int pos = -1;
      // Two packed sources are read in turn, each with its own first chunk length and XOR key.
      // When the first runs out, the second is loaded, and the loop stops once that one runs out
      // too.
      while (packedLength > 0) {
         ++pos;
         char[] c = packed.substring(pos, pos + chunkLength).toCharArray();
         int x = 0;
         do {
            int mask;
            switch (x % 7) {
            case 0:
               mask = 65;
               break;
            case 1:
               mask = 123;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 47;
               break;
            case 4:
               mask = 29;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 10;
               break;
            }
            c[x] = (char) (c[x] ^ (key ^ mask));
            ++x;
         } while (x < c.length);
         decoded[count++] = new String(c).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 2;
         key = 108;
         pos = -1;
      }
      strings = decoded;
   }
}
