package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Ticks or clears the item under a mouse click in an item tree.
 */
class ItemMouseListener extends MouseAdapter {
	final ItemTree tree;

	ItemMouseListener(ItemTree tree) {
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof ItemNode)) return;
		ItemNode node = (ItemNode) path.getLastPathComponent();
		node.setChecked(!node.isChecked());
		tree.repaint();
	}
}
