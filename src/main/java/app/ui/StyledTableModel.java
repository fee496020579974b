/*
 * A table model that lays a grid over a tree view: each row is the tree's visible row at that
 * index, and its item is the user object of that path's last node. Eight fixed columns come first,
 * then one column per scheme of the session's locale, then one per profile; getSchemeAt and
 * getPersonAt map a column to either kind. Cell values come from the Row evaluator, which also
 * receives the level and applicability edits. Check marks and filter marks are kept in this model.
 * Most editing methods fire a data change so the table repaints.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The assessment grid of one catalogue: a row per visible node of the tree, the fixed columns, then
 * one column per scheme and one per profile.
 */
class StyledTableModel extends AbstractTableModel {
   /**
    * Tab separates the cells of the lines that write produces and read parses.
    */
   private static final char SEPARATOR = '\t';

   /**
    * These fixed indexes are constant expressions, which the switch statements below need as case
    * labels. The scheme and profile columns start at fixedColumns.
    */
   final int checkColumn = 0;
   final int flagColumn = 1;
   final int countColumn = 2;
   final int statusColumn = 3;
   final int treeColumn = 4;
   final int infoColumn = 5;
   final int tagColumn = 6;
   final int commentColumn = 7;
   private final int fixedColumns = 8;

   private final TreeView tree;
   private final Row evaluator;
   private final Session context;
   private final Group document;
   private final UndoHistory undoHistory;
   private final List<Scheme> schemes;
   private final List<Person> profiles;
   /**
    * Ticks of the check column are held for leaf items only; the tick state of a group is derived
    * from its leaves.
    */
   private final SelectionTracker selected = new SelectionTracker();
   /**
    * Items marked by a filter; the count column derives the marks of groups from these.
    */
   private final Set<Item2> marked = new HashSet<>();
   /**
    * The two profiles the status column compares; that column stays empty until both are set.
    */
   private Person firstPerson;
   private Person secondPerson;

   StyledTableModel(TreeView tree, Row evaluator, Session context, List<Person> profiles) {
      this.tree = tree;
      this.evaluator = evaluator;
      this.context = context;
      document = evaluator.getKey();
      undoHistory = context.getEventBus().getUndoHistory();
      // Copies of the scheme and profile lists fix the column layout for this model's life. A null
      // profile list takes all of the session's profiles.
      schemes = new ArrayList<>(context.getLocale().getItems());
      this.profiles = new ArrayList<>(profiles != null ? profiles : context.getProfiles().getAll());
   }

   @Override
   public int getColumnCount() {
      // For example, 3 schemes and 2 profiles give 13 columns, with schemes at 8 to 10 and
      // profiles at 11 and 12.
      return fixedColumns + schemes.size() + profiles.size();
   }

   @Override
   public int getRowCount() {
      // Rows follow the tree's visible rows, so expanding or collapsing changes the count; code
      // that changes the tree fires a data change, as layoutContents does.
      return tree.getRowCount();
   }

   @Override
   public String getColumnName(int column) {
      Scheme scheme = getSchemeAt(column);
      if (scheme != null) {
         return scheme.getName();
      }
      Person person = getPersonAt(column);
      if (person != null) {
         return person.getFirstName();
      }
      return Messages2.get("");
   }

   @Override
   public Class<?> getColumnClass(int column) {
      switch (column) {
         case checkColumn:
            return NodeState.class;
         case flagColumn:
            return Inclusion.class;
         case countColumn:
            return MatchLevel.class;
         case statusColumn:
            return CellSpec.class;
         case treeColumn:
            return JTree.class;
         case infoColumn:
            return Rating.class;
         case tagColumn:
            return TagSet2.class;
         case commentColumn:
            return String.class;
         default:
            // Past the fixed columns, scheme columns report Inclusion and profile columns report
            // CreditRating.
            return getSchemeAt(column) != null ? Inclusion.class : CreditRating.class;
      }
   }

   Object getRowObject(int row) {
      TreePath path = tree.getPathForRow(row);
      if (path == null) {
         return null;
      }
      // A row with no tree path gives null, which every caller treats as a row without an item.
      return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
   }

