/*
 * Opens a window whose table shows the project's item tree in the first column and one column per
 * profile, each cell holding the item's override for that profile. The constructor saves every
 * element's overrides before any edit, and the table model marks itself modified on each
 * setValueAt. Closing the window goes through close, which keeps the edits, restores the saved
 * overrides or leaves the window open. finish then reports 0 or 1 to the listener and pops the
 * window from the session's navigator.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * The grid of the project's items against its profiles: the level, amount and note each item has per profile.
 */
class ValueTablePanel {
    private final boolean readOnly;
    private final Session context;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final RowSelectTree tree;
    private final ProfileTableModel model;
    private final JTable table;
    private boolean finished = false;

    ValueTablePanel(Session context, IndexCallback listener, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        // Negation of Session.isSafe; when set, close skips the confirmation.
        this.readOnly = !Session.isSafe(context);
        // This snapshot is what restoreOverrides brings back when the user discards the edits.
        for (ProjectNode node : context.getRegistry().getElements())
            node.saveOverrides();

        frame = Messages2.createFrame(title, gc);
        // The frame does not close by itself; windowClosing hands over to close, which decides
        // whether the window goes.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        tree = new RowSelectTree(new ObjectTreeModel(context, null));
        model = new ProfileTableModel(context, tree);

        table = new JTable(model);
        int h = LookAndFeelConfig.getScaledHeight();
        // Tree and table share one row height so the tree painted in column 0 lines up with the
        // table rows.
        table.setRowHeight(h);
        tree.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        // Column 0 reports JTree.class, so the tree itself paints the titles there; profile
        // columns paint PropertyOverride values centred.
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(PropertyOverride.class, new ItemTypeRenderer(SwingConstants.CENTER));
        table.setCellSelectionEnabled(true);
        table.addMouseListener(new EditDialogMouseAdapter(this, null));
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            TableColumn column = cm.getColumn(i);
            // The width is chosen by model index, so column 0 is 400 wide and each profile column
            // 100.
            column.setPreferredWidth(table.convertColumnIndexToModel(i) == 0 ? 400 : 100);
        }
        cp.add(new JScrollPane(table));

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getUndoManager());
        toolbar.add(ButtonFactory.create());
        cp.add(toolbar, BorderLayout.NORTH);

        WindowHelper.setup(frame);
        WindowHelper.finish(frame);
        WindowNavigator.push(context, frame);
    }

    private void close() {
        // Stops a second close after finish has already run.
        if (finished)
            return;
        // There is nothing to confirm when edits are not allowed or none were made.
        if (readOnly || !model.modified) {
            finish(0);
            return;
        }
        // Answer 0 keeps the edits and refreshes the session, answer 1 restores the saved
        // overrides, and any other answer leaves the window open.
        switch (Dialogs.askConfirm(title, frame.getGraphicsConfiguration())) {
        case 0:
            context.refreshAll();
            finish(0);
            break;
        case 1:
            for (ProjectNode node : context.getRegistry().getElements())
                node.restoreOverrides();
            finish(1);
            break;
        default:
        }
    }

    private void finish(int result) {
        // Set first so any later windowClosing returns at once.
        finished = true;
        if (listener != null)
            listener.onIndex(result);
        WindowNavigator.pop(context);
    }

    /** Rows are the item tree's rows, columns the profiles. */
    static class ProfileTableModel extends AbstractTableModel {
        private final JTree rows;
        private final List<Person> profiles = new ArrayList<>();
        private boolean modified = false;

        ProfileTableModel(Session context, JTree rows) {
            this.rows = rows;
            // Profiles are copied once, so the columns do not follow later changes to the profile
            // list.
            profiles.addAll(context.getProfiles().getAll());
        }

        @Override
        public int getRowCount() {
            // Follows the tree's visible rows, so expanding or collapsing a branch changes the
            // table's rows.
            return rows.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return profiles.size() + 1;
        }

        @Override
        public String getColumnName(int col) {
            // Column n shows profile n-1; column 0 has no title.
            return col == 0 ? "" : profiles.get(col - 1).getFullName();
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return col == 0 ? JTree.class : PropertyOverride.class;
        }

        Object getRowTitle(int row) {
            TreePath path = rows.getPathForRow(row);
            return path == null ? "" : path.getLastPathComponent();
        }

        ProjectNode getRowNode(int row) {
            TreePath path = rows.getPathForRow(row);
            if (path == null)
                return null;
            // Each row's last path component is cast to TreeNode4; a user object that is not a
            // ProjectNode gives null.
            Object user = ((TreeNode4) path.getLastPathComponent()).getUserObject();
            return user instanceof ProjectNode ? (ProjectNode) user : null;
        }

        Person getColumnScope(int col) {
            // Column 0 and any column past the last profile map to no profile.
            return col < 1 || col > profiles.size() ? null : profiles.get(col - 1);
        }

        @Override
        public Object getValueAt(int row, int col) {
            if (col == 0)
                return getRowTitle(row);
            ProjectNode node = getRowNode(row);
            Person person = getColumnScope(col);
            // Items with children of their own show an empty cell; only the others show the
            // profile's override.
            if (node == null || person == null || node.hasOwnChildren())
                return null;
            return node.getOverride(person);
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            ProjectNode node = getRowNode(row);
            Person person = getColumnScope(col);
            if (node == null || person == null)
                return;
            // A null removes the override, a PropertyOverride replaces it, and any other value
            // leaves the node as it is; every case still marks the model modified and refreshes
            // all cells.
            if (value == null)
                node.removeOverride(person);
            else if (value instanceof PropertyOverride)
                node.setOverride((PropertyOverride) value);
            modified = true;
            fireTableDataChanged();
        }
    }

    // Accessors for the window's helper classes
    static JTable getTable(ValueTablePanel panel) {
        return panel.table;
    }

    static ProfileTableModel getModel(ValueTablePanel panel) {
        return panel.model;
    }

    static RowSelectTree getClickHandler(ValueTablePanel panel) {
        return panel.tree;
    }

    static Session getDialogOwner(ValueTablePanel panel) {
        return panel.context;
    }

    static Component getDialogParent(ValueTablePanel panel) {
        return panel.frame;
    }
}
