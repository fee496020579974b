package app.ui;

import java.util.Set;

/**
 * A term that holds when a key's count lies in a range; without a key, when the
 * highest count of any key does. Read against a context it scores the
 * context's grade level by the range.
 */
public class RangeTerm extends Term {
   private final ResourceKey key;
   private final String label;
   private final Match range;

   RangeTerm(Node node) {
      String name = node.getAttr(AnyOfTerm.labels[1]);
      this.key = name == null ? null : Registry.findEntry(name.trim());
      this.label = name;
      this.range = new Match(node.getAttr(""));
   }

   RangeTerm(ResourceKey key, String label, Match range) {
      this.key = key;
      this.label = label;
      this.range = range;
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      if (label != null) builder.append(label).append(' ');
      builder.append(range);
   }

   @Override
   public boolean matches(Settings settings) {
      int[] counts = settings.getCounts();
      if (key != null) {
         return range.scoreOf(counts[key.getIndex()]) == 1;
      }
      int max = 0;
      for (int c : counts) max = Math.max(max, c);
      return range.scoreOf(max) == 1;
   }

   @Override
   public int read(Context context) {
      Grade grade = context.getGrade();
      return grade == null ? 0 : range.scoreOf(grade.getLevel() / 100);
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      if (key != null) {
         keys.add(key);
      }
   }
}
