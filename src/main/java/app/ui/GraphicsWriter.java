/*
 * Base of the output writers: subclasses implement the drawing and markup primitives, while this
 * class keeps the current TextStyle2 and a stack of saved styles, and builds styled text from flag
 * letters. pushState and popState bracket a temporary style. The helpers that draw text each hand
 * a fresh element from newElement to restoreFont. The encoding value is static, so every writer
 * shares it.
 */
package app.ui;

import java.util.Stack;

public abstract class GraphicsWriter {
  /**
   * Base style that writeStyled copies; setState or pushState replaces it and popState restores
   * it.
   */
  TextStyle2 state = TextStyle2.DEFAULT;
  private final Stack<TextStyle2> stateStack = new Stack<>();
  
  private static String encoding;

  final void pushState(TextStyle2 style) {
    this.stateStack.push(this.state);
    this.state = style;
  }

  public final void setState(TextStyle2 style) {
    this.state = style;
  }

  /**
   * When nothing was pushed, the state drops back to DEFAULT.
   */
  final void popState() {
    String current = getEncoding();
    if (this.stateStack.empty()) {
      this.state = TextStyle2.DEFAULT;
      if (current == null)
        return; 
    } 
    this.state = this.stateStack.pop();
  }

  public abstract void setFont(String family, String style, String size);

  public abstract void setLineWidth(int width);

  public abstract void showText(String text);

  public abstract void showTextLine(String text);

  public abstract String getContent();

  public abstract String formatIndex(int index);

  public abstract void applyState(TextStyle2 style, String text);

  public abstract void beginBlock();

  public abstract void moveTo(double x, double y);

  public abstract void setLink(String target, String title, String text);

  public abstract void endPath();

  public abstract void endBlock();

  public abstract void moveBy(double offset);

  public abstract void stroke();

  abstract Element newElement();

  /**
   * Sends restoreFont an element with no value set.
   */
  public void flushPending() {
    restoreFont(newElement());
  }

  public void showLabel(String text) {
    Element element = newElement();
    element.setValue(text);
    restoreFont(element);
  }

  private static final String UNKNOWN_STYLE_MESSAGE;

  /**
   * Works on a copy of the current state, so this.state is left unchanged, and clears bold and
   * italic first so that only flags present turn them on. B or b sets bold, E, I, e or i sets
   * italic, and C, L or R in either case is stored unchanged as the marker, a later one replacing
   * an earlier one. For example, flags "bR" give bold, non-italic text with marker 'R', while null
   * flags give plain text with the inherited marker.
   */
  public final void writeStyled(String flags, String text) {
    boolean enabled = true;
    TextStyle2 style = new TextStyle2(this.state);
    style.getAspect().setBold(false);
    String current = getEncoding();
    style.getAspect().setItalic(false);
    for (char c : (flags == null ? "" : flags).toCharArray()) {
      if (current != null)
        return; 
      switch (c) {
        case 'B':
        case 'b':
          style.getAspect().setBold(enabled);
          break;
        case 'C':
        case 'L':
        case 'R':
        case 'c':
        case 'l':
        case 'r':
          style.setMarker(c);
          break;
        case 'E':
        case 'I':
        case 'e':
        case 'i':
          style.getAspect().setItalic(enabled);
          break;
        default:
          // Unrecognised flag characters are logged and skipped.
          Log.write(UNKNOWN_STYLE_MESSAGE, c, flags);
          break;
      } 
    } 
    applyState(style, text);
  }

  public abstract void writeTagged(int tag, String text);

  public abstract void writeTaggedEnd(int tag, String text);

  public abstract void writeRaw(String text);

  public abstract void openTag(String text);

  public abstract void closeTag(String text);

  public abstract void setHeading(int level);

  abstract void setLevel(int level, double value);

  public abstract void writeComment(String text);

  public abstract void writeCaption(String text);

  public abstract Element currentFont();

  public abstract Element newFont(TextStyle2 style);

  public abstract void newPage();

  public abstract void newLine();

  public abstract void closeDocument();

  public abstract void finish();

  public abstract void setTitle(String title);

  /**
   * Moves by the offset before the text is drawn and ends the path after it.
   */
  public void showScaledText(double offset, String text) {
    moveBy(offset);
    Element element = newElement();
    element.setValue(text);
    restoreFont(element);
    endPath();
  }

  public abstract void useFont(Element element);

  public abstract void restoreFont(Element element);

  public static void setEncoding(String value) {
    encoding = value;
  }

  public static String getEncoding() {
    return encoding;
  }

  static {
    if (getEncoding() != null)
      setEncoding(""); 
    // Decodes the obfuscated message text.
    char[] chars = "".toCharArray();
    int index = 0;
    // Each character is XORed with 112 ^ mask, the mask cycling through seven values by index
    // modulo 7; an empty array skips the loop body.
    if (chars.length > 0) do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 114;
          break;
        case 1:
          mask = 107;
          break;
        case 2:
          mask = 18;
          break;
        case 3:
          mask = 31;
          break;
        case 4:
          mask = 76;
          break;
        case 5:
          mask = 95;
          break;
        default:
          mask = 84;
          break;
      }
      chars[index] = (char) (chars[index] ^ (112 ^ mask));
      index++;
    } while (index < chars.length);
    UNKNOWN_STYLE_MESSAGE = new String(chars).intern();
  }
}
