/*
 * Hosts a window for editing item values per project. The constructor snapshots the session
 * registry, creates an ItemRepository, adds menus and toolbar, and lays out a JTable whose
 * JTree-typed cells are drawn by an item tree. The tree's root has two branches: top-level
 * projects with their groups, and groups with their projects. Helper classes reach the window's
 * state through the static accessors. Leaving ends in commit, which saves and refreshes, or
 * rollback, which restores the snapshot. Either one notifies the listener, pops the frame from
 * WindowNavigator and sets finished, so a second call does nothing.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The project management window hosting the item tree, table, and toolbar.
 */
public class MainWindow implements Task {
    /**
     * True when Session.isSafe(context) is false. It hides the menu bar and move buttons, skips
     * edit key bindings, and stops commit from saving.
     */
    private final boolean readOnly;
    private final Session context;
    private final ItemRepository repository;
    private final String title;
    private final JFrame frame;
    /**
     * Set by whichever of commit or rollback runs first, making both one-shot.
     */
    private boolean finished = false;
    /**
     * Set by execute and read by isDone; nothing here clears it.
     */
    private boolean modified = false;
    private final IndexCallback listener;
    private ItemTree2 tree;
    private JTable table;
    private ItemTableModel2 tableModel;
    private final NewItemAction newAction;
    private final DeleteItemAction deleteAction;
    private final EditItemAction editAction;
    private JScrollPane scrollPane;
    private final CellAccessor cellAccessor;
    /**
     * Read by index 0 to 5 for the empty-project message, menu names and the layout constraints of
     * toolbar and scroll pane.
     */
    private static final String[] labels;

