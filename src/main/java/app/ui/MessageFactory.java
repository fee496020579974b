package app.ui;

class MessageFactory {
    static MenuNode error(String s) {
        return new MenuNode(CellStyle.HIDDEN, s);
    }

    static MenuNode warning(String s) {
        return new MenuNode(CellStyle.FLAGGED_HIDDEN, s);
    }
}
