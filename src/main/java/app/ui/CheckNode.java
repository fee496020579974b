package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the category tree that can be checked: checked nodes are those the current filter lets through.
 */
public class CheckNode extends DefaultMutableTreeNode
{
    private boolean selected;

    public CheckNode(final Object userObject) {
        super(userObject);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
