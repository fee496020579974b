package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node with a check mark, holding the item it shows. */
public class ItemNode extends DefaultMutableTreeNode {
	private boolean checked;

	public ItemNode(Object source) {
		super(source);
	}

	@SuppressWarnings("unchecked")
	public <T> T getSource() {
		return (T) getUserObject();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** Clears the check mark of this node and of all below it. */
	public void reset() {
		checked = false;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ItemNode) {
				((ItemNode) getChildAt(i)).reset();
			}
		}
	}
}
