/*
 * Shows a window with a tree column beside one value column per entry, all driven by one
 * TreeItemTableModel. The registry state is saved when the window opens. Closing with changes asks
 * the user whether to keep them, which refreshes the session, or to discard them, which restores
 * the saved state; cancelling keeps the window open. finish reports the result to the listener and
 * leaves the window stack. The static accessors let helper classes such as the mouse adapter reach
 * the table, model, tree and frame.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The grid of the project's items against the entries of the selection list: one value per item and entry.
 */
class TableEditorPanel {
    private final boolean readOnly;
    private final Session context;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final RowSelectTree tree;
    private final TreeItemTableModel model;
    private final JTable table;
    private boolean modified = false;
    private boolean finished = false;

    TableEditorPanel(Session context, IndexCallback listener, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        // When the session is not safe the window is read-only, and closing it never asks.
        this.readOnly = !Session.isSafe(context);
        // The snapshot must be taken before any edit so that a discard on close can roll the edits
        // back.
        context.getRegistry().saveState();

        frame = Messages2.createFrame(title, gc);
        // The window manager's close is routed through close() so that the confirm step cannot be
        // skipped.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        tree = new RowSelectTree(new ObjectTreeModel(context, null));
        tree.setRowOffset(0);
        model = new TreeItemTableModel(context, tree);
        // The model decorates the tree's rows, and the tree also renders the JTree column, so both
        // are given the same row height to keep their rows aligned.
        tree.setRowDecorator(model);

        table = new JTable(model);
        int h = LookAndFeelConfig.getScaledHeight();
        table.setRowHeight(h);
        tree.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(Value.class, new ItemTypeRenderer(SwingConstants.CENTER));
        table.setCellSelectionEnabled(true);
        table.addMouseListener(new CellValueMouseAdapter(this, null));
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            TableColumn column = cm.getColumn(i);
            // The tree column, at model index 0, gets 400 pixels; each value column gets 80.
            column.setPreferredWidth(table.convertColumnIndexToModel(i) == 0 ? 400 : 80);
        }
        cp.add(new JScrollPane(table));

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getUndoManager());
        toolbar.add(ButtonFactory.create());
        cp.add(toolbar, java.awt.BorderLayout.NORTH);

        WindowHelper.setup(frame);
        WindowHelper.finish(frame);
        WindowNavigator.push(context, frame);
    }

    /** Redraws the grid after a value was changed. */
    void refresh() {
        model.fireTableDataChanged();
        // Only refresh marks the window as modified, so an edit that is not followed by refresh
        // will not prompt on close.
        modified = true;
    }

    private void close() {
        // The finished flag stops a second close from reporting to the listener twice.
        if (finished)
            return;
        if (readOnly || !modified) {
            finish(0);
            return;
        }
        // An answer of 0 keeps the changes and 1 discards them; any other answer, such as cancel,
        // leaves the window open and still modified.
        switch (Dialogs.askConfirm(title, frame.getGraphicsConfiguration())) {
        case 0:
            context.refreshAll();
            finish(0);
            break;
        case 1:
            context.getRegistry().restoreState();
            finish(1);
            break;
        default:
        }
    }

    private void finish(int result) {
        finished = true;
        context.getSessionTimer().reportWarnings();
        if (listener != null)
            listener.onIndex(result);
        WindowNavigator.pop(context);
    }

    // Accessors for the window's helper classes
    static JTable getTable(TableEditorPanel panel) {
        return panel.table;
    }

    static TreeItemTableModel getModel(TableEditorPanel panel) {
        return panel.model;
    }

    static RowSelectTree getClickHandler(TableEditorPanel panel) {
        return panel.tree;
    }

    static Window getParentWindow(TableEditorPanel panel) {
        return panel.frame;
    }

    static void flushEdits(TableEditorPanel panel) {
        // Commits a cell edit that is still in progress so that its value reaches the model.
        if (panel.table.isEditing())
            panel.table.getCellEditor().stopCellEditing();
    }
}
