/*
 * Renders table cells as centred, opaque labels with the default border on light grey, showing the
 * value's text, or nothing for null. Validation and repaint calls are ignored, and property-change
 * events are forwarded only for the one name built in the static initializer.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SimpleTableCellRenderer extends JLabel implements TableCellRenderer {

   SimpleTableCellRenderer() {
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorder(LookAndFeelConfig.getDefaultBorder());
   }

   public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col) {
      String[] flags=ColumnNames.getResources();
      // Grey is reset on every call because one label instance serves every cell.
      setBackground(Color.LIGHT_GRAY);
      if (value == null) {
         setText("");
         if (flags != null) return this;
      }
      setText(value.toString());
      return this;
   }

   /**
    * These no-op overrides avoid layout and repaint requests while the label is reused for
    * painting.
    */
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm,int x,int y,int width,int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}

   /**
    * Property name whose Object-valued changes alone are passed to the superclass.
    */
   private static final String watchedProperty;

   static {
      // each character is XORed with the key and a mask that repeats every seven characters
      char[] chars="".toCharArray();
      // The length guard keeps the do-while from touching index 0 of an empty array.
      int i=0;
      if (chars.length > 0) do {
         int mask;
         switch (i % 7) {
            case 0: mask=68; break;
            case 1: mask=5; break;
            case 2: mask=101; break;
            case 3: mask=58; break;
            case 4: mask=94; break;
            case 5: mask=107; break;
            default: mask=101; break;
         }
         chars[i]=(char)(chars[i] ^ (14 ^ mask));
         i++;
      } while (i < chars.length);
      watchedProperty=new String(chars).intern();
   }

   protected void firePropertyChange(String name,Object oldValue,Object newValue) {
      // All other names are dropped, and a null name would throw.
      if (name.equals(watchedProperty)) super.firePropertyChange(name,oldValue,newValue);
   }

   /**
    * Boolean-valued property changes are never fired.
    */
   public void firePropertyChange(String name,boolean oldValue,boolean newValue) {}
}
