/*
 * Builds a panel that shows a category tree as the first column of a table, with per-person rating
 * columns beside it, and routes the host window's commands to the table model. The constructor
 * wires the session's event bus and undo history into a StyledTableModel driven by a TreeView,
 * installs renderers by cell class and sizes columns by model index. Most editing commands read
 * the selected rows and view columns, convert the columns to model indices, open an undo group and
 * then call the model. Tree commands recursively collapse nodes whose items meet a condition and
 * then fire a table data change, so the table redraws from the tree's new row layout.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTablePanel extends AbstractViewPanel {
   private final Group document;
   private final TreeView tree;
   private final StyledTableModel tableModel;
   private final RowHeightTable table;
   private final FilterPanel2 refreshAction;
   /**
    * Created on the first setSelectable call and reused by every later call.
    */
   private TreeSelectionCollapser expander;
   private final PropertyFilter source;
   private final TreeRenderer treeRenderer;
   private final Row nodeFilter;
   private final boolean readOnly;
   private final WindowContext options;
   private boolean modified;
   private final UndoHistory undoLog;
   private final EventBusHub changeTracker;
   private final TableColumnModel columnModel;
   /**
    * Event-bus change stamp taken at construction; isModified reports true once the bus stamp
    * rises above it.
    */
   private final long lastChangeStamp;
   private final Session context;
   /**
    * One set instance for the panel's life: commit hands it to CategorySelectionTree as the
    * starting choice, then clears and refills it with the confirmed result.
    */
   private final Set<Leaf> selectedItems;
   /**
    * Replaced, never changed in place, by setGraphicsConfig, which gives the dialog a copy as its
    * starting selection.
    */
   private Set<Tag> tagSelection = new HashSet<>();
   private final MainWindow2 container;
   private final int index;
   /**
    * Non-null while the side list built by commit is attached to the container; commit uses it as
    * a toggle between opening and closing that list.
    */
   private JPanel filterPanel = null;
   private JScrollPane listScroll;
   /**
    * Filled by the static initializer; entries 0 and 2 are passed to Messages2.get, and entry 1 is
    * the layout constraint for the scroll pane.
    */
   private static final String[] labels;

   // Decodes the packed label strings: each part is prefixed by its length.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\t';
      int offset = -1;
      while (packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int pos = 0;
         do {
            int key;
            switch (pos % 7) {
               case 0:
                  key = 126;
                  break;
               case 1:
                  key = 124;
                  break;
               case 2:
                  key = 11;
                  break;
               case 3:
                  key = 58;
                  break;
               case 4:
                  key = 6;
                  break;
               case 5:
                  key = 2;
                  break;
               default:
                  key = 27;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (2 ^ key));
            ++pos;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(offset);
      }
      labels = decoded;
   }

   public TreeTablePanel(MainWindow2 container, int index, PropertyFilter source, WindowContext options) {
      super(new BorderLayout());
      modified = false;
      selectedItems = new HashSet<>();
      this.container = container;
      this.index = index;
      this.options = options;
      document = source.getGroup();
      context = document.session;
      this.source = source;
      ItemSet store = options.items;
      readOnly = !document.isEditable();
      CategoryTree2 categoryTree = context.getSaveScheduler();
      // The filter is applied before getRoot is read, so the tree is built from the filtered
      // category tree.
      categoryTree.applyFilter(source);
      DefaultMutableTreeNode rootNode = categoryTree.getRoot();
      tree = new TreeView(context, rootNode);
      changeTracker = context.getEventBus();
      undoLog = changeTracker.getUndoHistory();
      // Captured once here; later changes raise the bus stamp above it and make isModified true.
      lastChangeStamp = changeTracker.getChangeStamp();
      // The tree and the table share one scaled row height, since elsewhere tree rows map
      // one-to-one onto table rows through getRowForPath and selectRow.
      int rowHeight = LookAndFeelConfig.getScaledHeight();
      tree.setRowHeight(rowHeight);
      nodeFilter = new Row(source, store);
      tableModel = new StyledTableModel(tree, nodeFilter, context, options.tableConfig);
      table = new RowHeightTable(tableModel);
      table.setPreferredRowHeight(rowHeight);
      table.setGridColor(Color.LIGHT_GRAY);
      columnModel = table.getColumnModel();
      table.setCellSelectionEnabled(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.addMouseListener(new TableMouseHandler(this));
      JTableHeader tableHeader = table.getTableHeader();
      tableHeader.addMouseListener(new HeaderMouseHandler(this, null));
      this.addHeaderTooltips(tableHeader);
      tableHeader.setReorderingAllowed(false);
      // Key, action and menu bindings are installed only when the document is editable; a
      // read-only panel gets none of them.
      if (!readOnly) {
         TableBindings.bindKeys(table, options.keyMap);
         TableBindings.bindActions(table, options.actionMap);
         TableBindings.bindMenu(table, options.menuModel);
      }
      treeRenderer = new TreeRenderer(tree, table);
      table.setDefaultRenderer(NodeState.class, new NodeStateRenderer());
      table.setDefaultRenderer(JTree.class, treeRenderer);
      table.setDefaultRenderer(CellSpec.class, new ColorCellRenderer());
      table.setDefaultRenderer(TagSet2.class, new ItemTypeRenderer(0));
      table.setDefaultRenderer(String.class, new ItemTypeRenderer(0));
      table.setDefaultRenderer(Rating.class, new RatingCellRenderer());
      table.setDefaultRenderer(MatchLevel.class, new MatchLevelRenderer());
      table.setDefaultRenderer(RatingLevel.class, new ObjectTableCellRenderer2());
      table.setDefaultRenderer(Inclusion.class, new InclusionRenderer());
      table.setDefaultRenderer(CreditRating.class, new ObjectTableCellRenderer2());
      table.setDefaultRenderer(StyledValue.class, new ColoredCellRenderer());
      // The last two view columns choose the two persons the model compares: with 8 columns, view
      // column 6 becomes the first person and view column 7 the second. This runs before any
      // column is removed below, so it counts every column.
      int columnCount = columnModel.getColumnCount();
      int modelIndex = table.convertColumnIndexToModel(columnCount - 2);
      tableModel.setFirstPerson(tableModel.getPersonAt(modelIndex));
      int modelIndexLast = table.convertColumnIndexToModel(columnCount - 1);
      tableModel.setSecondPerson(tableModel.getPersonAt(modelIndexLast));

      for(int col = 0; col < columnCount; ++col) {
         TableColumn column = columnModel.getColumn(col);
         int modelCol = table.convertColumnIndexToModel(col);
         // Columns at or after the tree column's model index get a header renderer that can read
         // this panel.
         if (modelCol >= tableModel.treeColumn) {
            column.setHeaderRenderer(new TableStatusRenderer(this));
         }

         // The check column is fixed at 20 pixels; a preferred width of 1000 against 50 for the
         // other columns gives the tree column most of the initial width.
         if (modelCol == tableModel.checkColumn) {
            column.setMinWidth(20);
            column.setMaxWidth(20);
            column.setPreferredWidth(20);
         } else if (modelCol == tableModel.countColumn) {
            column.setPreferredWidth(50);
         } else if (modelCol == tableModel.statusColumn) {
            column.setPreferredWidth(50);
         } else if (modelCol == tableModel.treeColumn) {
            column.setPreferredWidth(1000);
         } else {
            column.setPreferredWidth(50);
         }
      }

      // Columns are removed by model index only after the width loop, because removing one shifts
      // the view indices that loop walks.
      if (Edition.isEducational()) {
         TableColumnUtil.removeColumnAtModelIndex(table, tableModel.infoColumn);
      }

      if (!Edition.isPaid()) {
         TableColumnUtil.removeColumnAtModelIndex(table, tableModel.tagColumn);
      }

      JScrollPane scrollPane = new JScrollPane(table);
      // The filter panel keeps the scroll pane, table and tree; redo later triggers it through
      // actionPerformed with a null event.
      refreshAction = new FilterPanel2(scrollPane, table, tableModel.treeColumn, tree, Messages2.get(labels[0]), options.filterConfig);
      this.add(scrollPane, labels[1]);
   }

   /**
    * Sets one header tooltip per view column from the person and the scheme at its model index;
    * when both exist, the scheme's text is set after the person's. It runs in the constructor
    * before columns are removed, so removed columns are also registered.
    */
   private void addHeaderTooltips(JTableHeader header) {
      HeaderTooltipHandler tooltips = new HeaderTooltipHandler();

      for(int col = 0; col < table.getColumnCount(); ++col) {
         TableColumn column = table.getColumnModel().getColumn(col);
         int modelCol = table.convertColumnIndexToModel(col);
         Person cs = tableModel.getPersonAt(modelCol);
         if (cs != null) {
            tooltips.setToolTip(column, cs.toString());
         }

         Scheme cr = tableModel.getSchemeAt(modelCol);
         if (cr != null) {
            tooltips.setToolTip(column, cr.toString());
         }
      }

      header.addMouseMotionListener(tooltips);
   }

   @Override
   void setPageIndex(int pageIndex) {
      // Expanding levels changes which rows exist, so the table model must fire a full data change
      // to match the tree.
      tree.expandLevels(document, pageIndex);
      tableModel.fireTableDataChanged();
   }

   @Override
   void setPageSize(int pageSize) {
      // Selection paths are saved before the rows change and restored after the data change, so
      // the same nodes stay selected though their row numbers may move.
      TreePath[] paths = tree.getSelectionPaths();
      tree.expandRows(pageSize, tree.getSelectionRows(), false);
      tableModel.fireTableDataChanged();
      tree.setSelectionPaths(paths);
   }

   @Override
   public void updateTitle() {
      // Reloads the row filter's data before the table redraws, so rendered cells read fresh
      // values.
      nodeFilter.reload();
      tableModel.fireTableDataChanged();
   }

   @Override
   public void save(PrintWriter writer, boolean writeSelectionOnly) {
      tableModel.write(writer, writeSelectionOnly);
   }

   @Override
   public void load(Reader reader) {
      // A new undo group is opened before the model reads from the reader.
      undoLog.beginGroup();
      tableModel.read(reader);
   }

   @Override
   boolean isModified() {
      // Either the local flag or a newer bus stamp counts: with a stamp of 5 at construction and 6
      // now, this returns true even if the flag is false.
      return this.modified || changeTracker.getChangeStamp() > lastChangeStamp;
   }

   @Override
   public void layoutContents() {
      tableModel.layoutContents();
   }

   @Override
   public void clearSelection() {
      tableModel.clearSelection();
   }

   @Override
   public void stop() {
      // Copies the table's current selection through TableClipboard; nothing is changed.
      TableClipboard.copy(table);
   }

   @Override
   public void undo() {
      // Opens an undo group and then pastes clipboard contents into the table.
      undoLog.beginGroup();
      TableClipboard.paste(table);
   }

   @Override
   public void redo() {
      // Runs the filter panel's action with a null event, so that action must not read the event.
      refreshAction.actionPerformed(null);
   }

   @Override
   public void start() {
      // The model is updated inside a new undo group, and the panel is then flagged modified
      // whatever the update did.
      undoLog.beginGroup();
      tableModel.update(table);
      modified = true;
   }

   @Override
   public void setSelection(RatingLevel state, boolean isSelectable) {
      // Acts only with at least one selected row and one selected column; otherwise nothing
      // happens and no undo group is opened.
      int[] rows = table.getSelectedRows();
      if (rows != null && rows.length >= 1) {
         int[] columns = table.getSelectedColumns();
         if (columns != null && columns.length >= 1) {
            // Converts in place, so the array passed to the model holds model indices: if the user
            // moved no columns, view columns {3, 4} stay {3, 4}.
            convertSelectedColumns(columns);
            undoLog.beginGroup();
            tableModel.setLevel(state, rows, columns, isSelectable);
         }

      }
   }

   /**
    * Overwrites each entry with its model index; callers pass the fresh array from
    * getSelectedColumns, so no shared state is changed.
    */
   private void convertSelectedColumns(int[] columns) {
      for(int i = 0; i < columns.length; ++i) {
         columns[i] = table.convertColumnIndexToModel(columns[i]);
      }

   }

   @Override
   void reset() {
      int[] rows = table.getSelectedRows();
      if (rows != null && rows.length >= 1) {
         int[] columns = table.getSelectedColumns();
         if (columns != null && columns.length >= 1) {
            convertSelectedColumns(columns);
            undoLog.beginGroup();
            tableModel.resetCells(rows, columns);
         }

      }
   }

   @Override
   void setEditable(boolean editable) {
      int[] rows = table.getSelectedRows();
      if (rows != null && rows.length >= 1) {
         int[] columns = table.getSelectedColumns();
         // Unlike the other cell commands, this one needs exactly one selected column, since the
         // model takes a single column index.
         if (columns != null && columns.length == 1) {
            convertSelectedColumns(columns);
            undoLog.beginGroup();
            tableModel.setEditable(rows, columns[0], editable);
         }

      }
   }

   @Override
   public void commit() {
      // Second call: returns the container to this panel's tab and drops the side list reference,
      // so the next call opens the dialog again.
      if (filterPanel != null) {
         this.container.setTab(index);
         filterPanel = null;
      } else {
         CategorySelectionTree selection = new CategorySelectionTree(selectedItems);
         ComponentDialog dialog = new ComponentDialog(Messages2.get(labels[2]), selection, this.getGraphicsConfiguration());
         // Only an OK answer replaces the chosen items and attaches a new side list; cancelling
         // leaves the previous choice and no panel.
         if (dialog.show() == JOptionPane.OK_OPTION) {
            this.selectedItems.clear();
            this.selectedItems.addAll(selection.getSelected());
            filterPanel = new JPanel(new BorderLayout());
            this.showSelectedItems(selectedItems);
            container.attachPanel(index, filterPanel);
         }
      }
   }

   private void showSelectedItems(Set<Leaf> source) {
      // Nothing to show unless commit has created the side panel.
      if (filterPanel == null) {
         return;
      }
      // The previous list is removed first, so repeated calls replace the list instead of stacking
      // several in the panel.
      if (this.listScroll != null) {
         filterPanel.remove(listScroll);
      }

      // The scorer ranks the given items against the model's current person; the same scorer also
      // renders each list cell.
      NodeScorer scorer = new NodeScorer(this.nodeFilter, this.tableModel.getCurrentPerson(), source);
      List<Item2> list = scorer.getSortedList();
      DefaultListModel<Item2> result = new DefaultListModel<>();

      for (Item2 item : list) {
         result.addElement(item);
      }

      JList<Item2> list2 = new JList<>(result);
      list2.setCellRenderer(new ValueListCellRenderer2(scorer));
      list2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list2.addMouseListener(new ListMouseHandler2(this, list2, result));
      this.listScroll = new JScrollPane(list2);
      filterPanel.add(listScroll);
      // Revalidation lays out the panel again after its child was swapped.
      filterPanel.revalidate();
   }

   @Override
   Person getSecondItem() {
      // Returns the model's current person, while getFirstItem returns the other person.
      return this.tableModel.getCurrentPerson();
   }

   @Override
   Person getFirstItem() {
      return this.tableModel.getOtherPerson();
   }

   public void applyColumnState(Person cs) {
      this.tableModel.setFirstPerson(cs);
   }

   public void applyGroupState(Person cs) {
      this.tableModel.setSecondPerson(cs);
   }

   @Override
   public TreeView getSettings() {
      return tree;
   }

   @Override
   public RowHeightTable getRenderer() {
      return table;
   }

   public StyledTableModel getTableModel() {
      return tableModel;
   }

   @Override
   void setController(Item2 item) {
      showEntry(item);
   }

   /** Selects the row of a catalogue entry or node and scrolls it into view. */
   void showEntry(Assignment item) {
      // If findNode gives null or any step throws, the exception is swallowed and the call does
      // nothing further, leaving earlier steps applied.
      try {
         DefaultMutableTreeNode node = tree.findNode(item);
         TreePath treePath = new TreePath(node.getPath());
         tree.makeVisible(treePath);
         int row = tree.getRowForPath(treePath);
         // Selection goes through the tree so that the matching table row is selected as well; the
         // data change then redraws the table before scrolling.
         tree.selectRow(table, row);
         tableModel.fireTableDataChanged();
         ComponentUtil.scrollToPath(treePath, tableModel.treeColumn, tree, table);
      } catch (Exception ignored) {
      }

   }

   @Override
   public void refresh() {
      // Same guard as setSelection: at least one row and one column, then model indices and a new
      // undo group before the model refreshes cells.
      int[] rows = table.getSelectedRows();
      if (rows != null && rows.length >= 1) {
         int[] columns = table.getSelectedColumns();
         if (columns != null && columns.length >= 1) {
            convertSelectedColumns(columns);
            undoLog.beginGroup();
            tableModel.refreshCells(rows, columns);
         }

      }
   }

   @Override
   void setGraphicsConfig(GraphicsConfiguration gc) {
      // The dialog gets a copy, so nothing it does reaches tagSelection unless it is confirmed.
      Set<Tag> oldSelection = new HashSet<>(tagSelection);
      SelectionDialog4 dialog = new SelectionDialog4(null, context, oldSelection, false, gc);
      if (dialog.isConfirmed()) {
         Set<Tag> selection = dialog.getSelected();
         tagSelection = selection;
         // Old marks and the tree selection are cleared before new marks are set; a confirmed
         // empty selection leaves nothing marked and skips the redraw.
         tableModel.clearMarks();
         tree.clearSelection();
         if (selection.isEmpty()) {
            return;
         }

         Iterator items = StoreFacade.getDefaultRegistry().getItems().iterator();

         while(items.hasNext()) {
            Item2 item = (Item2)items.next();
            TagSet2 applied = item.getTags(document);
            Iterator tags = selection.iterator();

            // An item is marked when any selected tag is among its tags for this document: with
            // tags {A, B} and an item tagged {B}, the item is marked and revealed. An item
            // matching two tags is marked twice, with the same result.
            while(tags.hasNext()) {
               Tag tag = (Tag)tags.next();
               if (applied.contains(tag)) {
                  tableModel.setMarked(item, true);
                  tree.revealItem(item);
               }
            }
         }

         tableModel.fireTableDataChanged();
      }

   }

   @Override
   public PropertyFilter getHistory() {
      return source;
   }

   void setModified(boolean b) {
      this.modified = b;
   }

   /**
    * Package-level static accessors expose private state to other classes in this package.
    */
   static StyledTableModel getTableModel(TreeTablePanel panel) {
      return panel.tableModel;
   }

   static Group getDocument(TreeTablePanel panel) {
      return panel.document;
   }

   static boolean isReadOnly(TreeTablePanel panel) {
      return panel.readOnly;
   }

   static Session getContext(TreeTablePanel panel) {
      return panel.context;
   }

   static WindowContext getOptions(TreeTablePanel panel) {
      return panel.options;
   }

   static RowHeightTable getTable(TreeTablePanel panel) {
      return panel.table;
   }

   static TreeView getTree(TreeTablePanel panel) {
      return panel.tree;
   }

   static Row getNodeFilter(TreeTablePanel panel) {
      return panel.nodeFilter;
   }

   static Set<Tag> getTagSelection(TreeTablePanel panel) {
      return panel.tagSelection;
   }

   static JPanel getFilterPanel(TreeTablePanel panel) {
      return panel.filterPanel;
   }

   static void setModified(TreeTablePanel panel, boolean b) {
      panel.setModified(b);
   }

   @Override
   void selectAll() {
      TreePath[] selectionPaths = tree.getSelectionPaths();
      if (selectionPaths == null || selectionPaths.length == 0) {
         // With no tree selection the walk starts at the root; otherwise it starts at each
         // selected node.
         this.collapseMatchingNode((DefaultMutableTreeNode)tree.getModel().getRoot());
         tableModel.fireTableDataChanged();
         return;
      }

      TreePath[] paths = selectionPaths;
      int length = selectionPaths.length;

      for(int i = 0; i < length; ++i) {
         TreePath path = paths[i];
         this.collapseMatchingNode((DefaultMutableTreeNode)path.getLastPathComponent());
      }

      tableModel.fireTableDataChanged();
   }

   /**
    * Items with Inclusion.NO are skipped along with their whole subtree, neither collapsed nor
    * descended into. Items whose value for the current person is empty are collapsed, and their
    * children are not visited. Every other node, including non-item nodes, is descended into.
    */
   private void collapseMatchingNode(DefaultMutableTreeNode itemNode) {
      Object userObject = itemNode.getUserObject();
      if (userObject instanceof Item2) {
         Item2 item = (Item2)userObject;
         if (document.getInclusions().getInclusion(item) == Inclusion.NO) {
            return;
         }

         CreditRating metaGroup = nodeFilter.getValue(item, tableModel.getCurrentPerson());
         if (CreditRating.isEmpty(metaGroup)) {
            tree.collapsePath(new TreePath(itemNode.getPath()));
            return;
         }
      }

      Enumeration children = itemNode.children();

      while(children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
         this.collapseMatchingNode(child);
      }

   }

   @Override
   void deselectAll() {
      TreePath[] selectionPaths = tree.getSelectionPaths();
      if (selectionPaths == null || selectionPaths.length == 0) {
         this.collapseUnmatchedNode((DefaultMutableTreeNode)tree.getModel().getRoot());
         tableModel.fireTableDataChanged();
         return;
      }

      TreePath[] paths = selectionPaths;
      int length = selectionPaths.length;

      for(int i = 0; i < length; ++i) {
         TreePath path = paths[i];
         this.collapseUnmatchedNode((DefaultMutableTreeNode)path.getLastPathComponent());
      }

      tableModel.fireTableDataChanged();
   }

   /**
    * Collapses an item's node when the row filter creates no rating state for it, and stops there;
    * otherwise it recurses into the children.
    */
   private void collapseUnmatchedNode(DefaultMutableTreeNode itemNode) {
      Object userObject = itemNode.getUserObject();
      if (userObject instanceof Item2) {
         Item2 item = (Item2)userObject;
         Rating cs = nodeFilter.createState((Assignment)item);
         if (cs == null) {
            tree.collapsePath(new TreePath(itemNode.getPath()));
            return;
         }
      }

      Enumeration children = itemNode.children();

      while(children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
         this.collapseUnmatchedNode(child);
      }

   }

   @Override
   void exportData() {
      TreePath[] selectionPaths = tree.getSelectionPaths();
      if (selectionPaths == null || selectionPaths.length == 0) {
         this.collapseDeniedNode((DefaultMutableTreeNode)tree.getModel().getRoot());
         tableModel.fireTableDataChanged();
         return;
      }

      TreePath[] paths = selectionPaths;
      int length = selectionPaths.length;

      for(int i = 0; i < length; ++i) {
         TreePath path = paths[i];
         this.collapseDeniedNode((DefaultMutableTreeNode)path.getLastPathComponent());
      }

      tableModel.fireTableDataChanged();
   }

   /**
    * Collapses the node of any item with Inclusion.NO for this document without visiting its
    * children; other nodes are descended into.
    */
   private void collapseDeniedNode(DefaultMutableTreeNode itemNode) {
      Object userObject = itemNode.getUserObject();
      if (userObject instanceof Item2) {
         Item2 item = (Item2)userObject;
         if (document.getInclusions().getInclusion(item) == Inclusion.NO) {
            tree.collapsePath(new TreePath(itemNode.getPath()));
            return;
         }
      }

      Enumeration children = itemNode.children();

      while(children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
         this.collapseDeniedNode(child);
      }

   }

   @Override
   void importData() {
      TreePath[] selectionPaths = tree.getSelectionPaths();
      if (selectionPaths == null || selectionPaths.length == 0) {
         this.collapseBlockedNode((DefaultMutableTreeNode)tree.getModel().getRoot());
         tableModel.fireTableDataChanged();
         return;
      }

      TreePath[] paths = selectionPaths;
      int length = selectionPaths.length;

      for(int i = 0; i < length; ++i) {
         TreePath path = paths[i];
         this.collapseBlockedNode((DefaultMutableTreeNode)path.getLastPathComponent());
      }

      tableModel.fireTableDataChanged();
   }

   private void collapseBlockedNode(DefaultMutableTreeNode itemNode) {
      Object userObject = itemNode.getUserObject();
      if (userObject instanceof Item2) {
         Item2 item = (Item2)userObject;
         // Unlike the other collapse walks, this one keeps descending after collapsing, so blocked
         // descendants of a blocked item are collapsed too.
         if (item.isBlocked(document)) {
            tree.collapsePath(new TreePath(itemNode.getPath()));
         }
      }

      Enumeration children = itemNode.children();

      while(children.hasMoreElements()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
         this.collapseBlockedNode(child);
      }

   }

   @Override
   public List<Cell> getItems() {
      return tableModel.getCells();
   }

   @Override
   public Row getDocument() {
      return nodeFilter;
   }

   @Override
   public void setFilter(GroupNode filter) {
      // Always walks from the root, whatever the tree selection.
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
      this.collapseRejectedNode(filter, root);
      tableModel.fireTableDataChanged();
   }

   /**
    * A rejected item's node is collapsed and its subtree is not visited; accepted items and
    * non-item nodes are descended into by child index.
    */
   private void collapseRejectedNode(GroupNode filter, DefaultMutableTreeNode node) {
      Object userObject = node.getUserObject();
      if (userObject instanceof Item2 && !filter.accepts((Item2)userObject)) {
         tree.collapsePath(new TreePath(node.getPath()));
         return;
      }

      for(int i = 0; i < node.getChildCount(); ++i) {
         DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
         this.collapseRejectedNode(filter, childNode);
      }

   }

   @Override
   public void addFilter(GroupNode filter) {
      // The row count is read on every pass; each expanded row whose node holds an item adds that
      // item to the filter, and rows with no path are skipped.
      for(int row = 0; row < tree.getRowCount(); ++row) {
         if (tree.isExpanded(row)) {
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
               Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
               if (userObject instanceof Item2) {
                  filter.addItem((Item2)userObject);
               }
            }
         }
      }

   }

   @Override
   public void setSelectable(boolean selectable) {
      if (expander == null) {
         expander = new TreeSelectionCollapser(context, tree, tableModel);
      }

      expander.collapseSelection(selectable, this.nodeFilter, tableModel.getCurrentPerson());
   }

   @Override
   public void applyGraphicsConfig(GraphicsConfiguration gc) {
      // Only the constructor call runs; the report object is not kept.
      new TreeReport(context, TreeScope.ALL, gc);
   }

   @Override
   public void repaintAll() {
      tableModel.repaintAll();
   }

   @Override
   public void setReadOnly(boolean readOnly) {
      // Changes only the renderer's read-only display; the final readOnly field and the bindings
      // set in the constructor stay as they were.
      treeRenderer.setReadOnly(readOnly);
      tableModel.fireTableDataChanged();
   }
}
