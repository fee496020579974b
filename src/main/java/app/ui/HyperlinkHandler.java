/*
 * Reacts to clicked links in a help pane by toggling a named option flag or by prompting for a
 * string value. It then re-renders the pane's HTML and puts the caret back where it was. The owner
 * HelpWindow supplies the topics, the options and the HTML for sourceKey, and the editor shows the
 * result.
 */
package app.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {

   @Override
   public void hyperlinkUpdate(HyperlinkEvent event) {
      // Hover enter and exit events are ignored; only activation acts.
      if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
         return;
      }

      try {
         String description = event.getDescription();
         // Saved because setText replaces the document; restoring it afterwards keeps the reader's
         // place.
         int caretPosition = editor.getCaretPosition();

         // A prefixed description loses its first two characters to give a topic name. If that
         // names a known topic, its flag is flipped and the handler returns.
         if (description.startsWith(LINK_PREFIX)) {
            description = description.substring(2);
            if (HelpWindow.topicsOf(owner).containsTopic(description)) {
               HelpWindow.optionsOf(owner).setFlag(description, !HelpWindow.optionsOf(owner).isFlagSet(description));
               editor.setText(HelpWindow.htmlFor(owner, sourceKey));
               editor.setCaretPosition(caretPosition);
               return;
            }
         }

         // Reached for unprefixed links and for prefixed ones whose topic is unknown; in the
         // second case the shortened name is the option key.
         ValueField valueField = new ValueField(owner, description);
         PaddedDialog dialog = new PaddedDialog(HelpWindow.helpTextOf(owner), valueField, Messages2.sourceOf(event));
         int buttonIndex = dialog.show();

         // Only button index 0 stores the value; any other choice leaves the option and the page
         // as they were.
         if (buttonIndex == 0) {
            HelpWindow.optionsOf(owner).setString(description, valueField.getValue());
            editor.setText(HelpWindow.htmlFor(owner, sourceKey));
            editor.setCaretPosition(caretPosition);
         }
      } catch (Exception exception) {
         // Any failure, including a restored caret position past the end of the new text, is
         // logged here rather than passed on to Swing.
         Log.report(exception);
      }
   }

   private final JEditorPane editor;


   private final String sourceKey;

   final HelpWindow owner;

   private static final String LINK_PREFIX;
   // decodes the link prefix; a string of at most one character is decoded without a length check
   static {
      char[] c = "".toCharArray();
      int x = 0;
      if (c.length > 0) do {
         int mask;
         switch (x % 7) {
         case 0:
            mask = 98;
            break;
         case 1:
            mask = 86;
            break;
         case 2:
            mask = 35;
            break;
         case 3:
            mask = 100;
            break;
         case 4:
            mask = 25;
            break;
         case 5:
            mask = 38;
            break;
         default:
            mask = 44;
            break;
         }
         c[x] = (char) (c[x] ^ (120 ^ mask));
         ++x;
      } while (x < c.length);
      LINK_PREFIX = new String(c).intern();
   }

   HyperlinkHandler(HelpWindow win, JEditorPane editor1, String sourceKey1) {
      owner = win;
      editor = editor1;
      sourceKey = sourceKey1;
   }
}
