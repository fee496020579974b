package app.ui;

/** The style of one row or column of a printed table. */
class CellFormat {
    private final ItemKind2 style;

    CellFormat(ItemKind2 style) {
        this.style = style;
    }

    ItemKind2 getStyle() {
        return style;
    }
}
