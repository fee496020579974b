package app.ui;

/**
 * A term that holds when some key whose name starts with the prefix has a
 * count above zero.
 */
public class PrefixTerm extends Term {
   private final String prefix;

   PrefixTerm(Node node) {
      String text = node.getValue();
      this.prefix = text == null ? "" : text.trim();
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(prefix).append('*');
   }

   @Override
   public boolean matches(Settings settings) {
      if (prefix.isEmpty()) return false;
      int[] counts = settings.getCounts();
      for (ResourceKey key : Registry.getEntries()) {
         String name = key.getPrimaryAlias();
         if (name != null && name.startsWith(prefix) && counts[key.getIndex()] > 0) return true;
      }
      return false;
   }
}
