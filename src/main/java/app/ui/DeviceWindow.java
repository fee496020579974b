package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * DeviceWindow. Window that shows the project tree of a session together with its menus and tool bar.
 */
public class DeviceWindow
        implements Task {
    private static final String titleKey;
    private static final String pathKey;
    private static final String[] keys;
    private static final String[] strings;
    private final Session device;
    private final ElementRegistry project;
    private final boolean readOnly;                                    // True, if frame must be read-only
    private final IndexCallback callback;
    private final OpenAction openAction;
    private final SaveAction saveAction;
    private final SaveAsAction saveAsAction;
    private final AddItemAction startAction;
    private final AddItemAction stopAction;
    private final ExportAction exportAction;
    private final CutAction cutAction;
    private final PasteAction pasteAction;
    private final DeleteAction deleteAction;
    private final DuplicateAction duplicateAction;
    private final ZoomAction zoomInAction;
    private final ZoomAction zoomOutAction;
    private final UndoAction undoAction;
    private final RedoAction redoAction;
    private final List<ProjectNode> items;
    private final HelpAction helpAction;
    private final LogAction logAction;
    private final SettingsAction settingsAction;
    private final ElementRegistry selectionStore;
    private JFrame frame;
    private String filePath;
    private DefaultTreeModel treeModel;
    private CompletionTree tree;
    private boolean active;
    private TreePanel treePanel;
    private IndexSource progressBar;
    private int savedDismissDelay;                      // Saved value of dismiss delay

    // ========================================
    // Class initialization

    static {
        // Decode string table: chunks of two encoded parts, each chunk preceded by its length
        String[] table = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 6;
        boolean secondPart = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\u0005';
                position = -1;
                key = 48;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = table;

        titleKey = Messages.text(strings[24]);
        pathKey = Messages.text(strings[0]);
        keys = new String[]{titleKey, pathKey};
    }

    // ========================================
    // Frame and menu creation

    /**
     * Creates new device window.
     *
     * @param device         Device
     * @param callback       Callback notified when the window is closed
     * @param filePath       Title of the frame
     * @param configuration  Screen configuration
     */
    public DeviceWindow(Session device,
                        IndexCallback callback, String filePath, GraphicsConfiguration configuration) {
        items = new ArrayList<>();
        selectionStore = device.getRegistry();
        this.device = device;
        this.project = device.getRegistry();
        this.callback = callback;

        readOnly = !Session.isSafe(device);

        // Create actions
        NewFolderAction newAction = new NewFolderAction(this);
        openAction = new OpenAction(this);
        saveAction = new SaveAction(this);
        saveAsAction = new SaveAsAction(this);
        stopAction = new AddItemAction(this, false);
        startAction = new AddItemAction(this, true);
        exportAction = new ExportAction(this);
        cutAction = new CutAction(this);
        pasteAction = new PasteAction(this);
        deleteAction = new DeleteAction(this);
        duplicateAction = new DuplicateAction(this);
        zoomInAction = new ZoomAction(this, true);
        zoomOutAction = new ZoomAction(this, false);
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        MergeNodesAction mergeNodesAction = new MergeNodesAction(this);
        helpAction = new HelpAction(this);
        logAction = new LogAction(this);
        settingsAction = new SettingsAction(this);

        // Create device-related actions
        CommandAction runAction = new CommandAction(this, strings[25]);
        CommandAction pauseAction = new CommandAction(this, strings[3]);
        CommandAction serviceAction = new CommandAction(this, strings[2]);
        ExpandAction expandAction = new ExpandAction(this);
        CollapseAction collapseAction = new CollapseAction(this);
        RenameAction renameAction = new RenameAction(this);
        MoveNodesAction moveNodesAction = new MoveNodesAction(this);
        SearchAction searchAction = new SearchAction(this);

        try {
            // Save a snapshot of the project
            this.project.saveState();
            active = false;

            // Create frame
            this.filePath = filePath;
            frame = Messages.createFrame(this.filePath, configuration);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new CloseListener(this,
                    null));

            Container contentPane = frame.getContentPane();

            // Create menu bar and 4 submenus
            JMenuBar bar = new JMenuBar();
            frame.setJMenuBar(bar);
            JMenu fileMenu = new JMenu(Messages.styledText(strings[21],
                    TextCase.Sentence));
            try {
                bar.add(fileMenu);

                if (Session.isSafe(device)) {
                    fileMenu.add(newAction);
                    fileMenu.add(openAction);
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                fileMenu.add(saveAction);
                if (Session.isSafe(device)) {
                    fileMenu.add(saveAsAction);
                }
            } catch (Exception e) {
                throw e;
            }
            JMenu executeMenu = new JMenu(Messages.styledText(strings[9],
                    TextCase.Sentence));
            bar.add(executeMenu);
            if (Session.isSafe(device)) {
                JMenu bulkMenu = new JMenu(Messages.text(strings[13]));
                try {
                    executeMenu.add(bulkMenu);
                    bulkMenu.add(stopAction);
                    bulkMenu.add(startAction);
                    bulkMenu.add(exportAction);
                    if (helpAction != null) {
                        executeMenu.add(helpAction);
                    }
                } catch (Exception e) {
                    throw e;
                }
                executeMenu.add(logAction);
                executeMenu.add(settingsAction);
            }
            try {
                executeMenu.add(cutAction);
                executeMenu.add(mergeNodesAction);
                executeMenu.add(pasteAction);
                if (Session.isSafe(device)) {
                    try {
                        executeMenu.add(deleteAction);
                        if (Edition.isPaid()) {
                            executeMenu.add(duplicateAction);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } catch (Exception e) {
                throw e;
            }
            if (Session.isSafe(device)) {
                JMenu commandMenu = new JMenu(Messages.text(strings[7]));
                executeMenu.add(commandMenu);
                commandMenu.add(runAction);
                commandMenu.add(pauseAction);
                commandMenu.add(serviceAction);
            }
            if (Session.isSafe(device)) {
                JMenu zoomMenu = new JMenu(Messages2.format(strings[14], Messages.text(strings[11]),
                        Messages.text(strings[26])));
                executeMenu.add(zoomMenu);
                zoomMenu.add(zoomInAction);
                zoomMenu.add(zoomOutAction);
            }
            if (Session.isSafe(device)) {
                JMenu undoMenu = new JMenu(Messages.text(strings[10]));
                executeMenu.add(undoMenu);
                undoMenu.add(undoAction);
                undoMenu.add(redoAction);
            }

            JMenu loadMenu = new JMenu(Messages.styledText(strings[15], TextCase.Sentence));
            bar.add(loadMenu);
            loadMenu.add(new ImportAction(this));

            JMenu inputMenu = new JMenu(Messages.styledText(strings[16],
                    TextCase.Sentence));
            try {
                bar.add(inputMenu);
                inputMenu.add(new ViewAction(this,
                        0));
                inputMenu.add(new ViewAction(this, 1));
                if (Edition.isPaid()) {
                    inputMenu.add(new ViewAction(this,
                            2));
                }
            } catch (Exception e) {
                throw e;
            }

            tree = new DeviceTree(this, device, buildProjectNode(project));
            ToolTipManager manager = ToolTipManager.sharedInstance();
            try {
                savedDismissDelay = manager.getDismissDelay();
                manager.registerComponent(tree);
                manager.setDismissDelay(600000);
                if (helpAction != null) {
                    TableBindings.bindHelp(tree, helpAction);
                }
            } catch (Exception e) {
                throw e;
            }
            TableBindings.bindLog(tree, logAction);
            TableBindings.bindSettings(tree, settingsAction);
            treeModel = (DefaultTreeModel) tree.getModel();
            tree.addSelectionRow(0);
            tree.addMouseListener(new TreeContextMouseAdapter(this));
            treeModel.addTreeModelListener(new TreeChangeListener(project));
            tree.setCellRenderer(new ItemCellRenderer(device));
            tree.initialize();

            JScrollPane treeScrollPane = new JScrollPane(tree);
            treePanel = new TreePanel(treeScrollPane,
                    tree,
                    Messages.text(strings[17]),
                    frame);
            contentPane.add(treeScrollPane, strings[5]);
            if (Session.isSafe(device)) {
                KeyStroke expandKeyStroke = KeyStroke.getKeyStroke(strings[12]);
                tree.registerKeyboardAction(expandAction,
                        strings[10],
                        expandKeyStroke,
                        JComponent.WHEN_FOCUSED);
                KeyStroke collapseKeyStroke = KeyStroke.getKeyStroke(strings[8]);
                tree.registerKeyboardAction(collapseAction,
                        strings[4],
                        collapseKeyStroke,
                        JComponent.WHEN_FOCUSED);
                KeyStroke renameKeyStroke = KeyStroke.getKeyStroke(strings[6]);
                tree.registerKeyboardAction(renameAction,
                        strings[18],
                        renameKeyStroke,
                        JComponent.WHEN_FOCUSED);
                KeyStroke moveKeyStroke = KeyStroke.getKeyStroke(strings[19]);
                tree.registerKeyboardAction(moveNodesAction,
                        strings[23],
                        moveKeyStroke,
                        JComponent.WHEN_FOCUSED);
                KeyStroke searchKeyStroke = KeyStroke.getKeyStroke(strings[1]);
                tree.registerKeyboardAction(searchAction,
                        strings[27],
                        searchKeyStroke,
                        JComponent.WHEN_FOCUSED);
                DragState dragState = new DragState(this, tree);
                new DragScroller(dragState,
                        2);
                new TreeDropHandler(device, dragState);
            }
            progressBar = new IndexSource(1, 1);
            progressBar.setMaximumSize(progressBar.getPreferredSize());
            progressBar.addListener(new CheckBoxTableListener(progressBar,
                    tree));
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(new SelectRowsAction(this));
            toolBar.add(progressBar);
            toolBar.add(new JButton(new RunAction(this)));
            if (Edition.isPaid()) {
                toolBar.add(Box.createHorizontalStrut(5));
                toolBar.add(new JButton(new PauseAction(this)));
            }
            try {
                toolBar.add(Box.createHorizontalGlue());
                if (Session.isSafe(device)) {
                    toolBar.add(new ExportTreeAction(this));
                    toolBar.add(Box.createHorizontalStrut(10));
                    toolBar.add(device.getUndoManager());
                    toolBar.add(Box.createHorizontalStrut(10));
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                toolBar.add(new RefreshAction2(this));
                toolBar.add(ButtonFactory.createButton(strings[22]));
                if (Session.isSafe(device)) {
                    toolBar.add(new AboutAction(this));
                }
            } catch (Exception e) {
                throw e;
            }
            contentPane.add(toolBar, strings[20]);
            WindowHelper.register(frame);
            WindowNavigator.push(device, frame);
        } catch (Exception e) {
            Dialogs.showError(this.filePath, e);
        }
    }

    /**
     * Build project trees from collapsibles in project
     */
    private DefaultMutableTreeNode buildProjectNode(ElementRegistry project) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(project);
        for (Collapsible collapsible : project.getGroups()) {
            root.add(buildChannelNode(collapsible));
        }
        return root;
    }

    /**
     * Build node associated with collapsible
     *
     * @param collapsible Collapsible
     * @return Node
     */
    private MutableTreeNode buildChannelNode(Collapsible collapsible) {
        DefaultMutableTreeNode collapsibleNode = new DefaultMutableTreeNode(collapsible);
        for (ProjectNode item : collapsible.getItems()) {
            collapsibleNode.add(buildItemNode(item));
        }
        return collapsibleNode;
    }

    /**
     * Build node associated with item. Create subtrees for item's children.
     *
     * @param item Item
     * @return Node
     */
    private MutableTreeNode buildItemNode(ProjectNode item) {
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
        for (ProjectNode child : item.getChildren()) {
            itemNode.add(buildItemNode(child));
        }
        return itemNode;
    }

    /**
     * Get sorted selected nodes
     *
     * @return List of selected nodes
     */
    private List<DefaultMutableTreeNode> getSelectedNodes() {
        List<DefaultMutableTreeNode> result = new ArrayList<>();
        int[] selectedRows = tree.getSelectionRows();
        if (selectedRows == null || selectedRows.length == 0) {
            return result;
        }
        Arrays.sort(selectedRows);
        for (int row : selectedRows) {
            // Get selected node
            TreePath treePath = tree.getPathForRow(row);
            // Convert to associated node
            result.add((DefaultMutableTreeNode) treePath.getLastPathComponent());
        }
        return result;
    }

    /**
     * Finish the session: restore the tooltip delay, restart active monitors and notify the callback with 0.
     */
    private void runDeviceTasks() {
        // Restore old dismiss delay
        ToolTipManager.sharedInstance().setDismissDelay(savedDismissDelay);
        try {
            treePanel.refresh();
            if (!Session.isSafe(device)) {
                try {
                    if (callback != null) {
                        callback.onIndex(0);
                    }
                } catch (Exception e) {
                    throw e;
                }
                WindowNavigator.pop(device);
                return;
            }

            device.refreshAll();
            if (Edition.isEnterprise()) {
                try {
                    if (device.containsKind(Kind.LOG)) {
                        device.getMonitor(Kind.LOG).start();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            if (Edition.isEnterprise()) {
                try {
                    if (device.containsKind(Kind.PHYS)) {
                        device.getMonitor(Kind.PHYS).start();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            if (Edition.isEnterprise()) {
                try {
                    if (device.containsKind(Kind.TEMPEST)) {
                        device.getMonitor(Kind.TEMPEST).start();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            device.getEventBus().flush();
            try {
                if (callback != null) {
                    callback.onIndex(0);
                }
            } catch (Exception e) {
                Dialogs.showError(filePath, e);
            }
            WindowNavigator.pop(device);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Restore the project snapshot and notify the callback with 1
     */
    private void stopDeviceTasks() {
        ToolTipManager.sharedInstance().setDismissDelay(savedDismissDelay);
        treePanel.refresh();
        project.restoreState();
        if (callback != null) {
            callback.onIndex(1);
        }
        WindowNavigator.pop(device);
    }

    static void stopDeviceTasksOf(DeviceWindow window) {
        window.stopDeviceTasks();
    }

    static CompletionTree getTree(DeviceWindow window) {
        return window.tree;
    }

    CompletionTree getTree() {
        return tree;
    }

    IndexSource getProgressBar() {
        return progressBar;
    }

    Session getDevice() {
        return device;
    }

    JFrame getFrame() {
        return frame;
    }

    String getFilePath() {
        return filePath;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    List<DefaultMutableTreeNode> getSelectedNodesOf() {
        return getSelectedNodes();
    }

    static Session getDevice(DeviceWindow window) {
        return window.device;
    }

    static JFrame getFrame(DeviceWindow window) {
        return window.frame;
    }

    static String getFilePath(DeviceWindow window) {
        return window.filePath;
    }

    static DefaultTreeModel getTreeModel(DeviceWindow window) {
        return window.treeModel;
    }

    static TreePanel getTreePanel(DeviceWindow window) {
        return window.treePanel;
    }

    static ElementRegistry getSelectionStore(DeviceWindow window) {
        return window.selectionStore;
    }

    static boolean isReadOnly(DeviceWindow window) {
        return window.readOnly;
    }

    static OpenAction getOpenAction(DeviceWindow window) {
        return window.openAction;
    }

    static SaveAction getSaveAction(DeviceWindow window) {
        return window.saveAction;
    }

    static SaveAsAction getSaveAsAction(DeviceWindow window) {
        return window.saveAsAction;
    }

    static AddItemAction getStartAction(DeviceWindow window) {
        return window.startAction;
    }

    static AddItemAction getStopAction(DeviceWindow window) {
        return window.stopAction;
    }

    static ExportAction getExportAction(DeviceWindow window) {
        return window.exportAction;
    }

    static CutAction getCutAction(DeviceWindow window) {
        return window.cutAction;
    }

    static PasteAction getPasteAction(DeviceWindow window) {
        return window.pasteAction;
    }

    static DeleteAction getDeleteAction(DeviceWindow window) {
        return window.deleteAction;
    }

    static DuplicateAction getDuplicateAction(DeviceWindow window) {
        return window.duplicateAction;
    }

    static ZoomAction getZoomInAction(DeviceWindow window) {
        return window.zoomInAction;
    }

    static ZoomAction getZoomOutAction(DeviceWindow window) {
        return window.zoomOutAction;
    }

    static UndoAction getUndoAction(DeviceWindow window) {
        return window.undoAction;
    }

    static RedoAction getZoomAction(DeviceWindow window) {
        return window.redoAction;
    }

    static HelpAction getHelpAction(DeviceWindow window) {
        return window.helpAction;
    }

    static LogAction getLogAction(DeviceWindow window) {
        return window.logAction;
    }

    static SettingsAction getSettingsAction(DeviceWindow window) {
        return window.settingsAction;
    }

    static List<DefaultMutableTreeNode> getSelectedNodesOf(DeviceWindow window) {
        return window.getSelectedNodes();
    }

    static void runDeviceTasksOf(DeviceWindow window) {
        window.runDeviceTasks();
    }

    static Set<ProjectNode> collectItemsOf(DeviceWindow window, Object root) {
        return window.collectItems(root);
    }

    static void rebuildTreeOf(DeviceWindow window) {
        window.treeModel.setRoot(window.buildProjectNode(window.project));
        window.tree.expandRow(0);
    }

    // ========================================
    // Task implementation

    /**
     * Is task done?
     *
     * @return True, if the session is safe and the task has been activated
     */
    @Override
    public boolean isDone() {
        return Session.isSafe(device) && active;
    }

    /**
     * Activate the task if the session is safe
     */
    @Override
    public void execute() {
        if (Session.isSafe(device)) {
            active = true;
        }
    }

    // ========================================
    // Private methods

    /**
     * Compute set of items reachable from a given tree node.
     *
     * @param root Root (may be for project, channel, or item)
     * @return Set of items
     */
    private Set<ProjectNode> collectItems(Object root) {
        Set<ProjectNode> result = new HashSet<>();
        if (root instanceof ElementRegistry) {
            collectFromProject(result, (ElementRegistry) root);
            return result;
        }
        if (root instanceof Collapsible) {
            collectFromChannel(result, (Collapsible) root);
            return result;
        }
        if (root instanceof ProjectNode) {
            collectFromItem(result, (ProjectNode) root);
        }
        return result;
    }

    /**
     * Add all items in project to the set
     *
     * @param set     Set of items
     * @param project Project
     */
    private static void collectFromProject(Set<ProjectNode> set, ElementRegistry project) {
        for (Collapsible collapsible : project.getGroups()) {
            collectFromChannel(set, collapsible);
        }
    }

    /**
     * Add all items in channel to the set
     *
     * @param set         Set of items
     * @param collapsible Channel
     */
    private static void collectFromChannel(Set<ProjectNode> set, Collapsible collapsible) {
        for (ProjectNode item : collapsible.getItems()) {
            collectFromItem(set, item);
        }
    }

    /**
     * Add an item and its children to the set
     *
     * @param set  Set of items
     * @param item Item
     */
    private static void collectFromItem(Set<ProjectNode> set, ProjectNode item) {
        set.add(item);
        if (item.hasOwnChildren()) {
            for (ProjectNode child : item.getChildren()) {
                collectFromItem(set, child);
            }
        }
    }


}
