/*
 * Builds a dialog holding a read-only three-column table and a toolbar with only a close button.
 * Callers fill it through loadItems and show it with setVisible. loadItems gathers the outgoing
 * and incoming links of each given node, or of each node inside a given group, into an ordered
 * set. It then replaces the table's rows with one row per link: source, target and label text.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

/** A window listing the dependency links, incoming and outgoing, of the items chosen in a dependency editor. */
class RemoveDialog {
  private final JDialog dialog;
  private final DefaultTableModel model;

  RemoveDialog(Session session, String title, Window parentWindow) {
    dialog = new JDialog(parentWindow);
    dialog.setTitle(title);
    // All three column headers use the same text.
    String column = Messages2.get("");
    model = new DefaultTableModel(new Object[] { column, column, column }, 0) {
      // No cell can be edited, so the table only displays links.
      @Override
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };
    JTable table = new JTable(model);
    table.setRowHeight(LookAndFeelConfig.getScaledHeight());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    // The glue pushes the close button to the far end of the toolbar.
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new CloseDialogAction(dialog));
    dialog.getContentPane().add(toolBar, BorderLayout.NORTH);
    dialog.getContentPane().add(new JScrollPane(table));
    dialog.setSize(WindowHelper.sizeFor(dialog, 50, 50));
    WindowHelper.centerOn((Component) dialog);
  }

  void setVisible(boolean visible) {
    dialog.setVisible(visible);
  }

  /** Empties the list. */
  void reset() {
    model.setRowCount(0);
  }

  /** Lists the links of the given items, and of the items of the given groups. */
  void loadItems(List items) {
    // A LinkedHashSet drops links that are added again and keeps the order in which links were
    // first met.
    Set<Connector> links = new LinkedHashSet<>();
    for (Object item : items) {
      // Items that are neither groups nor nodes are skipped.
      if (item instanceof Collapsible) {
        for (ProjectNode node : ((Collapsible) item).getItems()) {
          collect(node, links);
        }
      } else if (item instanceof ProjectNode) {
        collect((ProjectNode) item, links);
      }
    }
    // The old rows are cleared only after collecting, so each load replaces the whole previous
    // list.
    reset();
    for (Connector link : links) {
      model.addRow(new Object[] { link.getSource(), link.getTarget(), link.getLabelText() });
    }
  }

  private static void collect(ProjectNode node, Set<Connector> links) {
    links.addAll(node.getOutgoingLinks().values());
    links.addAll(node.getIncomingLinks().values());
  }
}
