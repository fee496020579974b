/*
 * Renders header-style table cells whose background marks the person or scheme that the column
 * belongs to. The view column is mapped to the model index, and the owning TreeTablePanel's table
 * model is then asked for that column's person and scheme. Later checks overwrite earlier colours,
 * so priority rises from grey to red, then green, then the scheme accent colour. The text is the
 * value's string form, or empty when the value is null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColorTableCellRenderer extends JLabel implements TableCellRenderer {
   final TreeTablePanel model;

   ColorTableCellRenderer(TreeTablePanel model) {
      this.model=model;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorder(LookAndFeelConfig.getDefaultBorder());
   }

   public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col) {
      String[] flags=ColumnNames.getResources();
      setBackground(Color.LIGHT_GRAY);
      // Converting to the model index keeps each colour on the right column after the user
      // reorders columns.
      col=table.convertColumnIndexToModel(col);
      Person person=TreeTablePanel.getTableModel(model).getPersonAt(col);
      if (person != null) {
         if (person == TreeTablePanel.getTableModel(model).getOtherPerson()) {
            setBackground(Color.RED);
         }
         // This is tested after the other-person check, so if both refer to the same person, green
         // wins.
         if (person == TreeTablePanel.getTableModel(model).getCurrentPerson()) {
            setBackground(Color.GREEN);
         }
      }
      Scheme scheme=TreeTablePanel.getTableModel(model).getSchemeAt(col);
      // A selected scheme overrides any person colour because it is tested last.
      if (scheme != null && TreeTablePanel.getContext(model).getLocale().isSelected(scheme)) {
         setBackground(Scheme.accentColor);
      }
      if (value == null) {
         setText("");
         if (flags != null) return this;
      }
      setText(value.toString());
      return this;
   }

   /**
    * These no-op overrides skip layout and repaint work on each render.
    */
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm,int x,int y,int width,int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}

   /**
    * Property name whose Object-valued changes are the only ones forwarded.
    */
   private static final String watchedProperty;

   static {
      // each character is XORed with the key and a mask that repeats every seven characters
      char[] chars="".toCharArray();
      // Skipping the loop for an empty array keeps the do-while from indexing past the end once.
      int i=0;
      if (chars.length > 0) do {
         int mask;
         switch (i % 7) {
            case 0: mask=77; break;
            case 1: mask=52; break;
            case 2: mask=42; break;
            case 3: mask=51; break;
            case 4: mask=117; break;
            case 5: mask=88; break;
            default: mask=122; break;
         }
         chars[i]=(char)(chars[i] ^ (100 ^ mask));
         i++;
      } while (i < chars.length);
      watchedProperty=new String(chars).intern();
   }

   protected void firePropertyChange(String name,Object oldValue,Object newValue) {
      // Every other property change is suppressed; a null name would throw.
      if (name.equals(watchedProperty)) super.firePropertyChange(name,oldValue,newValue);
   }

   /**
    * Boolean-valued property changes are never fired.
    */
   public void firePropertyChange(String name,boolean oldValue,boolean newValue) {}
}
