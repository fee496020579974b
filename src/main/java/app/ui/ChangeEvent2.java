/*
 * An undoable change of one level for an entity, scope and category in a level table; undo applies
 * the old level and redo the new one, a null level clearing the entry.
 */
package app.ui;

/** An undoable change of an item's level in a level table. */
class ChangeEvent2 implements Undoable {

    ChangeEvent2(LevelTable table, Group entity, Person scope, Item2 category,
                 RatingLevel oldLevel, RatingLevel newLevel) {
        this.table = table;
        this.entity = entity;
        this.scope = scope;
        this.category = category;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    @Override
    public void undo() {
        runWith(oldLevel);
    }

    @Override
    public void redo() {
        runWith(newLevel);
    }

    private void runWith(RatingLevel level) {
        // The table's listener is detached while the level is applied and put back afterwards, so
        // it does not see the replayed change.
        UndoHistory listener = LevelTable.listenerOf(table);
        table.setListener(null);
        // Null means the entry had no level, e.g. undoing a first setting clears it.
        if (level == null) {
            table.clearLevel(entity, scope, category);
        } else {
            table.setLevel(entity, scope, category, level);
        }
        table.setListener(listener);
    }

    private final LevelTable table;
    private final Group entity;
    private final Person scope;
    private final Item2 category;
    private final RatingLevel oldLevel;
    private final RatingLevel newLevel;
}
