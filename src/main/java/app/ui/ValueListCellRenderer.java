/*
 * Renders list entries as opaque labels whose text joins a score from the ValueFormatter with the
 * entry's string form. The layout of that text comes from a format pattern built once when the
 * class loads. Selected rows take the list's selection colours, and other rows take the list's
 * normal colours.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ValueListCellRenderer extends JLabel implements ListCellRenderer<ColumnNames> {
   private final ValueFormatter formatter;

   ValueListCellRenderer(ValueFormatter formatter) {
      this.formatter=formatter;
      setOpaque(true);
   }

   public Component getListCellRendererComponent(JList<? extends ColumnNames> list,ColumnNames value,int index,boolean isSelected,boolean cellHasFocus) {
      String[] flags=ColumnNames.getResources();
      // The score is the first format argument and the entry text the second; value must not be
      // null, since toString is called on it.
      double score=formatter.getScore(value);
      setText(String.format(valueFormat,Double.valueOf(score),value.toString()));
      if (isSelected) {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
         if (flags != null) return this;
      }
      // Both colours are reset for unselected rows, because the label is reused across rows and
      // would otherwise keep selection colours.
      setBackground(list.getBackground());
      setForeground(list.getForeground());
      return this;
   }

   /**
    * Format pattern passed to String.format with a Double and a String argument.
    */
   private static final String valueFormat;

   static {
      // each character is XORed with the key and a mask that repeats every seven characters
      char[] chars="".toCharArray();
      // The length guard stops the do-while from running once on an empty array.
      int i=0;
      if (chars.length > 0) do {
         int mask;
         switch (i % 7) {
            case 0: mask=69; break;
            case 1: mask=49; break;
            case 2: mask=66; break;
            case 3: mask=24; break;
            case 4: mask=80; break;
            case 5: mask=6; break;
            default: mask=102; break;
         }
         chars[i]=(char)(chars[i] ^ (50 ^ mask));
         i++;
      } while (i < chars.length);
      valueFormat=new String(chars).intern();
   }
}
