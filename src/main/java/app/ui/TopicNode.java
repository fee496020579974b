package app.ui;

import javax.swing.Icon;

/** A help topic as a tree node: its id, and its title shown in the tree. */
class TopicNode {
    final String name;
    final String title;
    final Icon icon;

    TopicNode(String name, String title, Icon icon) {
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return title;
    }
}
