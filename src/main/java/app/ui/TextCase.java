/*
 * Changes the letter case of a text; null and empty texts come back unchanged.
 */
package app.ui;

/**
 * Letter case applied to a looked-up text.
 */
public enum TextCase {
  Sentence, Title, Upper, Lower;

  public String apply(String text) {
    if (text == null || text.isEmpty())
      return text;
    switch (this) {
      case Upper:
        return text.toUpperCase();
      case Lower:
        return text.toLowerCase();
      case Title: {
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (int i = 0; i < text.length(); i++) {
          char c = text.charAt(i);
          sb.append(start ? Character.toUpperCase(c) : c);
          // A character is capitalized when it starts the text or follows whitespace: "big red
          // dog" becomes "Big Red Dog".
          start = Character.isWhitespace(c);
        }
        return sb.toString();
      }
      default:
        // Sentence raises only the first character and leaves the rest as they are: "hELLO"
        // becomes "HELLO".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
  }
}
