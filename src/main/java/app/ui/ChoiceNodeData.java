package app.ui;

import javax.swing.JToggleButton;

/**
 * A node of a CheckableChoiceTree: an entity with the check box (level 0) or
 * radio button (level 2) that chooses it.
 */
class ChoiceNodeData {
    final int level;
    final Group entity;
    final JToggleButton box;

    ChoiceNodeData(int level, Group entity, JToggleButton box) {
        this.level = level;
        this.entity = entity;
        this.box = box;
    }

    @Override
    public String toString() {
        return box.getText();
    }
}