   @Override
   public Object getValueAt(int row, int column) {
      if (column == treeColumn) {
         // The tree column's value is the tree view itself, returned even for rows whose object is
         // not an item.
         return tree;
      }
      Object object = getRowObject(row);
      // Rows holding anything other than an Item2 show empty cells in every other column.
      if (!(object instanceof Item2)) {
         return null;
      }
      Item2 item = (Item2) object;
      try {
         switch (column) {
            case checkColumn:
               return stateOf(item);
            case flagColumn:
               return document.getTracker().getStatus(item);
            case countColumn:
               return matchOf(item);
            case statusColumn:
               // The status compares the two chosen profiles and stays empty until both are set.
               return firstPerson == null || secondPerson == null ? null : evaluator.checkDetailed(item, firstPerson, secondPerson);
            case infoColumn:
               return evaluator.ratingFor(item);
            case tagColumn:
               return evaluator.createAggregate(item);
            case commentColumn:
               return evaluator.describe(item);
            default:
               Scheme scheme = getSchemeAt(column);
               if (scheme != null) {
                  return evaluator.checkWith(item, scheme);
               }
               return evaluator.getValue(item, getPersonAt(column));
         }
      } catch (Exception e) {
         Log.exception(e);
         return null;
      }
   }

   /** Takes a level (as text, level or rating) into a profile cell, as pasted. */
   @Override
   public void setValueAt(Object value, int row, int column) {
      Person person = getPersonAt(column);
      Object object = getRowObject(row);
      if (person == null || value == null || !(object instanceof Item2)) {
         return;
      }
      // A pasted value may be a RatingLevel, a CreditRating mapped to its level, or text parsed by
      // RatingLevel.fromString. A value that yields no level is ignored.
      RatingLevel level;
      if (value instanceof RatingLevel) {
         level = (RatingLevel) value;
      } else if (value instanceof CreditRating) {
         level = CreditRating.levelOf((CreditRating) value);
      } else {
         level = RatingLevel.fromString(value.toString());
      }
      if (level == null) {
         return;
      }
      // Passing false for what setLevel calls onlyBlank means the pasted level is written even
      // over a cell that already has a level.
      evaluator.propagate((Item2) object, person, level, false);
      fireTableDataChanged();
   }

   Scheme getSchemeAt(int column) {
      // For example, with 3 schemes, column 9 is scheme 1 and column 11 is no scheme.
      int index = column - fixedColumns;
      return index >= 0 && index < schemes.size() ? schemes.get(index) : null;
   }

   Person getPersonAt(int column) {
      // Profiles start after the schemes: with 3 schemes, column 11 is profile 0 and column 8 is
      // no profile.
      int index = column - fixedColumns - schemes.size();
      return index >= 0 && index < profiles.size() ? profiles.get(index) : null;
   }

   /** Describes a profile column; null for the other columns. */
   ColumnInfo getColumnInfo(int column) {
      Person person = getPersonAt(column);
      if (person == null) {
         return null;
      }
      // The flag is set for a profile that has flags or is not editable.
      return new ColumnInfo(person.hasFlags() || !person.isEditable());
   }

   /** The profiles shown as columns, in their order. */
   List<Person> getColumns() {
      // Returns a copy, so changes made by callers do not alter the column layout.
      return new ArrayList<>(profiles);
   }

   /** The two profiles the status column compares, the first one first. */
   List<Person> getFooters() {
      List<Person> pair = new ArrayList<>();
      if (firstPerson != null) {
         pair.add(firstPerson);
      }
      if (secondPerson != null) {
         pair.add(secondPerson);
      }
      return pair;
   }

   Row getRowEvaluator() {
      return evaluator;
   }

   void setFirstPerson(Person person) {
      firstPerson = person;
      fireTableDataChanged();
   }

   void setSecondPerson(Person person) {
      secondPerson = person;
      fireTableDataChanged();
   }

   /**
    * getOtherPerson returns the first compared profile and getCurrentPerson the second, as set by
    * the two setters above.
    */
   Person getOtherPerson() {
      return firstPerson;
   }

   Person getCurrentPerson() {
      return secondPerson;
   }

   // --- check marks of the first column: kept on the leaves, a group is ticked when all its leaves are ---

   private NodeState stateOf(Item2 item) {
      // With no ticks at all, every row is unticked, which skips walking the subtree.
      if (selected.isEmpty()) {
         return NodeState.N;
      }
      List<Item2> children = item.getChildren();
      if (children.isEmpty()) {
         return selected.isSelected(item) ? NodeState.Y : NodeState.N;
      }
      // A group is Y or N when all its children agree, and H otherwise. For example, children [Y,
      // Y] give Y, and [Y, H] or [Y, N] give H.
      NodeState state = null;
      for (Item2 child : children) {
         NodeState childState = stateOf(child);
         if (state != null && childState != state) {
            return NodeState.H;
         }
         state = childState;
      }
      return state;
   }

