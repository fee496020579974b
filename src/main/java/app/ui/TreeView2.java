/*
 * A MainWindow2 window for one Group4: a title label and a toolbar of export, import and file
 * actions on top, and in the centre the DetailPanel of the current key, alone or split above a
 * page root. Pages are kept per key in a map, and attach makes the stored page for key the current
 * one. The static accessors hand the window's state to its listeners and actions.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * The assessment workbench on one catalogue: its pages under the current key source, with filters and
 * the merge and import of entries from elsewhere.
 */
public class TreeView2 extends MainWindow2 {
    private final Group4 tree;
    private final ItemSet selectedItems;
    private final Map<Group, DetailPanel> pages = new HashMap<>();
    private final JLabel titleLabel;
    private Group key;
    private DetailPanel current;

    public TreeView2(Session context, Group4 node, List<Cell> entries, IndexCallback callback, String title,
                     GraphicsConfiguration configuration) {
        super(context, Messages2.defaultSettings(configuration), callback, title);
        this.tree = node;
        // A null or empty entry list leaves selectedItems null, and the tool state then gets
        // ItemSet.EMPTY rather than null.
        this.selectedItems = entries == null || entries.isEmpty() ? null : new ItemSet(entries);
        toolState.items = selectedItems == null ? ItemSet.EMPTY : selectedItems;
        // The first key source is the starting key; with none, the project's root module is used.
        key = context.getKeySources().isEmpty() ? context.getProjectFiles().getRootModule() : context.getKeySources().get(0);

        Container pane = frame.getContentPane();
        JPanel top = new JPanel(new BorderLayout());
        titleLabel = new JLabel(node.getTitle());
        titleLabel.setOpaque(true);
        titleLabel.setBackground(Color.WHITE);
        titleLabel.addMouseListener(new NodeMouseHandler(this, null));
        top.add(titleLabel, BorderLayout.CENTER);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new ExportPageAction(this, 0));
        bar.add(new ExportPageAction(this, 1));
        bar.add(new ImportEntriesAction(this));
        bar.add(new OpenFileAction(this));
        top.add(bar, BorderLayout.EAST);
        pane.add(top, BorderLayout.NORTH);

        DetailPanel panel = new DetailPanel(this, key, node, toolState, frame, context.getPair(node, key));
        panel.setComplianceLevel(context.getPluginHost().getComplianceLevel());
        // The page must be stored under key before attach, which looks it up there to make it
        // current.
        pages.put(key, panel);
        // attach clears old pages before this panel is added, so its removal cannot take out the
        // new one.
        attach(this, pane);
        pane.add(panel, BorderLayout.CENTER);
        panel.initialize();
        WindowHelper.guard(frame);
        WindowNavigator.push(context, frame);
    }

    @Override
    public AbstractViewPanel currentPanel() {
        return DetailPanel.getPage(current);
    }

    @Override
    void attachPanel(int index, JPanel pageRoot) {
        Container container = frame.getContentPane();
        // Clearing first keeps the centre to one page; the current page then moves into the new
        // split.
        removePages(container);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, current, pageRoot);
        // The current page takes 67 percent of any extra height, the page root the rest.
        split.setResizeWeight(0.67D);
        container.add(split, BorderLayout.CENTER);
        container.validate();
    }

    @Override
    void setTab(int index) {
        Container container = frame.getContentPane();
        removePages(container);
        container.add(current, BorderLayout.CENTER);
        container.validate();
    }

    private static void removePages(Container container) {
        // getComponents returns a copy, so removing while looping skips nothing; only pages and
        // splits go, so the top bar stays.
        for (Component child : container.getComponents()) {
            if (child instanceof DetailPanel || child instanceof JSplitPane)
                container.remove(child);
        }
    }

    /** The current page, which holds the filter and the rules of the view. */
    DetailPanel getModel() {
        return current;
    }

    DetailPanel getDetailPanel() {
        return current;
    }

    // Accessors used by the view's listeners and actions.
    /** Takes the page stored for the current key source as the shown one, removing the one shown before. */
    static void attach(TreeView2 view, Container pane) {
        // A key with no stored page leaves current null.
        removePages(pane);
        view.current = view.pages.get(view.key);
        view.panels.put(view.key, DetailPanel.getPage(view.current));
    }

    static boolean isReadOnly(TreeView2 view) {
        return MainWindow2.accessReadOnly(view);
    }

    static Session getSession(TreeView2 view) {
        return view.context;
    }

    static Session getOwner(TreeView2 view) {
        return view.context;
    }

    static Group getKey(TreeView2 view) {
        return view.key;
    }

    static Group4 getTree(TreeView2 view) {
        return view.tree;
    }

    static Group4 getDocument(TreeView2 view) {
        return view.tree;
    }

    static String getCatalog(TreeView2 view) {
        // The Group4's title, the same text the title label starts with.
        return view.tree.getTitle();
    }

    static Catalog2 getStore(TreeView2 view) {
        // The same default registry for every view, not tied to this window.
        return StoreFacade.getDefaultRegistry();
    }

    static JFrame getFrame(TreeView2 view) {
        return view.frame;
    }

    static String getTitle(TreeView2 view) {
        return view.title;
    }

    static UndoHistory getHistory(TreeView2 view) {
        return view.session;
    }

    static ItemSet getSelectedItemSource(TreeView2 view) {
        // Null when the window was opened without entries; the tool state then holds
        // ItemSet.EMPTY.
        return view.selectedItems;
    }

    static WindowContext getSettings(TreeView2 view) {
        return view.toolState;
    }

    static Map<Group, DetailPanel> getPanels(TreeView2 view) {
        return view.pages;
    }

    static JLabel getTitleLabel(TreeView2 view) {
        return view.titleLabel;
    }
}
