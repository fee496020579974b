package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class TreeNodeRenderer2 extends JLabel implements TreeCellRenderer {
   private Color highlightBackground;
   private Color highlightForeground;
   private Set<ProjectNode> highlighted;
   private Map<ProjectNode, Color> customColors;
   private static final String[] messages;

   TreeNodeRenderer2() {
      this.highlighted = new HashSet<>();
      this.customColors = new HashMap<>();
   }

   public void clearHighlights() {
      this.highlighted.clear();
      this.customColors.clear();
   }

   void setCustomColor(ProjectNode item, Color color) {
      this.customColors.put(item, color);
   }

   void setHighlightColors(Color fg, Color bg) {
      this.highlightForeground = fg;
      this.highlightBackground = bg;
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      this.applySelectionColors(this, selected);
      Messages2[] cache = TreeNode4.getNodeCache();
      TreeNode4 treeNode = (TreeNode4)value;
      this.setIcon(treeNode.icon);
      this.setText(treeNode.getLabel());
      ProjectNode item = null;
      String text = null;
      String tooltip;
      if (treeNode instanceof MethodNode) {
         item = (ProjectNode)treeNode.getUserObject();
         if (item.hasOwnChildren()) {
            this.setIcon(IconCache.getIconForState(expanded));
         }
      } else if (treeNode instanceof ReferenceNode) {
         tooltip = ((Connector)treeNode.getUserObject()).getDescription();
         text = tooltip;
      } else if (treeNode instanceof SimpleNode) {
         tooltip = ((Adjustment)treeNode.getUserObject()).getText();
         text = tooltip;
      }

      boolean highlight;
      colors:
      {
         if (text != null && text.length() > 0) {
            StringBuilder builder = new StringBuilder(messages[0]);

            for(int i = 0; i < text.length(); ++i) {
               char ch = text.charAt(i);
               if (cache == null) {
                  highlight = ch != 0;
                  break colors;
               }

               if (ch == '\n') {
                  builder.append(messages[2]);
                  if (cache == null) {
                     builder.append(ch);
                  }
               } else {
                  builder.append(ch);
               }

               if (cache == null) {
                  break;
               }
            }

            builder.append(messages[1]);
            this.setToolTipText(builder.toString());
            if (cache == null) {
               this.setToolTipText(null);
            }
         } else {
            this.setToolTipText(null);
         }

         this.setOpaque(false);
         this.setForeground(Color.DARK_GRAY);
         if (item != null && this.highlighted.contains(item)) {
            this.setOpaque(true);
            this.setBackground(this.highlightBackground);
            this.setForeground(this.highlightForeground);
         }

         if (item != null && this.customColors.containsKey(item)) {
            this.setOpaque(true);
            this.setBackground(this.customColors.get(item));
            this.setForeground(Color.DARK_GRAY);
         }

         highlight = selected;
      }

      if (highlight) {
         this.setOpaque(true);
         this.setBackground(Color.BLUE);
         this.setForeground(Color.WHITE);
      }

      return this;
   }

   private void applySelectionColors(JComponent component, boolean selected) {
      Messages2[] cache = TreeNode4.getNodeCache();
      if (selected) {
         component.setBackground(Color.blue);
         component.setForeground(Color.white);
         if (cache != null) {
            return;
         }
      }

      component.setBackground(Color.white);
      component.setForeground(Color.darkGray);
   }

   // Decodes the packed message table; each chunk is preceded by its length.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0006';
      int pos = -1;
      while (packedLength > 0) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 81;
                  break;
               case 1:
                  mask = 33;
                  break;
               case 2:
                  mask = 49;
                  break;
               case 3:
                  mask = 73;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 115;
                  break;
               default:
                  mask = 120;
                  break;
            }
            chars[j] = (char)(chars[j] ^ (100 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         break;
      }
      messages = decoded;
   }
}
