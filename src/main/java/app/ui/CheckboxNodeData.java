package app.ui;

import javax.swing.JToggleButton;

/**
 * A node of a CheckableOptionTree: a scope with the check box (level 0) or
 * radio button (level 2) that chooses it.
 */
class CheckboxNodeData {
    final CheckableOptionTree tree;
    final int level;
    final Person scope;
    final JToggleButton box;

    CheckboxNodeData(CheckableOptionTree tree, int level, Person scope, JToggleButton box) {
        this.tree = tree;
        this.level = level;
        this.scope = scope;
        this.box = box;
    }

    @Override
    public String toString() {
        return box.getText();
    }
}
