/*
 * Builds a two-pane Swing window for assigning sections to project items, and tracks those edits
 * until the window closes. The left tree mirrors the session's registry: groups, then items, then
 * child items, where each item node's first child is an ItemLabel leaf showing its flags. The
 * right tree shows the main store's catalog, filtered by the session. Actions and listeners reach
 * the private state through the static package accessors, calling the collect methods before
 * reading the selection sets. Item flags are loaded in the constructor; finish flushes them, while
 * close instead calls refreshAll, and the closed flag makes each of them run at most once.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class OutlineWindow
{
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private boolean closed = false;
    private final Session model;
    private final ElementRegistry root;
    private final RuleRegistry catalog;
    private final CompletionTree itemTree;
    private final Set<ProjectNode> selectedItems = new HashSet<>();
    private final CompletionTree sectionTree;
    private final Set<Item2> selectedSections = new HashSet<>();
    private final TreePanel itemPanel;
    private final TreePanel sectionPanel;
    private boolean modified;
    private final SelectReferencesAction navigator;
    private final DirtySet history = new DirtySet();
    private final int savedDismissDelay;
    private final boolean readOnly;
    /**
     * Filled once by the static initializer and read by the constructor for message keys, layout
     * constraints and one button. It has five slots; any slot the packed blocks don't reach stays
     * null.
     */
    private static final String[] STRINGS;

    static {
        // Unpack the encoded string table: two packed blocks, each made
        // of length-prefixed chunks.
        final String[] decoded = new String[5];
        // The output index is shared by both blocks and never reset, so the second block's strings
        // follow the first block's in the array.
        int count = 0;
        String packed = "";
        // Only the first chunk's length comes from this value. After each chunk, the next char
        // gives the following chunk's length. For example, with length 20 from position 0, the
        // chunk covers chars 0 to 19 and char 20 holds the next length, so the next chunk starts
        // at 21.
        int chunkLength = 20;
        int pos = 0;
        while (packed.length() > 0) {
            decoded[count++] =
                decode(packed.substring(pos, pos + chunkLength), 47);
            pos += chunkLength;
            // The block length never changes inside the loop, so this cursor check is what ends a
            // non-empty block.
            if (pos >= packed.length()) {
                break;
            }
            // The char's numeric value is used directly as the next chunk length.
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        // The second block starts with its own initial chunk length and is decoded with a
        // different key.
        chunkLength = 5;
        pos = 0;
        while (packed.length() > 0) {
            decoded[count++] =
                decode(packed.substring(pos, pos + chunkLength), 27);
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        STRINGS = decoded;
    }

    /**
     * Decode one chunk of the string table.
     *
     * @param chunk The encoded chunk.
     * @param key The block key.
     * @return The decoded, interned string.
     */
    private static String decode(final String chunk, final int key)
    {
        // Each char is XORed with the block key combined with a mask picked by position modulo 7,
        // so the pattern repeats every seven chars. Because XOR undoes itself, running the same
        // routine again restores the input. Interning makes equal results share one instance.
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
            case 0:
                mask = 101;
                break;
            case 1:
                mask = 23;
                break;
            case 2:
                mask = 116;
                break;
            case 3:
                mask = 17;
                break;
            case 4:
                mask = 34;
                break;
            case 5:
                mask = 97;
                break;
            default:
                mask = 124;
                break;
            }
            // For example, at position 0 with key 47 the effective mask is 47 ^ 101 = 74. Position
            // 7 uses the same mask again.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Field order matters here: root must be set before loadAll reads it, and the frame is built
     * before the trees and panels that attach to it.
     */
    public OutlineWindow(final Session session, final IndexCallback listener,
                         final String id, final GraphicsConfiguration gc)
    {
        // Initialize.
        this.model = session;
        this.listener = listener;
        root = session.getRegistry();
        // This runs before the trees are built, so the ItemLabel leaves render already-loaded
        // flags.
        loadAll();
        modified = false;
        // When the session is not reported safe, the window is read-only and canSave stays false
        // even after edits.
        readOnly = !Session.isSafe(session);
        catalog = StoreFacade.getMainStore();
        title = id;
        frame = Messages2.createFrame(title, gc);
        // Closing the frame does nothing by itself, so closing is left to the window listener,
        // which gets this window.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));
        final Container pane = frame.getContentPane();

        // Build items tree.
        final DefaultMutableTreeNode items = buildRootNode(root);
        itemTree = new OutlineTree(this, session, items);
        itemTree.refresh();
        itemTree.addMouseListener(new TreePopupListener(itemTree, title));
        itemTree.setCellRenderer(new ItemCellRenderer(session));
        final ToolTipManager ttm = ToolTipManager.sharedInstance();
        // The tooltip manager is shared by the whole application, so the current delay is saved
        // here and close puts it back. The 600000 ms set below is ten minutes.
        savedDismissDelay = ttm.getDismissDelay();
        ttm.registerComponent(itemTree);
        ttm.setDismissDelay(600000);
        // View checkboxes panel:
        final IndexSource visibility = new IndexSource(1, 1);
        visibility.setMaximumSize(visibility.getPreferredSize());
        // Wires the item pane's visibility checkboxes to the item tree.
        visibility.setListener(new CheckBoxTableListener(visibility,
                                                         itemTree,
                                                         null, null));
        // Select-references action:
        navigator = new SelectReferencesAction(this);
        // Items panel:
        final Box itemBox = Box.createVerticalBox();
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(visibility);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(navigator);
        itemBox.add(toolBar);
        itemBox.add(new JScrollPane(itemTree));

        // Build sections tree.
        final DefaultMutableTreeNode cats = buildCatalogNode();
        sectionTree = new CompletionTree(session, cats);
        sectionTree.addMouseListener(new TreeMouseListener(sectionTree));
        sectionTree.setCellRenderer(new ItemCellRenderer(session));
        // View checkboxes panel:
        final IndexSource visibility2 = new IndexSource(1, 1);
        visibility2.setMaximumSize(visibility2.getPreferredSize());
        visibility2.setListener(new CheckBoxTableListener(visibility2,
                                                          sectionTree));
        // Sections panel:
        final Box secBox = Box.createVerticalBox();
        final JToolBar toolBar2 = new JToolBar();
        toolBar2.setFloatable(false);
        toolBar2.add(new ResetSelectionAction(sectionTree));
        toolBar2.add(visibility2);
        toolBar2.add(Box.createHorizontalGlue());
        toolBar2.add(new SelectDescendantsAction(this));
        secBox.add(toolBar2);
        secBox.add(new JScrollPane(sectionTree));

        // Assemble.
        itemPanel =
            new TreePanel(itemBox, itemTree,
                          Messages2.getText(STRINGS[3]), frame);
        sectionPanel =
            new TreePanel(secBox, sectionTree,
                          Messages2.getText(STRINGS[2]), frame);
        final JSplitPane split =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, itemBox, secBox);
        pane.add(split, STRINGS[4]);

        // Assemble toolbar.
        final JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new JButton(new AddAction(this)));
        // The filter-selection button is added only when Edition.isPaid() is true.
        if (Edition.isPaid()) {
            bar.add(Box.createHorizontalStrut(5));
            bar.add(new JButton(new SelectByFilterAction(this)));
        }
        bar.add(Box.createHorizontalGlue());
        bar.add(new ExpandAllAction(this));
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new ReparentAction(this));
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new DeleteAction(this));
        bar.add(Box.createHorizontalGlue());
        bar.add(session.getUndoManager());
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new RefreshAction3(this));
        bar.add(ButtonFactory.createButton(STRINGS[0]));
        bar.add(new HelpAction(this));
        pane.add(bar, STRINGS[1]);

        // Finish.
        WindowHelper.register(frame);
        // A resize weight of 0.5 gives each tree half of any extra width when the frame is
        // resized.
        split.setDividerLocation(0.5);
        split.setResizeWeight(0.5);
        // Paired with WindowNavigator.pop in close and finish.
        WindowNavigator.push(session,frame);
    }

    /**
     * Preload all Node flags.
     */
    private void loadAll()
    {
        // Called again by refresh, so reloading flags rereads the same registry elements.
        for (final ProjectNode n: root.getElements()) {
            n.getFlags().load();
        }
    }

    /**
     * Flush all Node flags.
     */
    private void flushAll()
    {
        // Only finish calls this, so edits are written back only on that path and never by close.
        for (final ProjectNode n: root.getElements()) {
            n.getFlags().flush();
        }
    }

    /**
     * Populate a tree from a registry.
     *
     * @param r The registry.
     * @return The root tree node.
     */
    private DefaultMutableTreeNode
    buildRootNode(final ElementRegistry r)
    {
        // Root node holds the registry, and each group becomes a child subtree.
        final DefaultMutableTreeNode result =
            new DefaultMutableTreeNode(r);
        for (final Collapsible g: r.getGroups()) {
            result.add(buildGroupNode(g));
        }
        return result;
    }

    /**
     * Populate a tree from a group.
     *
     * @param g The group.
     * @return The root tree node.
     */
    private DefaultMutableTreeNode
    buildGroupNode(final Collapsible g)
    {
        final DefaultMutableTreeNode result =
            new DefaultMutableTreeNode(g);
        for (final ProjectNode i: g.getItems()) {
            result.add(buildItemNode(i));
        }
        return result;
    }

    /**
     * Populate a tree from an item.
     *
     * @param n The item.
     * @return The tree.
     */
    private DefaultMutableTreeNode
    buildItemNode(final ProjectNode n)
    {
        final DefaultMutableTreeNode result =
            new DefaultMutableTreeNode(n);
        // The label leaf is added before any child item, so getFirstLeaf on an item node returns
        // this label. assignSection and unassignSection rely on that order.
        result.add(new DefaultMutableTreeNode(new ItemLabel(n)));
        for (final ProjectNode i: n.getChildren()) {
            result.add(buildItemNode(i));
        }
        return result;
    }

    /**
     * Build a section tree.
     *
     * @return The root node of the catalog.
     */
    private DefaultMutableTreeNode
    buildCatalogNode()
    {
        final DefaultMutableTreeNode result =
            new DefaultMutableTreeNode(catalog);
        for (final Item2 e: catalog.getLeaves()) {
            // A section for which removeSource returns false is skipped together with its whole
            // subtree.
            if (!model.removeSource(e)) {
                continue;
            }
            result.add(buildSectionNode(e));
        }
        return result;
    }

    /**
     * Build a section node and its descendants.
     *
     * @param c root of the tree to build.
     * @return The tree rooted at c.
     */
    private DefaultMutableTreeNode
    buildSectionNode(final Item2 c)
    {
        final DefaultMutableTreeNode result =
            new DefaultMutableTreeNode(c);
        if (c.hasChildren()) {
            for (final Item2 e: c.getChildren()) {
                if (!model.removeSource(e)) {
                    continue;
                }
                result.add(buildSectionNode(e));
            }
        }
        return result;
    }

    /**
     * Assign a section to an item.
     *
     * @param item The destination item.
     * @param section The section to assign.
     */
    private void assignSection(final ProjectNode item,
                               final Item2 section)
    {
        // The flag changes first and the item is recorded afterwards; unassignSection records the
        // item before clearing. Either way, the label leaf is then re-rendered so its toString
        // shows the new flags.
        item.getFlags().add(section);
        history.add(item);
        final DefaultMutableTreeNode node =
            itemTree.nodeFor(item).getFirstLeaf();
        ((DefaultTreeModel) itemTree.getModel()).nodeChanged(node);
        modified = true;
    }

    /**
     * Unassign a section from an Item.
     *
     * @param item The Item.
     * @param section The section.
     */
    private void unassignSection(final ProjectNode item,
                                 final Item2 section)
    {
        // Marks the window modified even if the item did not have that section.
        history.add(item);
        item.getFlags().clearFlag(section);
        final DefaultMutableTreeNode node =
            itemTree.nodeFor(item).getFirstLeaf();
        ((DefaultTreeModel) itemTree.getModel()).nodeChanged(node);
        modified = true;
    }

    /**
     * Close this window.
     */
    private void close()
    {
        // Unlike finish, this path discards nothing explicitly but also flushes nothing. It calls
        // refreshAll, restores the tooltip delay, and reports 0 to the listener.
        if (closed) {
            return;
        }
        // Finish.
        final ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.setDismissDelay(savedDismissDelay);
        model.refreshAll();
        itemPanel.dispose();
        sectionPanel.dispose();
        if (listener != null) {
            listener.onIndex(0);
        }
        WindowNavigator.pop(model);
        closed = true;
    }

    /**
     * Finish and close this window.
     */
    private void finish()
    {
        // This path flushes the flags and reports 1 to the listener. It leaves the tooltip dismiss
        // delay as the constructor set it.
        if (closed) {
            return;
        }
        itemPanel.dispose();
        sectionPanel.dispose();
        flushAll();
        if (listener != null) {
            listener.onIndex(1);
        }
        WindowNavigator.pop(model);
        closed = true;
    }

    /**
     * Determine if the window should be saved on close.
     *
     * @return true if the window is both safe to save and has been
     *         modified
     */
    private boolean canSave()
    {
        // Needs both an edit since opening and a session that is not read-only.
        return !readOnly && modified;
    }

    /**
     * Build and store the set of selected items.
     */
    private void collectSelectedItems()
    {
        // The set is rebuilt from scratch on every call, and an empty selection leaves it empty.
        // For each selected node, the nearest item at or above it is added, plus every childless
        // item below it. Selecting a label leaf therefore selects its item. Selecting a group adds
        // no item itself, because climbing reaches only the group and the registry, but it does
        // add the childless items beneath.
        selectedItems.clear();
        final TreePath[] paths = itemTree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        for (final TreePath path: paths) {
            final DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) path.getLastPathComponent();
            addItemAndAncestors(node);
            addItemRecursive(node);
        }
    }

    /**
     * Add an item and its ancestors to the set of selected items.
     *
     * @param n The top node.
     */
    private void addItemAndAncestors(DefaultMutableTreeNode n)
    {
        // Stops at the first ProjectNode going upward; reaching the root's null parent adds
        // nothing.
        while (n != null) {
            final Object obj = n.getUserObject();
            if (obj instanceof ProjectNode) {
                selectedItems.add((ProjectNode) obj);
                return;
            }
            n = (DefaultMutableTreeNode) n.getParent();
        }
    }

    /**
     * Add item on a node, and all descendants, to the set of selected
     * items. This is a recursive method.
     *
     * @param n The node to scan.
     */
    private void addItemRecursive(final DefaultMutableTreeNode n)
    {
        final Object obj = n.getUserObject();
        // The cast throws for registry, group and label nodes, and a null user object fails at
        // hasOwnChildren. Either way the exception is swallowed so the walk still descends.
        try {
            final ProjectNode p = (ProjectNode) obj;
            if (!p.hasOwnChildren()) {
                selectedItems.add(p);
            }
        } catch (final Exception e) {
            // Ignored.
        }
        // Visits every descendant, including label leaves, which add nothing.
        for (int i = 0, limit = n.getChildCount(); i < limit; ++i) {
            final DefaultMutableTreeNode child =
                (DefaultMutableTreeNode) n.getChildAt(i);
            addItemRecursive(child);
        }
    }

    /**
     * Build and store the set of selected sections.
     */
    private void collectSelectedSections()
    {
        // Only the selected nodes themselves count; descendants of a selected section are not
        // added.
        selectedSections.clear();
        final TreePath[] paths = sectionTree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        for (final TreePath path: paths) {
            final DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object obj = node.getUserObject();
            // Nodes whose user object is not an Item2 are skipped.
            if (obj instanceof Item2) {
                selectedSections.add((Item2) obj);
            }
        }
    }

    /**
     * Recursively build a set of ProjectNode from a registry.
     *
     * @param s The set to populate.
     * @param r The registry to scan.
     */
    private void collectItems(final Set<ProjectNode> s,
                              final ElementRegistry r)
    {
        // This starts from the registry's elements rather than its groups. Being a set, it absorbs
        // an item reached twice.
        for (final ProjectNode n: r.getElements()) {
            collectItemTree(s, n);
        }
    }

    /**
     * Recursively build a set of ProjectNode from a group.
     *
     * @param s The set to populate.
     * @param g The group to scan.
     */
    private void collectGroupItems(final Set<ProjectNode> s,
                                   final Collapsible g)
    {
        for (final ProjectNode n: g.getItems()) {
            collectItemTree(s, n);
        }
    }

    /**
     * Recursively build a set of ProjectNode from an item.
     *
     * @param items The set to populate.
     * @param item The item to scan.
     */
    private void collectItemTree(final Set<ProjectNode> items,
                                 final ProjectNode item)
    {
        // An item is added even when it has children; the descent happens only if hasOwnChildren
        // is true.
        items.add(item);
        if (!item.hasOwnChildren()) {
            return;
        }
        for (final ProjectNode n: item.getChildren()) {
            collectItemTree(items, n);
        }
    }

    // Accessors used by the window's listeners and actions.

    static DirtySet getHistory(final OutlineWindow window)
    {
        return window.history;
    }

    static CompletionTree getItemTree(final OutlineWindow window)
    {
        return window.itemTree;
    }

    static CompletionTree getSectionTree(final OutlineWindow window)
    {
        return window.sectionTree;
    }

    static ElementRegistry getRoot(final OutlineWindow window)
    {
        return window.root;
    }

    /**
     * Takes a raw Set, so the caller's set receives ProjectNode entries without type checking.
     */
    static void doCollectItems(final OutlineWindow window, final Set set,
                               final ElementRegistry r)
    {
        window.collectItems(set, r);
    }

    static void doCollectGroupItems(final OutlineWindow window,
                                    final Set set, final Collapsible g)
    {
        window.collectGroupItems(set, g);
    }

    static void doCollectItemTree(final OutlineWindow window,
                                  final Set set, final ProjectNode item)
    {
        window.collectItemTree(set, item);
    }

    static RuleRegistry getCatalog(final OutlineWindow window)
    {
        return window.catalog;
    }

    static boolean isReadOnly(final OutlineWindow window)
    {
        return window.readOnly;
    }

    /**
     * Must be called before getSelectedItems, which returns the live field and not a snapshot.
     */
    static void doCollectSelectedItems(final OutlineWindow window)
    {
        window.collectSelectedItems();
    }

    static Set getSelectedItems(final OutlineWindow window)
    {
        return window.selectedItems;
    }

    /**
     * Must be called before getSelectedSections, which returns the live set.
     */
    static void doCollectSelectedSections(final OutlineWindow window)
    {
        window.collectSelectedSections();
    }

    static Set getSelectedSections(final OutlineWindow window)
    {
        return window.selectedSections;
    }

    static void doAssignSection(final OutlineWindow window,
                                final ProjectNode item,
                                final Item2 section)
    {
        window.assignSection(item, section);
    }

    static void doUnassignSection(final OutlineWindow window,
                                  final ProjectNode item,
                                  final Item2 section)
    {
        window.unassignSection(item, section);
    }

    static SelectReferencesAction getNavigator(final OutlineWindow window)
    {
        return window.navigator;
    }

    /**
     * Returns at once if close or finish has already run.
     */
    static void doClose(final OutlineWindow window)
    {
        window.close();
    }

    static boolean isSaveNeeded(final OutlineWindow window)
    {
        return window.canSave();
    }

    static JFrame getFrame(final OutlineWindow window)
    {
        return window.frame;
    }

    static String getTitle(final OutlineWindow window)
    {
        return window.title;
    }

    /**
     * Returns at once if close or finish has already run.
     */
    static void doFinish(final OutlineWindow window)
    {
        window.finish();
    }

    static Session getSession(final OutlineWindow window)
    {
        return window.model;
    }

    /**
     * Rereads every flag from the registry, then tells both trees to repaint so the labels pick up
     * the reloaded values.
     */
    static void refresh(final OutlineWindow window)
    {
        window.loadAll();
        window.itemTree.treeDidChange();
        window.sectionTree.treeDidChange();
    }
}

/* End of file. */