   /**
    * Only leaves are stored, so ticking a group ticks each leaf beneath it, and the group's own
    * state then follows from stateOf.
    */
   private void setSelected(Item2 item, boolean on) {
      List<Item2> children = item.getChildren();
      if (children.isEmpty()) {
         if (on) {
            selected.select(item);
         } else {
            selected.deselect(item);
         }
      }
      for (Item2 child : children) {
         setSelected(child, on);
      }
   }

   boolean isSelected(Item2 item) {
      return stateOf(item) == NodeState.Y;
   }

   void setRowSelected(int row, boolean on) {
      Object object = getRowObject(row);
      if (object instanceof Item2) {
         setSelected((Item2) object, on);
      }
   }

   /** Ticks the given row object, or clears its tick when it has one. */
   void select(Object object) {
      if (object instanceof Item2) {
         Item2 item = (Item2) object;
         // A partly ticked group (H) is not Y, so selecting it ticks all of its leaves.
         setSelected(item, !isSelected(item));
      }
   }

   void clearSelection() {
      // Only clearSelection fires a change; setRowSelected and select leave repainting to the
      // caller.
      selected.clear();
      fireTableDataChanged();
   }

   /** The ticked entries, kept on the leaves. */
   SelectionTracker getTracker() {
      return selected;
   }

   // --- marks (the count column): an entry found by a filter, and the groups above it ---

   private MatchLevel matchOf(Item2 item) {
      // With no marks at all, NONE is returned without a walk.
      if (marked.isEmpty()) {
         return MatchLevel.NONE;
      }
      // A marked item is SOME. An unmarked item with a marked item anywhere below it is OVER_SOME,
      // found depth first and stopping at the first hit.
      if (marked.contains(item)) {
         return MatchLevel.SOME;
      }
      for (Item2 child : item.getChildren()) {
         if (matchOf(child) != MatchLevel.NONE) {
            return MatchLevel.OVER_SOME;
         }
      }
      return MatchLevel.NONE;
   }

   /**
    * Marking fires no change, so callers repaint afterwards, for example with repaintAll.
    */
   void setMarked(Item2 item, boolean on) {
      if (on) {
         marked.add(item);
      } else {
         marked.remove(item);
      }
   }

   void clearMarks() {
      marked.clear();
   }

   // --- applicability: the document's own (flag column) and that of the schemes ---

   /** Switches the entry on or off for the document. */
   void toggleItem(Item2 item) {
      // A null tracker stands for the document itself, as the flag column's branch of setEditable
      // also uses. An undo group is begun before the evaluator changes anything.
      undoHistory.beginGroup();
      evaluator.collectInto(null, item);
      fireTableDataChanged();
   }

   /** Switches the entry on in the scheme, or off when it is on. */
   void apply(StateTracker scheme, Item2 item) {
      undoHistory.beginGroup();
      evaluator.collectInto(scheme, item);
      fireTableDataChanged();
   }

   /** Switches every entry of the catalogue on in the scheme. */
   void apply(StateTracker scheme, Catalog2 registry) {
      // The whole-catalogue variants work on the childless items from getFlatItems, while the item
      // variants walk the item's subtree.
      setApplicable(scheme, leavesOf(registry), true, null);
   }

   /** Switches the entries on in the scheme, but those the mask holds. */
   void apply(StateTracker scheme, Item2 item, BitSet mask) {
      setApplicable(scheme, leavesOf(item), true, mask);
   }

   void apply(StateTracker scheme, Catalog2 registry, BitSet mask) {
      setApplicable(scheme, leavesOf(registry), true, mask);
   }

   /** Switches the entries off in the scheme. */
   void remove(StateTracker scheme, Item2 item) {
      setApplicable(scheme, leavesOf(item), false, null);
   }

   void remove(StateTracker scheme, Item2 item, BitSet mask) {
      setApplicable(scheme, leavesOf(item), false, mask);
   }

   void remove(StateTracker scheme, Catalog2 registry, BitSet mask) {
      setApplicable(scheme, leavesOf(registry), false, mask);
   }

   /**
    * Gives the document the scheme's applicability of the entries: all of it when replacing, else
    * only what the scheme switches off.
    */
   void applyTo(StateTracker scheme, Item2 item, boolean replace) {
      copyApplicable(scheme, leavesOf(item), replace);
   }

