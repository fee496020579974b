/*
 * Builds a window with a tree of project items, the items each depends on and the ratings per
 * threat group, all drawn inside a table. The tree and the table share row indexes and row height,
 * so table row n is tree row n. Presses on the table toggle an item's selection or fold a row, and
 * then refresh the model. One selection set is shared by the table model, the per-person tabs and
 * the toolbar actions. Closing goes through close, which notifies the listener once and pops the
 * window from the navigator.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Impact or risk per item: each item with the items it depends on and, below them, the values per threat group.
 */
class ItemView implements IndexCallback, TreeState {
    private final Session session;
    private final ViewMode kind;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final ItemTree2 tree;
    /**
     * The one set handed to the table model and returned by getSelection, getSelected and
     * getSelectedItems. Changes made through any of them are seen by all.
     */
    private final Set<Object> selectedItems = new HashSet<>();
    private final ObfuscatedTableModel tableModel;
    private final JTable table;
    private final List<SelectionTablePanel> panels = new ArrayList<>();
    /**
     * Set on the first close so the listener and the navigator pop are not triggered twice.
     */
    private boolean finished = false;

    ItemView(Session session, ViewMode kind, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.kind = kind;
        this.listener = listener;
        this.title = title;

        frame = Messages2.createFrame(title, gc);
        // The frame is not closed by Swing; the window listener below routes the close to close().
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        List<ProjectNode> rootNodes = new ArrayList<>();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(session);
        for (ProjectNode node : session.getRegistry().getElements()) {
            // Items that have their own children are skipped. Only the rest become top-level rows
            // and enter rootNodes.
            if (node.hasOwnChildren())
                continue;
            rootNodes.add(node);
            root.add(buildItemNode(node));
        }
        tree = new ItemTree2(session, root);
        // The root only holds the session, so hiding it makes the items the first visible rows.
        tree.setRootVisible(false);
        tableModel = new ObfuscatedTableModel(session, kind, tree, rootNodes, selectedItems);
        table = new JTable(tableModel);
        int h = LookAndFeelConfig.getScaledHeight();
        table.setRowHeight(h);
        // Both must use the same height. ItemTree2 shifts its painting by row index times this
        // height to show the right tree row in each table row.
        tree.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        // Cells of columns whose class is JTree are drawn by the tree itself, one tree row per
        // table row.
        table.setDefaultRenderer(JTree.class, tree);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                // rowAtPoint gives -1 for a press below the last row.
                if (row < 0)
                    return;
                if (col == 0) {
                    Object item = tableModel.valueAtRow(row);
                    // remove returns false when the item was absent, so a press adds an unselected
                    // item and removes a selected one.
                    if (item != null && !selectedItems.remove(item))
                        selectedItems.add(item);
                } else if (col == 1 && e.getClickCount() > 1) {
                    // The table row index is used directly as the tree row, which works because
                    // the two share rows.
                    if (tree.isExpanded(row))
                        tree.collapseRow(row);
                    else
                        tree.expandRow(row);
                }
                // Runs after every press on a row, since folding changes the row count and
                // toggling changes the shown selection.
                tableModel.fireTableDataChanged();
            }
        });
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(title, new JScrollPane(table));
        // Adds one tab per person after the main table tab, titled with the first name and using
        // the last name as its tooltip.
        for (Person person : session.getProfiles().getPersons()) {
            SelectionTablePanel panel = new SelectionTablePanel(this, person, tree);
            panels.add(panel);
            tabs.addTab(person.getFirstName(), null, panel, person.getLastName());
        }
        cp.add(tabs, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new SelectFromListAction(this));
        toolbar.add(new SelectMatchingAction(this));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new RefreshAction5(this));
        toolbar.add(ButtonFactory.create());
        cp.add(toolbar, BorderLayout.NORTH);

        WindowHelper.setup(frame);
        WindowHelper.finish(frame);
        WindowNavigator.push(session, frame);
    }

    /** An item, the items it depends on, and below each of them the values per threat group. */
    private DefaultMutableTreeNode buildItemNode(ProjectNode node) {
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(node);
        for (ProjectNode partner : node.getUpstream()) {
            // A partner without dependency info is left out of the tree.
            FolderPairNode pair = node.getDependencyInfo(partner);
            if (pair == null)
                continue;
            DefaultMutableTreeNode pairNode = new DefaultMutableTreeNode(pair);
            // Only groups with a report entry for the pair's second element get a rating row. A
            // pair node with none is still added, as an empty node.
            for (Category3 group : session.getGroups()) {
                Adjustment rating = session.getReports().findEntry(pair.getSecond(), group);
                if (rating != null)
                    pairNode.add(new DefaultMutableTreeNode(new RatingKey(pair.getFirst(), rating)));
            }
            itemNode.add(pairNode);
        }
        return itemNode;
    }

    private void close() {
        if (finished)
            return;
        finished = true;
        if (listener != null)
            listener.onIndex(0);
        WindowNavigator.pop(session);
    }

    @Override
    public void onIndex(int result) {
        // Other results are ignored.
        if (result == 0)
            tableModel.fireTableDataChanged();
    }

    @Override
    public Session getAppState() {
        return session;
    }

    @Override
    public Set getSelection() {
        return selectedItems;
    }

    @Override
    public Set getSelected() {
        return selectedItems;
    }

    @Override
    public ItemTree2 getSideTable() {
        return tree;
    }

    @Override
    public JTree getTree() {
        return tree;
    }

    // Accessors for the view's actions
    static void refresh(ItemView view) {
        view.tableModel.fireTableDataChanged();
        for (SelectionTablePanel panel : view.panels)
            panel.refresh();
        view.table.repaint();
    }

    static JFrame getFrame(ItemView view) {
        return view.frame;
    }

    static Session getDocument(ItemView view) {
        return view.session;
    }

    static Set<Object> getSelectedItems(ItemView view) {
        return view.selectedItems;
    }

    static ObfuscatedTableModel getTableModel(ItemView view) {
        return view.tableModel;
    }

    static ViewMode getKind(ItemView view) {
        return view.kind;
    }

    static ValueResolver getTable(ItemView view) {
        return view.session.getSpellIndex();
    }

    /**
     * Returns the window title, not the session.
     */
    static String getSession(ItemView view) {
        return view.title;
    }
}