    static {
        // Two packed blocks of length-prefixed segments, each segment xor-masked
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int mask = 84;
        int length = 5;
        int pos = -1;
        boolean lastBlock = false;
        while (packed.length() > 0) {
            ++pos;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0: {
                        salt = 127;
                        break;
                    }
                    case 1: {
                        salt = 20;
                        break;
                    }
                    case 2: {
                        salt = 13;
                        break;
                    }
                    case 3: {
                        salt = 43;
                        break;
                    }
                    case 4: {
                        salt = 125;
                        break;
                    }
                    case 5: {
                        salt = 113;
                        break;
                    }
                    default: {
                        salt = 94;
                        break;
                    }
                }
                // Each char is XORed with mask ^ salt, where salt cycles through seven values by
                // index modulo 7.
                chars[index] = (char)(chars[index] ^ (mask ^ salt));
                ++index;
            } while (index < chars.length);
            // Each segment is interned and stored at the next free slot of decoded.
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos < packed.length()) {
                // The char just after a segment gives the length of the next segment.
                length = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block is used up, the loop switches to the second block with its own
            // mask and first length; lastBlock stops it after that block.
            packed = "";
            mask = 33;
            length = 6;
            pos = -1;
            lastBlock = true;
        }
        labels = decoded;
    }

    /**
     * Creates a new main window.
     *
     * @param context the session context
     * @param listener the callback to notify on commit or rollback
     * @param title the window title
     * @param configuration the graphics configuration
     */
    public MainWindow(Session context, IndexCallback listener, String title, GraphicsConfiguration configuration) {
        this.context = context;
        this.listener = listener;
        this.readOnly = !Session.isSafe(context);
        // The registry state is saved before anything can change it, so that rollback can restore
        // it.
        context.getRegistry().saveState();
        this.repository = new ItemRepository(context);
        this.title = title;
        this.frame = Messages2.createFrame(this.title, configuration);
        // The frame does not close by itself; closing is left to the WindowCloser listener added
        // next.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloser(this, null));
        Container cp = this.frame.getContentPane();
        // With no top-level project nodes, a failure message naming the main store's root label is
        // shown, but the window still opens.
        if (this.repository.getTopLevelNodes().size() == 0) {
            Item2 category = StoreFacade.getMainStore().getRootNode();
            Dialogs.showFailure(this.title, context, 
                Messages2.format(labels[0], category == null ? null : category.getLabel()));
        }
        // CellBinder reads the table model and repository through the static accessors, so it only
        // works once buildTable has run.
        this.cellAccessor = new CellBinder(this, null);
        // The three item actions are always created, but they are attached to menus and key
        // bindings only when the window is editable.
        this.newAction = new NewItemAction(this);
        this.deleteAction = new DeleteItemAction(this);
        this.editAction = new EditItemAction(this);
        if (!this.readOnly) {
            JMenuBar menuBar = new JMenuBar();
            this.frame.setJMenuBar(menuBar);
            JMenu mainMenu = new JMenu(Messages2.localize(labels[3], TextCase.Sentence));
            menuBar.add(mainMenu);
            mainMenu.add(this.newAction);
            mainMenu.add(this.deleteAction);
            JMenu dataMenu = new JMenu(Messages2.localize(labels[5], TextCase.Sentence));
            menuBar.add(dataMenu);
            dataMenu.add(new ImportAction(this));
            dataMenu.add(new ExportAction(this));
            JMenu helpMenu = new JMenu(Messages2.localize(labels[2], TextCase.Sentence));
            menuBar.add(helpMenu);
            helpMenu.add(new HelpAction(this));
        }
        // The table is built before the toolbar is added, and before the frame is set up and
        // finished.
        this.buildTable();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        if (!this.readOnly) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(new MoveUpAction(this));
            toolbar.add(new MoveDownAction(this));
        }
        toolbar.add(Box.createHorizontalGlue());
        // The session's undo manager is added to the toolbar as a component.
        toolbar.add(context.getUndoManager());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new RefreshAction(this));
        toolbar.add(ButtonFactory.create());
        toolbar.add(new SettingsAction(this));
        cp.add(toolbar, labels[1]);
        WindowHelper.setup(this.frame);
        WindowHelper.finish(this.frame);
        // Pushed once here; commit and rollback each pop it, and finished keeps that to a single
        // pop.
        WindowNavigator.push(context, this.frame);
    }

    /**
     * Builds the table from the current item tree.
     */
    private void buildTable() {
        boolean keys = TreeNode4.getNodeCache() != null;
        // A new tree is created on every call, so rebuilds discard the old tree's expansion;
        // restoreExpansion carries it over.
        this.tree = new ItemTree2(this.context, this.buildRootNode());
        this.tree.setVisibleDepth(2);
        this.tree.setCellRenderer(new ItemCellRenderer(this.context));
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // The model is built from both the repository and the tree, so the tree must exist first.
        this.tableModel = new ItemTableModel2(this.repository, this.tree);
        this.table = new JTable(this.tableModel);
        int rowHeight = LookAndFeelConfig.getScaledHeight();
        this.table.setRowHeight(rowHeight);
        // Table and tree share one row height so the tree rows drawn in the table line up with the
        // table's rows.
        this.tree.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        TableColumnModel cm = this.table.getColumnModel();
        JTableHeader th = this.table.getTableHeader();
        th.setReorderingAllowed(false);
        this.table.setTableHeader(th);
        // The tree itself renders JTree-typed cells, which puts tree rows inside the table.
        this.table.setDefaultRenderer(JTree.class, this.tree);
        this.table.setDefaultRenderer(Value.class, new ItemTypeRenderer(0));
        this.table.setCellSelectionEnabled(true);
        this.table.addMouseListener(new CellSelectionMouseAdapter(this, null));
        if (this.context.isMode1()) {
            // Arrow key handling is only installed when the session is in mode 1.
            this.table.addKeyListener(new ArrowKeyHandler(this, null));
        }
        if (!this.readOnly) {
            TableBindings.bindEdit(this.table, this.editAction);
            TableBindings.bindNew(this.table, this.newAction);
            TableBindings.bindDelete(this.table, this.deleteAction);
        }
        int columnCount = cm.getColumnCount();
        int x = 0;
        Container cp;
        while (true) {
            if (x < columnCount) {
                TableColumn column = cm.getColumn(x);
                cp = this.table;
                if (!keys) {
                    break;
                }
                // The model's column 0 is given preferred width 500 and every other column 100;
                // for example, three columns ask for 500, 100 and 100.
                if (this.table.convertColumnIndexToModel(x) == 0) {
                    column.setPreferredWidth(500);
                    if (!keys) {
                        column.setPreferredWidth(100);
                    }
                } else {
                    column.setPreferredWidth(100);
                }
                ++x;
                if (keys) {
                    continue;
                }
            }
            cp = this.frame.getContentPane();
            break;
        }
        // On a rebuild the old scroll pane is removed first, so the container never holds two
        // tables.
        if (this.scrollPane != null) {
            cp.remove(this.scrollPane);
        }
        this.scrollPane = new JScrollPane(this.table);
        cp.add(this.scrollPane, labels[4]);
        // validate re-lays the container after the scroll pane swap.
        cp.validate();
    }

    /**
     * Builds the root node of the item tree.
     *
     * @return the root tree node
     */
    private DefaultMutableTreeNode buildRootNode() {
        // InfoNode's first argument is a kind code: 0 root, 1 source branch, 2 project, 3 group
        // under a project, 4 project-files branch, 5 group, 6 project under a group.
        InfoNode rootNode = new InfoNode(0, this.context);
        rootNode.add(this.buildSourceNodes());
        rootNode.add(this.buildKeyNodes());
        return rootNode;
    }

    /**
     * Builds the source folders subtree of the item tree.
     *
     * @return the source folder tree node
     */
    private MutableTreeNode buildSourceNodes() {
        RuleRegistry registry = StoreFacade.getMainStore();
        boolean keys = TreeNode4.getNodeCache() != null;
        // The source branch wraps the main store's root node and gets one child per top-level
        // project node.
        InfoNode folderNode = new InfoNode(1, registry.getRootNode());
        for (ProjectNode project : this.repository.getTopLevelNodes()) {
            if (!keys) {
                return folderNode;
            }
            folderNode.add(this.buildItemNode(project));
            if (!keys) {
                break;
            }
        }
        return folderNode;
    }

    /**
     * Builds an item subtree for a source folder.
     *
     * @param folder the source folder
     * @return the item tree node
     */
    private DefaultMutableTreeNode buildItemNode(ProjectNode folder) {
        boolean keys = TreeNode4.getNodeCache() != null;
        DefaultMutableTreeNode itemNode = new InfoNode(2, folder);
        // Groups come from the repository for this project, and each one is cast to Group.
        Iterator<?> iterator = this.repository.getGroupsOf(folder).iterator();
        while (iterator.hasNext()) {
            Group key = (Group) iterator.next();
            if (!keys) {
                return itemNode;
            }
            // The leaf stores both the group and its project, so the same group can appear under
            // several projects.
            itemNode.add(new InfoNode(3, key, folder));
            if (!keys) {
                break;
            }
        }
        return itemNode;
    }

    /**
     * Builds the category keys subtree of the item tree.
     *
     * @return the category keys tree node
     */
    private MutableTreeNode buildKeyNodes() {
        boolean keys = TreeNode4.getNodeCache() != null;
        ModuleGraph projectFiles = this.context.getProjectFiles();
        // This branch turns the source view around: groups first, each listing the projects that
        // use it.
        InfoNode folderNode = new InfoNode(4, projectFiles);
        for (Group key : this.repository.getGroups()) {
            if (!keys) {
                return folderNode;
            }
            folderNode.add(this.buildKeyNode(key));
            if (!keys) {
                break;
            }
        }
        return folderNode;
    }

    /**
     * Builds a key subtree for a category key.
     *
     * @param key the category key
     * @return the key tree node
     */
    private DefaultMutableTreeNode buildKeyNode(Group key) {
        boolean keys = TreeNode4.getNodeCache() != null;
        DefaultMutableTreeNode keyNode = new InfoNode(5, key);
        Iterator<?> iterator = this.repository.getProjectsOf(key).iterator();
        while (iterator.hasNext()) {
            ProjectNode folder = (ProjectNode) iterator.next();
            if (!keys) {
                return keyNode;
            }
            // The leaf stores the project and the group, in the reverse order of the kind-3
            // leaves.
            keyNode.add(new InfoNode(6, folder, key));
            if (!keys) {
                break;
            }
        }
        return keyNode;
    }

    /**
     * Saves changes and notifies the listener.
     */
    private void commit() {
        // After either commit or rollback has run, both return at once.
        if (this.finished) {
            return;
        }
        // Read-only windows skip saving and refreshing but still report warnings, notify the
        // listener and pop the frame.
        if (!this.readOnly) {
            this.repository.save();
            this.context.refreshAll();
        }
        this.context.getSessionTimer().reportWarnings();
        if (this.listener != null) {
            // The listener gets 0 on commit and 1 on rollback.
            this.listener.onIndex(0);
        }
        WindowNavigator.pop(this.context);
        this.finished = true;
    }

    /**
     * Discards changes and notifies the listener.
     */
    private void rollback() {
        if (this.finished) {
            return;
        }
        // Restores the registry state saved in the constructor; the repository is not saved on
        // this path.
        this.context.getRegistry().restoreState();
        this.context.getSessionTimer().reportWarnings();
        if (this.listener != null) {
            this.listener.onIndex(1);
        }
        WindowNavigator.pop(this.context);
        this.finished = true;
    }

    @Override
    public boolean isDone() {
        // True only for an editable window on which execute has run at least once.
        return !this.readOnly && this.modified;
    }

    @Override
    public void execute() {
        // Refreshes every table cell, then marks the window as modified.
        this.tableModel.fireTableDataChanged();
        this.modified = true;
    }

    /**
     * Restores the tree expansion state after a rebuild.
     */
    private void restoreExpansion() {
        // Expanded paths are captured before buildTable replaces this.tree, then expanded again on
        // the new tree.
        boolean keys = TreeNode4.getNodeCache() != null;
        List<TreePath> listExpandedNodes = new ArrayList<TreePath>();
        TreePath nodePath = this.tree.getPathForRow(0);
        // Collects the expanded paths below the path of row 0.
        Enumeration<TreePath> e = this.tree.getExpandedDescendants(nodePath);
        while (true) {
            if (e.hasMoreElements()) {
                listExpandedNodes.add(e.nextElement());
                if (!keys) {
                    break;
                }
                continue;
            }
            this.buildTable();
            break;
        }
        for (TreePath nodePath2 : listExpandedNodes) {
            this.tree.expandPath(nodePath2);
            if (!keys) {
                break;
            }
        }
    }

    // Accessors for the window's helper classes
    static boolean isReadOnly(MainWindow window) {
        return window.readOnly;
    }

    static ItemTree2 getTree(MainWindow window) {
        return window.tree;
    }

    static ItemRepository getRepository(MainWindow window) {
        return window.repository;
    }

    /**
     * Rebuilds go through restoreExpansion so the user's expanded rows survive the new tree.
     */
    static void rebuild(MainWindow window) {
        window.restoreExpansion();
    }

    static JTable getTable(MainWindow window) {
        return window.table;
    }

    static CellAccessor getCellAccessor(MainWindow window) {
        return window.cellAccessor;
    }

    static ItemTableModel2 getTableModel(MainWindow window) {
        return window.tableModel;
    }

    static Session getContext(MainWindow window) {
        return window.context;
    }

    static JFrame getFrame(MainWindow window) {
        return window.frame;
    }

    static String getTitle(MainWindow window) {
        return window.title;
    }

    /**
     * Helpers end the window through these two accessors; whichever runs first wins.
     */
    static void commitChanges(MainWindow window) {
        window.commit();
    }

    static void discardChanges(MainWindow window) {
        window.rollback();
    }
}