   void applyTo(StateTracker scheme, Catalog2 registry, boolean replace) {
      copyApplicable(scheme, leavesOf(registry), replace);
   }

   private void setApplicable(StateTracker tracker, List<Item2> leaves, boolean on, BitSet mask) {
      undoHistory.beginGroup();
      for (Item2 leaf : leaves) {
         // The mask is indexed by each leaf's serial, and a set bit leaves that leaf untouched;
         // for example, with bit 4 set, the leaf with serial 4 is skipped.
         if (mask == null || !mask.get(leaf.getSerial())) {
            evaluator.collectInto(tracker, leaf, on);
         }
      }
      fireTableDataChanged();
   }

   private void copyApplicable(StateTracker scheme, List<Item2> leaves, boolean replace) {
      undoHistory.beginGroup();
      for (Item2 leaf : leaves) {
         boolean on = scheme.isEnabled(leaf);
         // Without replace, only leaves the scheme has off are copied, so the document can lose
         // entries but never gain any. With replace, both on and off states are copied.
         if (replace || !on) {
            evaluator.collectInto(null, leaf, on);
         }
      }
      fireTableDataChanged();
   }

   private static List<Item2> leavesOf(Item2 item) {
      List<Item2> leaves = new ArrayList<>();
      if (item != null) {
         addLeaves(item, leaves);
      }
      return leaves;
   }

   /**
    * A leaf is an item with no children; a group adds nothing itself, only the leaves of its
    * descendants.
    */
   private static void addLeaves(Item2 item, List<Item2> leaves) {
      List<Item2> children = item.getChildren();
      if (children.isEmpty()) {
         leaves.add(item);
      }
      for (Item2 child : children) {
         addLeaves(child, leaves);
      }
   }

   private static List<Item2> leavesOf(Catalog2 registry) {
      List<Item2> leaves = new ArrayList<>();
      for (Item2 item : registry.getFlatItems()) {
         if (item.getChildren().isEmpty()) {
            leaves.add(item);
         }
      }
      return leaves;
   }

   // --- levels of the selected cells ---

   private void forEachCell(int[] rows, int[] columns, BiConsumer<Item2, Person> action) {
      // Columns are the outer loop and rows the inner loop. Only profile columns are touched, so
      // selected fixed or scheme columns are skipped. One data change fires after all the cells
      // are done.
      for (int column : columns) {
         Person person = getPersonAt(column);
         if (person == null) {
            continue;
         }
         for (int row : rows) {
            Object object = getRowObject(row);
            if (object instanceof Item2) {
               action.accept((Item2) object, person);
            }
         }
      }
      fireTableDataChanged();
   }

   void setLevel(RatingLevel level, int[] rows, int[] columns, boolean onlyBlank) {
      forEachCell(rows, columns, (item, person) -> evaluator.propagate(item, person, level, onlyBlank));
   }

   void resetCells(int[] rows, int[] columns) {
      forEachCell(rows, columns, (item, person) -> evaluator.propagate(item, person, RatingLevel.ANY, false));
   }

   void refreshCells(int[] rows, int[] columns) {
      forEachCell(rows, columns, evaluator::reevaluate);
   }

   /** Clears the levels of the cells selected in the table. */
   void update(JTable table) {
      int[] columns = table.getSelectedColumns();
      for (int i = 0; i < columns.length; i++) {
         // Selected column indexes are in view order; converting them to model order keeps the
         // right profile when columns have been moved.
         columns[i] = table.convertColumnIndexToModel(columns[i]);
      }
      forEachCell(table.getSelectedRows(), columns, evaluator::clearValue);
   }

   /** Sets one column of the given rows: the applicability of the document or a scheme, or a profile's level. */
   void setEditable(int[] rows, int column, boolean on) {
      // For each row, the column decides the target. The flag column sets the document, a scheme
      // column sets that scheme's settings for this document, and a profile column goes to
      // maybeRefresh. Any other column changes nothing but still fires a change.
      Scheme scheme = getSchemeAt(column);
      Person person = getPersonAt(column);
      for (int row : rows) {
         Object object = getRowObject(row);
         if (!(object instanceof Item2)) {
            continue;
         }
         Item2 item = (Item2) object;
         if (column == flagColumn) {
            evaluator.collectInto(null, item, on);
         } else if (scheme != null) {
            evaluator.collectInto(scheme.settingsFor(document), item, on);
         } else if (person != null) {
            evaluator.maybeRefresh(item, person, on);
         }
      }
      fireTableDataChanged();
   }

   // --- refresh and layout ---

