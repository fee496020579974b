package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** What a window hands to the panels it shows: its frame, its actions, the items shown and the table bindings. */
class WindowContext {
    JFrame window;
    Action firstAction;
    Action secondAction;
    Action thirdAction;
    Action closeAction;
    Map<Group, Row> nodeMap;
    ItemSet items;
    InputMap keyMap;
    ActionMap actionMap;
    JPopupMenu menuModel;
    /** The profiles the grid shows as columns; null shows all of the project's. */
    List<Person> tableConfig;
    /** The text the tables' find asks for, kept for every tab of the window. */
    final Document filterConfig = new PlainDocument();
    final Action expandAll = new TreeAction(true);
    final Action collapseAll = new TreeAction(false);

    WindowContext(Session session) {
    }

    /** Opens or folds every row of the tree table whose popup menu it is called from. */
    private static final class TreeAction extends AbstractAction {
        private final boolean expand;

        TreeAction(boolean expand) {
            this.expand = expand;
            Messages2.initAction(this, null);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Component source = (Component) e.getSource();
            if (source.getParent() instanceof JPopupMenu) {
                source = ((JPopupMenu) source.getParent()).getInvoker();
            }
            TreeTablePanel panel = (TreeTablePanel) SwingUtilities.getAncestorOfClass(TreeTablePanel.class, source);
            if (panel == null) {
                return;
            }
            JTree tree = TreeTablePanel.getTree(panel);
            if (expand) {
                for (int row = 0; row < tree.getRowCount(); row++) {
                    tree.expandRow(row);
                }
            } else {
                for (int row = tree.getRowCount() - 1; row > 0; row--) {
                    tree.collapseRow(row);
                }
            }
            TreeTablePanel.getTableModel(panel).fireTableDataChanged();
        }
    }
}
