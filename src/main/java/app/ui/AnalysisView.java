/*
 * Builds a window with one tab for the whole project and one tab per profile person, all reading
 * one shared tree of registry groups, items and the per-group adjustments under each item. The
 * main tab is a table whose rows follow the tree's visible rows, with the tree drawn as the
 * renderer for tree-typed cells. Clicks toggle the shared selection set or fold tree rows, then
 * ask the table to redraw. A refresh redraws the table and every person panel. Closing runs once:
 * it tells the listener, then pops the window from the session's window stack.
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
 * Impact or risk of the whole project: groups, items and, below each item, its values per threat group and profile.
 */
class AnalysisView implements ResultState {
    private final Session session;
    private final IndexCallback listener;
    private final JFrame frame;
    private final ItemTree2 tree;
    /**
     * Holds the user objects of rows ticked in column 0; the table model and the panels see this
     * same set.
     */
    private final Set<Object> selection = new HashSet<>();
    private final List<ResultTablePanel> panels = new ArrayList<>();
    private final ImpactTableModel tableModel;
    private final JTable table;
    /**
     * Set by the first close, so a second close request tells the listener and pops the navigator
     * only once.
     */
    private boolean finished = false;

    AnalysisView(Session session, ViewMode kind, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.listener = listener;

        frame = Messages2.createFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        // The root wraps the session, its single child the registry, and below that one node per
        // group holding the recursively built item nodes.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(session);
        DefaultMutableTreeNode registryNode = new DefaultMutableTreeNode(session.getRegistry());
        root.add(registryNode);
        for (Collapsible group : session.getRegistry().getGroups()) {
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (ProjectNode node : group.getItems())
                groupNode.add(buildItemNode(node));
            registryNode.add(groupNode);
        }
        tree = new ItemTree2(session, root);
        tableModel = new ImpactTableModel(session, kind, tree, selection);
        table = new JTable(tableModel);
        int h = LookAndFeelConfig.getScaledHeight();
        table.setRowHeight(h);
        tree.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        // Cells whose column class is JTree are drawn by the tree itself, so the table rows must
        // line up with the tree's visible rows.
        table.setDefaultRenderer(JTree.class, tree);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // The view column is turned into the model column, so the checks for columns 0 and
                // 1 still work if the view order differs.
                int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                if (row < 0)
                    return;
                if (col == 0) {
                    // A table row index is used directly as a tree row, which relies on the table
                    // model listing the tree's visible rows in order.
                    Object item = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                    // Toggles membership: when the object was in the set it is removed, and
                    // otherwise it is added.
                    if (!selection.remove(item))
                        selection.add(item);
                } else if (col == 1 && e.getClickCount() > 1) {
                    if (tree.isExpanded(row))
                        tree.collapseRow(row);
                    else
                        tree.expandRow(row);
                }
                // Fired after every press on a row, even one that changed nothing, because folding
                // or unfolding changes the number and order of rows.
                tableModel.fireTableDataChanged();
            }
        });
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(title, new JScrollPane(table));
        // One extra tab per person, labelled with the first name and given the last name as its
        // tooltip.
        for (Person person : session.getProfiles().getPersons()) {
            ResultTablePanel panel = new ResultTablePanel(this, person, tree);
            panels.add(panel);
            tabs.addTab(person.getFirstName(), null, panel, person.getLastName());
        }
        cp.add(tabs, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(ButtonFactory.create());
        cp.add(toolbar, BorderLayout.NORTH);

        WindowHelper.setup(frame);
        WindowHelper.finish(frame);
        WindowNavigator.push(session, frame);
    }

    /** An item, its sub-items, and its values per threat group. */
    private DefaultMutableTreeNode buildItemNode(ProjectNode node) {
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(node);
        for (ProjectNode child : node.getChildren())
            itemNode.add(buildItemNode(child));
        // After the sub-items, one leaf per threat group that has a report entry for this item;
        // groups without an entry add nothing.
        for (Category3 group : session.getGroups()) {
            Adjustment adjustment = session.getReports().findEntry(node, group);
            if (adjustment != null)
                itemNode.add(new DefaultMutableTreeNode(new NodeWrapper(adjustment)));
        }
        return itemNode;
    }

    @Override
    public Session getAppState() {
        return session;
    }

    @Override
    public Set getSelection() {
        return selection;
    }

    @Override
    public ItemTree2 getSideTable() {
        return tree;
    }

    @Override
    public void refresh() {
        tableModel.fireTableDataChanged();
        for (ResultTablePanel panel : panels)
            panel.refresh();
    }

    @Override
    public void onIndex(int result) {
        // Only result 0 triggers a refresh; other codes are ignored.
        if (result == 0)
            refresh();
    }

    private void close() {
        if (finished)
            return;
        finished = true;
        // The listener may be null; when set, it gets 0, the same code that makes this view
        // refresh in onIndex.
        if (listener != null)
            listener.onIndex(0);
        WindowNavigator.pop(session);
    }
}
