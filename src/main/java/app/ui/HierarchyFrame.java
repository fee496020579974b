package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DropMode;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HierarchyFrame {
    private static final String firstKey;
    private static final String secondKey;
    private static final String[] keys;
    private final boolean readOnly;
    private final Session session;
    private final ModuleGraph root;
    private final String title;
    private final JFrame frame;
    private final CompletionTree tree;
    private final DefaultTreeModel treeModel;
    private boolean dirty;
    private final IndexCallback callback;
    private final RefreshAction refreshAction;
    private final Set<Group> nodes;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 110;
        boolean lastBlock = false;
        while (dataLength > 0) {
            char[] chars = data.substring(++position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 121;
            lastBlock = true;
        }
        strings = decoded;
        firstKey = Messages2.get(strings[5]);
        secondKey = Messages2.get(strings[11]);
        keys = new String[]{firstKey, secondKey};
    }

    public HierarchyFrame(Session session, IndexCallback callback, String title, GraphicsConfiguration gc) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        this.callback = callback;
        this.session = session;
        readOnly = !Session.isSafe(session);
        this.title = title;
        frame = Messages2.createFrame(this.title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new HierarchyWindowListener(this, null));
        Container contentPane = frame.getContentPane();
        RefreshAction refreshAction = new RefreshAction(this);
        this.refreshAction = refreshAction;
        RemoveDeletedAction rmDeletedAction = new RemoveDeletedAction(this);
        ClearDeletedAction cxsDeletedAction = new ClearDeletedAction(this);
        CollapseOthersAction collapseOthersAction = new CollapseOthersAction(this);
        CollapseAllAction collapseAllAction = new CollapseAllAction(this);
        AddRemoveAction addRemoveAction = new AddRemoveAction(this);

        JToolBar dummyBar = new JToolBar();
        dummyBar.setFloatable(false);
        dummyBar.add(refreshAction);
        dummyBar.add(new CollapseSelectedAction(this));
        dummyBar.add(rmDeletedAction);
        dummyBar.add(cxsDeletedAction);
        dummyBar.add(collapseOthersAction);
        dummyBar.add(collapseAllAction);
        dummyBar.add(addRemoveAction);
        contentPane.add(dummyBar, strings[10]);

        root = session.getProjectFiles();
        nodes = new HashSet<>(root.getOrderedModules());
        root.saveState();
        root.refreshAll();
        DefaultMutableTreeNode rootTreeNode = buildTree(root);
        tree = new CompletionTree(rootTreeNode);
        if (root.getModuleCount() > 25) {
            tree.expandLevels(1, null, true);
            if (messageSets == null)
                tree.expandLevels(1000, null, true);
        } else {
            tree.expandLevels(1000, null, true);
        }

        tree.addMouseListener(new HierarchyMouseListener(this, null));
        tree.addTreeWillExpandListener(new ExpandGuard());
        treeModel = (DefaultTreeModel) (tree.getModel());
        treeModel.addTreeModelListener(new ModuleTreeListener(root));
        tree.setCellRenderer(new HierarchyCellRenderer(this));
        if (!readOnly) {
            KeyStroke addRemoveStroke = KeyStroke.getKeyStroke(strings[4]);
            tree.registerKeyboardAction(addRemoveAction, strings[3], addRemoveStroke, 0);
            KeyStroke collapseSelectedStroke = KeyStroke.getKeyStroke(strings[13]);
            tree.registerKeyboardAction(rmDeletedAction, strings[0], collapseSelectedStroke, 0);
            KeyStroke collapseOthersStroke = KeyStroke.getKeyStroke(strings[12]);
            tree.registerKeyboardAction(cxsDeletedAction, strings[1], collapseOthersStroke, 0);
            KeyStroke dragStroke = KeyStroke.getKeyStroke(strings[6]);
            tree.registerKeyboardAction(collapseOthersAction, strings[14], dragStroke, 0);
            KeyStroke dragCopyStroke = KeyStroke.getKeyStroke(strings[9]);
            tree.registerKeyboardAction(collapseAllAction, strings[15], dragCopyStroke, 0);

            TreeTransferHandler selectionModel = new TreeTransferHandler();
            tree.setTransferHandler(selectionModel);
            tree.setDragEnabled(true);
            tree.setDropMode(DropMode.ON_OR_INSERT);
        }

        JScrollPane scrollPane = new JScrollPane(tree);
        contentPane.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, new TablePanel(session, frame, null, readOnly)), strings[7]);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new CloseAction(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new StatusAction(this));
        toolBar.add(ButtonFactory.createButton(strings[2]));
        if (!readOnly) {
            toolBar.add(new ApplyAction(this));
        }

        contentPane.add(toolBar, strings[8]);

        WindowHelper.prepare(frame);
        WindowHelper.display(frame);
        WindowNavigator.push(session, frame);
    }

    private DefaultMutableTreeNode buildTree(ModuleGraph root) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        for (Group module : root.getModules()) {
            if (messageSets == null)
                return rootNode;
            rootNode.add(buildNode(module));
        }
        return rootNode;
    }

    private DefaultMutableTreeNode buildNode(Group moduleKey) {
        DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(new HierarchyNode(moduleKey));
        Messages2[] messageSets = WindowHelper.getMessageSets();
        for (Group subModule : moduleKey.getChildren()) {
            if (messageSets == null)
                return leaf;
            leaf.add(buildNode(subModule));
        }
        return leaf;
    }

    private List<DefaultMutableTreeNode> selectedNodes() {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        List<DefaultMutableTreeNode> keys = new ArrayList<>();
        int[] selectedRows = tree.getSelectionRows();
        if (selectedRows != null && selectedRows.length != 0) {
            Arrays.sort(selectedRows);
            for (int row : selectedRows) {
                TreePath path = tree.getPathForRow(row);
                if (messageSets == null)
                    return keys;
                keys.add(((DefaultMutableTreeNode) path.getLastPathComponent()));
            }
        }
        return keys;
    }

    private void saveChanges() {
        try {
            Messages2[] messageSets = WindowHelper.getMessageSets();
            for (Group moduleKey : nodes) {
                try {
                    boolean hasSource = session.hasKeySource(moduleKey);
                    if (messageSets == null)
                        return;
                    if (!hasSource) {
                        moduleKey.release();
                        moduleKey.dispose();
                    }
                } catch (Exception e) { throw wrapException(e); }
            }
            try {
                session.refreshAll();
            } catch (Exception e) { MessageLog.logThrowable(e); }
            try {
                root.refreshAll();
                if (callback != null) {
                    callback.onIndex(0);
                }
            } catch (Exception e) { throw wrapException(e); }
            WindowNavigator.pop(session);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void reloadTree() {
        root.restoreState();
        root.refreshAll();
        if (callback != null) {
            callback.onIndex(1);
        }
        WindowNavigator.pop(session);
    }

    private boolean isDirty() {
        return !readOnly && dirty;
    }

    private void markDirty() {
        if (readOnly)
            return;
        dirty = true;
    }

    private Group nodeKey(DefaultMutableTreeNode treeNode) {
        try {
            return (((HierarchyNode) treeNode.getUserObject()).getNode());
        } catch (Exception e) { return null; }
    }
	static CompletionTree getTree(HierarchyFrame mthis){return mthis.tree;
	}
	static Group getNodeKey(HierarchyFrame mthis,DefaultMutableTreeNode treeNode){return mthis.nodeKey(treeNode);
	}
	static Session getSource(HierarchyFrame mthis){return mthis.session;
	}
	static JFrame getFrame(HierarchyFrame mthis){return mthis.frame;
	}
	static String getTitle(HierarchyFrame mthis){return mthis.title;
	}
	static DefaultTreeModel getTreeModel(HierarchyFrame mthis){return mthis.treeModel;
	}
	static void markDirtyOf(HierarchyFrame mthis){mthis.markDirty();
	}
	static boolean isReadOnly(HierarchyFrame mthis){return mthis.readOnly;
	}
	static List getSelectedNodes(HierarchyFrame mthis){return mthis.selectedNodes();
	}
	static ModuleGraph getRoot(HierarchyFrame mthis){return mthis.root;
	}
	static String[] getKeys(){return keys;
	}
	static void saveChangesOf(HierarchyFrame mthis){mthis.saveChanges();
	}
	static boolean isDirtyOf(HierarchyFrame mthis){return mthis.isDirty();
	}
	static void reloadTreeOf(HierarchyFrame mthis){mthis.reloadTree();
	}
	static RefreshAction getRefreshAction(HierarchyFrame mthis){return mthis.refreshAction;
	}
	private static Exception wrapException(Exception r){return r;
	}

	private static <T extends Throwable>RuntimeException rethrow(Throwable thrown)throws T{throw (T)thrown;
	}
}
