/*
 * Shows a table whose rows are catalogue items and whose columns are the item's display name plus
 * one column per key source, each cell read live from that source's Row for this tab's profile.
 * Each view operation (depth, page filters, hiding) changes its state and then calls update, which
 * rebuilds the shown list from allItems and fires a table refresh. The model reads shown and
 * groups directly, so these lists must change only together with a fire. save and load exchange a
 * tab-separated text: a header of key source names after an empty first cell, then one line per
 * item with its name and one level per column. Changes are tracked by a local flag that load sets
 * and by comparing the session's event bus change stamp with the one taken at construction.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/** One profile's tab of a MainWindow3: the catalogue items as rows, the rating in each key source as columns. */
class TabContent extends JPanel {
    private static final char SEPARATOR = '\t';

    /**
     * The person whose values every cell reads and whose values load writes.
     */
    private final Person profile;

    /**
     * Column i + 1 of the table and of save and load stands for groups.get(i).
     */
    private final List<Group> groups = new ArrayList<>();

    /**
     * The same map object as the context's nodeMap; every cell looks its Row up here, so each
     * group in groups must stay a key.
     */
    private final Map<Group, Row> evaluators;

    /**
     * Snapshot of the registry's items taken at construction; rows follow this order.
     */
    private final List<Item2> allItems;

    /**
     * Items now shown, in model order; rebuilt only by update.
     */
    private final List<Item2> shown = new ArrayList<>();

    /**
     * Items left out until showHidden clears the set.
     */
    private final Set<Item2> hidden = new HashSet<>();

    /**
     * When non-empty, an item is shown only if at least one of these pages accepts it.
     */
    private final List<GroupNode> filters = new ArrayList<>();

    private final Model model = new Model();

    private final JTable table;

    private final EventBusHub changeTracker;

    /**
     * Change stamp at construction; a later, higher stamp counts as a modification.
     */
    private final long lastChangeStamp;

    private boolean modified;

    /**
     * Items deeper than this level are left out.
     */
    private int depth = 1;

    TabContent(WindowContext context, Person profile) {
        super(new BorderLayout());
        this.profile = profile;
        this.evaluators = context.nodeMap;
        // Takes the session from whichever Row the map yields first; an empty map leaves it null,
        // giving no rating columns and no change tracking.
        Session session = null;
        for (Map.Entry<Group, Row> entry : this.evaluators.entrySet()) {
            session = entry.getValue().getContext();
            break;
        }
        if (session != null) {
            // Keeps the session's order of key sources, but only those the map has a Row for.
            for (Group group : session.getKeySources()) {
                if (this.evaluators.containsKey(group))
                    this.groups.add(group);
            }
            this.changeTracker = session.getEventBus();
            this.lastChangeStamp = this.changeTracker.getChangeStamp();
        } else {
            this.changeTracker = null;
            this.lastChangeStamp = 0L;
        }
        this.allItems = new ArrayList<>(StoreFacade.getDefaultRegistry().getItems());
        this.table = new JTable(this.model);
        this.table.setRowHeight(LookAndFeelConfig.getScaledHeight());
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setDefaultRenderer(CreditRating.class, new ObjectTableCellRenderer2());
        this.add(new JScrollPane(this.table), BorderLayout.CENTER);
        // Fills shown before the table is first displayed.
        this.update();
    }

    /** Shows the items down to the given level of the catalogue. */
    void setPage(int level) {
        // Negative levels clamp to 0.
        this.depth = Math.max(0, level);
        this.update();
    }

    /**
     * Same as setPage.
     */
    void setTab(int level) {
        this.setPage(level);
    }

    /** Shows only the items of the given page. */
    void setFilter(GroupNode page) {
        this.filters.clear();
        if (page != null)
            this.filters.add(page);
        this.update();
    }

    /** Shows the items of the given page as well. */
    void addFilter(GroupNode page) {
        if (page != null && !this.filters.contains(page))
            this.filters.add(page);
        this.update();
    }

    void clearSelection() {
        this.table.clearSelection();
    }

    void hideSelected() {
        // The selection is read before update, because it maps view rows onto the current shown
        // list, which update replaces.
        this.hidden.addAll(this.selectedItems());
        this.update();
    }

    void showHidden() {
        this.hidden.clear();
        this.update();
    }

    /** Hides every row shown but the selected ones. */
    void keepSelected() {
        List<Item2> selected = this.selectedItems();
        // An empty selection does nothing instead of hiding every row.
        if (selected.isEmpty())
            return;
        for (Item2 item : this.shown) {
            if (!selected.contains(item))
                this.hidden.add(item);
        }
        this.update();
    }

    boolean isModified() {
        // Without a session only the flag counts.
        return this.modified || this.changeTracker != null && this.changeTracker.getChangeStamp() > this.lastChangeStamp;
    }

    /** Hides the items, of the selection or of all rows, that no key source takes in. */
    void exportData() {
        // With no key sources no item is accepted, so every item in scope is hidden.
        for (Item2 item : this.selectedOrAll()) {
            boolean included = false;
            for (Group group : this.groups) {
                if (this.evaluators.get(group).accepts(item)) {
                    included = true;
                    break;
                }
            }
            if (!included)
                this.hidden.add(item);
        }
        this.update();
    }

