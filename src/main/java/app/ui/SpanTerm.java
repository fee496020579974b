package app.ui;

/**
 * A term that holds when at least the given number of different keys have a
 * count above zero (the items span that many keys).
 */
public class SpanTerm extends Term {
   private final int minimum;

   SpanTerm(Node node) {
      int value = 1;
      String text = node.getValue();
      if (text != null) {
         try {
            value = Integer.parseInt(text.trim());
         } catch (NumberFormatException e) {
            value = 1;
         }
      }
      this.minimum = value;
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append('#').append(minimum);
   }

   @Override
   public boolean matches(Settings settings) {
      int[] counts = settings.getCounts();
      int used = 0;
      for (int count : counts) {
         if (count > 0) used++;
      }
      return used >= minimum;
   }
}
