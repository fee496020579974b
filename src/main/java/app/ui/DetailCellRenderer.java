package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DetailCellRenderer extends JLabel implements TableCellRenderer {
   private static final Color highlightBackground;
   private static final String[] messages;

   public  DetailCellRenderer() {
      this.setOpaque(true);
      this.setHorizontalAlignment(CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int col) {
      Messages2[] cache = TreeNode4.getNodeCache();
      if (isSelected) {
         this.setBackground(table.getSelectionBackground());
      }

      if (!isSelected || cache == null) {
         this.setBackground(Messages2.stripeColors[row & 1]);
      }

      if (o instanceof String) {
         if (isSelected) {
            this.setBackground(table.getSelectionBackground());
         }

         if (!isSelected || cache == null) {
            this.setBackground(highlightBackground);
         }

         this.setText(o.toString());
         return this;
      } else {
         try {
            RowModel model = (RowModel)table.getModel();
            ProjectNode node = model.getItemAt(row);
            Person scope;
            if (node == null || node.hasOwnChildren()) {
               this.setBackground(Messages2.defaultBackground);
               this.setText(null);
               return this;
            }

            if (isSelected) {
               this.setBackground(table.getSelectionBackground());
            }

            scope = model.getColumnAt(col);
            this.setText(Messages2.format(messages[2], new Object[]{this.formatName(node, scope), this.formatValue(node, scope)}));
         } catch (Exception e) {
            MessageLog.logLine(LogLevel.ERROR, messages[3] + e);
            this.setText(messages[1]);
         }

         return this;
      }
   }

   private String formatName(ProjectNode node, Person scope) {
      Item3 item = null;
      Messages2[] cache = TreeNode4.getNodeCache();
      PropertyOverride entry = node.getOverride(scope);
      if (entry != null) {
         item = entry.getAssumption();
      }

      if (item != null) {
         return Messages2.format(messages[4], new Object[]{item.getName()});
      }

      Person parent = scope.getVisibleParent();
      while (parent != null) {
         PropertyOverride parentEntry = node.getOverride(parent);
         Item3 parentItem = null;
         if (parentEntry != null) {
            parentItem = parentEntry.getAssumption();
         }

         if (parentItem != null) {
            return Messages2.format(messages[7], new Object[]{parentItem.getName()});
         }

         parent = parent.getVisibleParent();
         if (cache == null) {
            break;
         }
      }

      return "";
   }

   private String formatValue(ProjectNode node, Person scope) {
      Messages2[] cache = TreeNode4.getNodeCache();
      PropertyOverride value = node.getOverride(scope);
      if (value != null) {
         RatingLevel rating = value.getRating();
         if (!RatingLevel.isUnrated(rating)) {
            return Messages2.format(messages[0], new Object[]{rating.getText()});
         }
      }

      Person parent = scope.getVisibleParent();
      while (parent != null) {
         PropertyOverride parentValue = node.getOverride(parent);
         if (parentValue != null) {
            RatingLevel parentRating = parentValue.getRating();
            if (!RatingLevel.isUnrated(parentRating)) {
               return Messages2.format(messages[5], new Object[]{parentRating.getText()});
            }
         }

         parent = parent.getVisibleParent();
         if (cache == null) {
            break;
         }
      }

      return "";
   }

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

   @Override
   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      if (propertyName.equals(messages[6])) {
         super.firePropertyChange(propertyName, oldValue, newValue);
      }

   }

   @Override
   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
   }

   // Decodes the two packed message tables; each chunk is preceded by its length.
   static {
      String[] decoded = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u001d';
      int pos = -1;
      boolean secondTable = false;
      while (packedLength > 0) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 73;
                  break;
               case 1:
                  mask = 70;
                  break;
               case 2:
                  mask = 37;
                  break;
               case 3:
                  mask = 82;
                  break;
               case 4:
                  mask = 9;
                  break;
               case 5:
                  mask = 94;
                  break;
               default:
                  mask = 59;
                  break;
            }
            chars[j] = (char)(chars[j] ^ (84 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondTable) {
            break;
         }
         secondTable = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0004';
         pos = -1;
      }
      messages = decoded;
      highlightBackground = ColorPalette.accentColor;
   }
}
