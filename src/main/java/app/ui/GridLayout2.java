package app.ui;

import java.awt.GridLayout;

/** The grid of the forms and password dialogs: rows and columns of equal cells, a small gap between them. */
class GridLayout2 extends GridLayout {
    private static final int GAP = 5;

    GridLayout2(int rows, int columns) {
        super(rows, columns, GAP, GAP);
    }
}
