/*
 * Renders each leaf cell of a tree-item table as centered text, choosing between a node's resolved
 * and raw member value for the column's scope. The table model supplies the row's node and scope,
 * and the shared Selection adds highlight colors after the text is chosen. Failures are reported
 * in an error dialog and shown as fixed cell text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ValueCellRenderer extends JLabel implements TableCellRenderer {
   private static final Color alertBackground;
   private final ResourceKey valueFilter = Registry.getDefaultEntry();
   private final Session dataSource;
   private final Selection selection;
   private static final String[] messages;

   ValueCellRenderer(Session dataSource, Selection selection) {
      this.dataSource = dataSource;
      this.selection = selection;
      this.setOpaque(true);
      this.setHorizontalAlignment(CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int col) {
      Messages2[] cache = TreeNode4.getNodeCache();
      // Rows alternate between the two stripe colors by parity: row 5 gives 5 & 1 = 1, the second
      // color.
      this.setBackground(Messages2.stripeColors[row & 1]);
      this.setForeground(Color.BLACK);
      try {
         TreeItemTableModel model = (TreeItemTableModel)table.getModel();
         ProjectNode node = model.getItemAt(row);
         Item3 scope;
         Value value;
         Value alertKey;
         // Missing rows and nodes with their own children show as blank cells on the default
         // background.
         if (node == null || node.hasOwnChildren()) {
            this.setBackground(Messages2.defaultBackground);
            this.setText(null);
            return this;
         }

         scope = model.getColumnAt(col);
         // With the node cache present, a node carrying the registry's default key shows as
         // matched without resolving its member.
         if (node.hasValueBit(this.valueFilter) && cache != null) {
            value = Value.MATCHED;
         } else {
            Constraint resolved = node.getMemberValue(scope);
            value = resolved == null ? Value.EMPTY : resolved.resolve();
         }

         text:
         {
            if (model.isGrouped()) {
               this.setText(value.toString());
               if (cache != null) {
                  break text;
               }
            }

            // Outside grouped mode, the raw member for the scope is compared with the resolved
            // value; a null raw member counts as empty.
            alertKey = node.getMemberRaw(scope);
            if (alertKey == null) {
               alertKey = Value.EMPTY;
            }

            if (Value.isEmpty(value)) {
               if (Value.isEmpty(alertKey)) {
                  this.setText(value.toString());
                  if (cache != null) {
                     break text;
                  }
               }

               this.setBackground(alertBackground);
               this.setText(alertKey.toString());
               if (cache != null) {
                  break text;
               }
            }

            // A raw member ranking above the resolved value wins and gets the alert background, so
            // ranks 1 versus 2 show the raw text.
            if (Value.rank(value) >= Value.rank(alertKey)) {
               this.setText(value.toString());
               if (cache != null) {
                  break text;
               }
            }

            this.setBackground(alertBackground);
            this.setText(alertKey.toString());
         }

         // Selection colors come after the text choice, so they override stripe and alert
         // backgrounds.
         if (isSelected) {
            this.setBackground(table.getSelectionBackground());
            this.setForeground(table.getSelectionForeground());
         }

         // The shared selection then layers on top: its primary node turns blue, and other nodes
         // it reports as selected turn dark gray with white text.
         if (selection.getSelected() == null) {
            return this;
         }

         if (selection.getSelected() == node) {
            this.setBackground(Color.BLUE);
            this.setForeground(Color.BLACK);
            if (cache != null) {
               return this;
            }
         }

         if (!selection.isSelected(node)) {
            return this;
         }

         this.setBackground(Color.DARK_GRAY);
         this.setForeground(Color.WHITE);
      } catch (Exception e) {
         // Any failure, including a model that is not a TreeItemTableModel, opens an error dialog
         // and leaves a fixed failure text in the cell.
         Dialogs.showError(messages[0], e);
         this.setText(messages[1]);
      }

      return this;
   }

   /**
    * Layout and repaint requests are dropped, as Swing's own renderers do, because the label is
    * only stamped onto the table.
    */
   @Override
   public void invalidate() {
   }

   @Override
   public void validate() {
   }

   @Override
   public void revalidate() {
   }

   @Override
   public void repaint(long tm, int x, int y, int width, int height) {
   }

   @Override
   public void repaint(Rectangle r) {
   }

   @Override
   public void repaint() {
   }

   // Decodes the packed message table; each chunk is preceded by its length.
   static {
      // Each chunk's characters are XORed with a seven-step repeating key; the character after a
      // chunk gives the next chunk's length.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\n';
      int pos = -1;
      while (packedLength > 0) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 113;
                  break;
               case 1:
                  mask = 72;
                  break;
               case 2:
                  mask = 116;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 111;
                  break;
               case 5:
                  mask = 60;
                  break;
               default:
                  mask = 45;
                  break;
            }
            chars[j] = (char)(chars[j] ^ (71 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         break;
      }
      messages = decoded;
      alertBackground = ColorPalette.accentColor;
   }
}
