package app.ui;

import java.util.Set;

/**
 * What a result table panel asks of the view that holds it: the project, the checked rows, the
 * tree beside the table, and to be shown anew.
 */
interface ResultState {
    Session getAppState();

    Set getSelection();

    ItemTree2 getSideTable();

    void refresh();

    void onIndex(int result);
}
