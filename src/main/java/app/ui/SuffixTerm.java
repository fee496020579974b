package app.ui;

/**
 * A term that holds when some key whose name ends with the suffix has a
 * count above zero.
 */
public class SuffixTerm extends Term {
   private final String suffix;

   SuffixTerm(Node node) {
      String text = node.getValue();
      this.suffix = text == null ? "" : text.trim();
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append('*').append(suffix);
   }

   @Override
   public boolean matches(Settings settings) {
      if (suffix.isEmpty()) return false;
      int[] counts = settings.getCounts();
      for (ResourceKey key : Registry.getEntries()) {
         String name = key.getPrimaryAlias();
         if (name != null && name.endsWith(suffix) && counts[key.getIndex()] > 0) return true;
      }
      return false;
   }
}
