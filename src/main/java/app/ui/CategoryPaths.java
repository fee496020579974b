package app.ui;

/** The path of a catalogue item: the names from its root down to the item, joined by '/'. */
class CategoryPaths {

    static String pathOf(Item2 item) {
        StringBuilder path = new StringBuilder();
        for (Item2 i = item; i != null; i = i.getParent()) {
            path.insert(0, i.getName() == null ? "" : i.getName());
            if (i.getParent() != null) {
                path.insert(0, '/');
            }
        }
        return path.toString();
    }
}
