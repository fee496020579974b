package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows how far a node matches: nothing for no match, a bold mark for a match of
 * the node itself, a plain mark for a match below it.
 */
class MatchLevelRenderer extends DefaultTableCellRenderer {

   MatchLevelRenderer() {
      setHorizontalAlignment(JLabel.CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      MatchLevel level = value instanceof MatchLevel ? (MatchLevel) value : MatchLevel.NONE;
      setText(level == MatchLevel.NONE ? "" : "\u25CF");
      setFont(table.getFont().deriveFont(level == MatchLevel.SOME ? Font.BOLD : Font.PLAIN));
      return this;
   }
}