   void refresh() {
      // Resets the evaluator, then repaints every cell.
      evaluator.reset();
      fireTableDataChanged();
   }

   void repaintAll() {
      if (getRowCount() > 0) {
         // An empty table would give the range 0 to -1, so nothing is fired.
         fireTableRowsUpdated(0, getRowCount() - 1);
      }
   }

   /** Opens the top entries of the tree while none is open, so that the grid first shows the catalogue's first level. */
   void layoutContents() {
      // If any row is already expanded, the current layout is kept as it is.
      for (int row = 0; row < tree.getRowCount(); row++) {
         if (tree.isExpanded(row)) {
            return;
         }
      }
      // Expanding from the last row upwards keeps the lower row indexes valid, since the rows a
      // row opens appear below it. For example, with top rows 0 to 2 collapsed, rows 2, 1 and then
      // 0 are opened.
      for (int row = tree.getRowCount() - 1; row >= 0; row--) {
         tree.expandRow(row);
      }
      fireTableDataChanged();
   }

   /** The result cells the grid was opened with. */
   List<Cell> getCells() {
      List<Cell> cells = new ArrayList<>();
      ItemSet items = evaluator.getListeners();
      if (items != null) {
         for (Cell cell : items) {
            cells.add(cell);
         }
      }
      return cells;
   }

   // --- levels as tab-separated lines: a header with the profiles, then a line per entry ---

   void write(PrintWriter out, boolean selectionOnly) {
      // For example, with profiles P and Q, the header is a tab, P, a tab, then Q. An entry A
      // rated X by P and blank for Q gives A, a tab, X, then a trailing tab.
      StringBuilder line = new StringBuilder();
      for (Person person : profiles) {
         line.append(SEPARATOR).append(person.getFirstName());
      }
      out.println(line);
      for (int row = 0; row < getRowCount(); row++) {
         Object object = getRowObject(row);
         // With selectionOnly, only rows whose item is fully ticked (Y) are written, so partly
         // ticked groups are left out.
         if (!(object instanceof Item2) || selectionOnly && !isSelected((Item2) object)) {
            continue;
         }
         Item2 item = (Item2) object;
         line.setLength(0);
         line.append(item.getName());
         for (Person person : profiles) {
            line.append(SEPARATOR);
            RatingLevel level = evaluator.getStatus(item, person);
            if (!RatingLevel.isBlank(level)) {
               line.append(level.name());
            }
         }
         out.println(line);
      }
      out.flush();
   }

   void read(Reader in) {
      BufferedReader reader = new BufferedReader(in);
      try {
         String header = reader.readLine();
         if (header == null) {
            return;
         }
         // A limit of -1 keeps trailing empty cells, so cell positions stay aligned with the
         // header.
         String[] names = header.split(String.valueOf(SEPARATOR), -1);
         Person[] targets = new Person[names.length];
         // Header cell 0 is the name column and is skipped. A name that matches several profiles
         // maps to the last one, and an unmatched name leaves a null target whose column is
         // ignored.
         for (int i = 1; i < names.length; i++) {
            for (Person person : profiles) {
               if (person.getFirstName().equals(names[i].trim())) {
                  targets[i] = person;
               }
            }
         }
         // Entries are found by name among the visible rows only. A duplicate name keeps the later
         // row's item, and lines naming no visible item are skipped.
         Map<String, Item2> items = new HashMap<>();
         for (int row = 0; row < getRowCount(); row++) {
            Object object = getRowObject(row);
            if (object instanceof Item2) {
               items.put(((Item2) object).getName(), (Item2) object);
            }
         }
         String line;
         while ((line = reader.readLine()) != null) {
            String[] cells = line.split(String.valueOf(SEPARATOR), -1);
            Item2 item = items.get(cells[0].trim());
            if (item == null) {
               continue;
            }
            for (int i = 1; i < cells.length && i < targets.length; i++) {
               if (targets[i] == null || cells[i].trim().isEmpty()) {
                  continue;
               }
               // Blank cells and cells that give no level are left alone; a recognised level
               // overwrites any existing one.
               RatingLevel level = RatingLevel.fromString(cells[i]);
               if (level != null) {
                  evaluator.propagate(item, targets[i], level, false);
               }
            }
         }
      } catch (IOException e) {
         // A read error shows an error dialog. Levels already applied from earlier lines are kept,
         // and the data change still fires.
         Dialogs.showError(context, context.getName(), e);
      }
      fireTableDataChanged();
   }
}
