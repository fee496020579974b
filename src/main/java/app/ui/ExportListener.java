package app.ui;

/**
 * Told of each value an import is about to set: the entry, the column's group and the level read.
 */
public interface ExportListener {

    void onValue(Assignment link, Group group, RatingLevel level);
}