    /** Hides the items, of the selection or of all rows, that every key source blocks. */
    void importData() {
        for (Item2 item : this.selectedOrAll()) {
            // Starts false when there are no key sources, so then nothing is hidden; otherwise one
            // unblocked group is enough to keep the item shown, e.g. blocked in A but not in B
            // keeps it.
            boolean blocked = !this.groups.isEmpty();
            for (Group group : this.groups) {
                if (!item.isBlocked(group)) {
                    blocked = false;
                    break;
                }
            }
            if (blocked)
                this.hidden.add(item);
        }
        this.update();
    }

    /** Writes the levels of the rows (or of the selected rows only), a column per key source. */
    void save(PrintWriter out, boolean selectionOnly) {
        StringBuilder line = new StringBuilder();
        for (Group group : this.groups) {
            // The separator comes first, so the header's first cell is empty and each name sits
            // above its level column.
            line.append(SEPARATOR).append(group.getName());
        }
        out.println(line);
        List<Item2> rows = selectionOnly ? this.selectedItems() : new ArrayList<>(this.shown);
        for (Item2 item : rows) {
            line.setLength(0);
            line.append(item.getName());
            for (Group group : this.groups) {
                line.append(SEPARATOR);
                RatingLevel level = this.evaluators.get(group).getStatus(item, this.profile);
                // A blank level still gets its separator, so columns stay aligned: groups A and B,
                // item x blank in A, give "x", tab, tab, then B's level name.
                if (!RatingLevel.isBlank(level))
                    line.append(level.name());
            }
            out.println(line);
        }
        out.flush();
    }

    /** Reads levels written by save into this tab's profile. */
    void load(Reader in) {
        // Opens a group in the bus's undo history before any value changes.
        if (this.changeTracker != null)
            this.changeTracker.getUndoHistory().beginGroup();
        BufferedReader reader = new BufferedReader(in);
        try {
            String header = reader.readLine();
            if (header == null)
                return;
            // The limit -1 keeps trailing empty cells, so each header position keeps its column
            // index.
            String[] names = header.split(String.valueOf(SEPARATOR), -1);
            Row[] targets = new Row[names.length];
            // Column 0 holds item names; a header name that matches no group leaves its target
            // null and the column is skipped, and with duplicate group names the last match wins.
            for (int i = 1; i < names.length; i++) {
                for (Group group : this.groups) {
                    if (group.getName().equals(names[i].trim()))
                        targets[i] = this.evaluators.get(group);
                }
            }
            // If two items share a name, the later one in allItems wins.
            Map<String, Item2> items = new HashMap<>();
            for (Item2 item : this.allItems) {
                items.put(item.getName(), item);
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cells = line.split(String.valueOf(SEPARATOR), -1);
                // Lines whose name matches no item are skipped.
                Item2 item = items.get(cells[0].trim());
                if (item == null)
                    continue;
                // Bounded by both arrays, so lines shorter or longer than the header cause no
                // index error.
                for (int i = 1; i < cells.length && i < targets.length; i++) {
                    if (targets[i] == null || cells[i].trim().isEmpty())
                        continue;
                    // Text that fromString does not turn into a level is skipped, and does not set
                    // the modified flag.
                    RatingLevel level = RatingLevel.fromString(cells[i]);
                    if (level != null) {
                        targets[i].propagate(item, this.profile, level, false);
                        this.modified = true;
                    }
                }
            }
        } catch (IOException e) {
            // Read errors leave the method as an unchecked exception, after any values already
            // applied.
            throw new java.io.UncheckedIOException(e);
        } finally {
            // Runs on every exit, including an empty input or a read error, so the table shows
            // whatever values were applied.
            this.model.fireTableDataChanged();
        }
    }

    private List<Item2> selectedItems() {
        List<Item2> items = new ArrayList<>();
        for (int row : this.table.getSelectedRows()) {
            // Selected rows are view indices; they are converted to model indices before indexing
            // shown.
            items.add(this.shown.get(this.table.convertRowIndexToModel(row)));
        }
        return items;
    }

    static List<Item2> getSelectedItems(TabContent tab) {
        return tab.selectedItems();
    }

    private List<Item2> selectedOrAll() {
        List<Item2> items = this.selectedItems();
        // With no selection, all shown rows, as a copy.
        return items.isEmpty() ? new ArrayList<>(this.shown) : items;
    }

    private void update() {
        this.shown.clear();
        for (Item2 item : this.allItems) {
            // Depth and the hidden set are checked before the page filters.
            if (item.getDepth() > this.depth || this.hidden.contains(item))
                continue;
            if (!this.filters.isEmpty()) {
                boolean accepted = false;
                for (GroupNode page : this.filters) {
                    if (page.accepts(item)) {
                        accepted = true;
                        break;
                    }
                }
                if (!accepted)
                    continue;
            }
            this.shown.add(item);
        }
        this.model.fireTableDataChanged();
    }

    private final class Model extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return shown.size();
        }

        @Override
        public int getColumnCount() {
            return 1 + groups.size();
        }

        @Override
        public String getColumnName(int column) {
            // Column 0's header is the profile's first name; the others are key source names.
            return column == 0 ? profile.getFirstName() : groups.get(column - 1).getName();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? String.class : CreditRating.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Item2 item = shown.get(row);
            if (column == 0)
                return item.getDisplayName();
            // Rating cells ask the column's Row for the item's value under this tab's profile.
            return evaluators.get(groups.get(column - 1)).getValue(item, profile);
        }
    }
}
