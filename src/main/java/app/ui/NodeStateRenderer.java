package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a selection state as a check box: ticked (Y), clear (N), or ticked and
 * greyed when only part of a node is selected (H).
 */
class NodeStateRenderer extends JCheckBox implements TableCellRenderer {

   NodeStateRenderer() {
      setHorizontalAlignment(JLabel.CENTER);
      setBorderPainted(false);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      NodeState state = value instanceof NodeState ? (NodeState) value : NodeState.N;
      setSelected(state != NodeState.N);
      setEnabled(state != NodeState.H);
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      return this;
   }
}
