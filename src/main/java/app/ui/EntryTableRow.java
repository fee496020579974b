/*
 * Takes the entries of one category at one position before and after a change, so the change can
 * be undone and redone. The caller calls begin before it alters the cache and end afterwards. Undo
 * and redo then put that category's entries at the position back to one of the two snapshots and
 * tell the summary table, if any, that its data changed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The change of the entries of one category at one position, undoable. */
public class EntryTableRow implements Undoable {
    private final ValuationCache2 cache;
    private final ProjectNode node;
    private final Category3 category;
    private final AbstractTableModel summary;
    private List<Adjustment> before;
    private List<Adjustment> after;

    public EntryTableRow(ValuationCache2 cache, ProjectNode node, Category3 category, AbstractTableModel summary) {
        this.cache = cache;
        this.node = node;
        this.category = category;
        this.summary = summary;
    }

    /** Notes the entries before the change. */
    public void begin() {
        before = current();
    }

    /** Notes the entries after the change. */
    public void end() {
        after = current();
    }

    @Override
    public void undo() {
        restore(before);
    }

    @Override
    public void redo() {
        restore(after);
    }

    private List<Adjustment> current() {
        List<Adjustment> list = new ArrayList<>();
        for (Adjustment e : cache.entriesForPosition(node)) {
            if (e.getCategory() == category) {
                list.add(e);
            }
        }
        return list;
    }

    private void restore(List<Adjustment> entries) {
        // If begin or end never ran, that snapshot is null and undo or redo does nothing.
        if (entries == null) {
            return;
        }
        // The entries to drop are read from the cache again, because the cache may have changed
        // after the snapshots were taken.
        for (Adjustment e : current()) {
            ValuationCache2.removeEntryOf(cache, e);
        }
        for (Adjustment e : entries) {
            ValuationCache2.addEntryOf(cache, e);
        }
        if (summary != null) {
            summary.fireTableDataChanged();
        }
    }
}
