package app.ui;

import java.util.List;

/**
 * A term that holds when every word of its phrase is a set flag.
 */
public class PhraseTerm extends Term {
   private final List<String> words;

   PhraseTerm(Node node) {
      String text = node.getValue();
      this.words = StringSplitter.split(text == null ? "" : text);
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(String.join(" ", words));
   }

   @Override
   public boolean matches(Settings settings) {
      if (words.isEmpty()) return false;
      for (String word : words) {
         if (!settings.isFlagSet(word)) return false;
      }
      return true;
   }
}
