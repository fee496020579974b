package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Impact or risk of the project per item: the item tree with the values the analysis gives each row.
 */
class ItemView implements TreeState, IndexCallback {
    private final Session session;
    private final AnalysisKind kind;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final ItemTree2 sideTable;
    private final Set<Object> selectedItems = new HashSet<>();
    private final SelectionTablePanel panel;
    private boolean finished = false;

    ItemView(Session session, AnalysisKind kind, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.kind = kind;
        this.listener = listener;
        this.title = title;

        frame = Messages2.createFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        sideTable = new ItemTree2(session, buildRootNode(session));
        sideTable.setRootVisible(false);
        sideTable.setCellRenderer(new ItemCellRenderer(session));
        panel = new SelectionTablePanel(this, null, sideTable);
        cp.add(panel, BorderLayout.CENTER);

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

    /** The project, its registry, and the items below it with their sub-items. */
    static DefaultMutableTreeNode buildRootNode(Session session) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(session);
        DefaultMutableTreeNode registryNode = new DefaultMutableTreeNode(session.getRegistry());
        root.add(registryNode);
        for (ProjectNode node : session.getRegistry().getElements()) {
            if (node.getParent() == null)
                registryNode.add(buildItemNode(node));
        }
        return root;
    }

    private static DefaultMutableTreeNode buildItemNode(ProjectNode node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        for (ProjectNode child : node.getChildren())
            treeNode.add(buildItemNode(child));
        return treeNode;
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
        if (result == 0)
            panel.refresh();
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
        return sideTable;
    }

    @Override
    public JTree getTree() {
        return sideTable;
    }

    @Override
    public String toString() {
        return title;
    }

    // Accessors for the view's actions
    static void refresh(ItemView view) {
        view.panel.refresh();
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

    static TreeRowsTableModel getTableModel(ItemView view) {
        return SelectionTablePanel.getModel(view.panel);
    }

    static AnalysisKind getKind(ItemView view) {
        return view.kind;
    }

    static ValueResolver getTable(ItemView view) {
        return view.session.getSpellIndex();
    }

    static String getSession(ItemView view) {
        return view.title;
    }
}
