/*
 * A text field that selects all its text on a focus gain while its TextCellEditor is flagged
 * active, then clears that flag so later focus gains keep the caret.
 */
package app.ui;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class SelectAllTextField extends JTextField {
   final TextCellEditor owner;

   SelectAllTextField(TextCellEditor textCellEditor) {
      super();
      this.owner = textCellEditor;
   }

   @Override
   protected void processFocusEvent(FocusEvent event) {
      super.processFocusEvent(event);
      // 1004 is FocusEvent.FOCUS_GAINED.
      if (TextCellEditor.isActive(this.owner) && event.getID() == 1004) {
         this.selectAll();
         TextCellEditor.setActive(this.owner, false);
      }
   }
}
