/*
 * Responds to clicks in a help topic tree by showing the matching topic panel on the right side of
 * the help window's split pane.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeClickHandler extends MouseAdapter {
	final HelpWindow detailView;
	final JTree tree;
	TreeClickHandler(HelpWindow f, JTree tree) {
		this.detailView = f;
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final boolean keys = CellFactory.isStrict();
		try {
			// A click off any row gives a null path. The resulting exception is caught and logged
			// below, and the display stays as it was.
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			TopicNode topicNode = (TopicNode) node.getUserObject();
			String name = topicNode.name;
			if (node.isLeaf()) {
				// Saved before the right side is swapped and restored at the end, so the divider
				// stays where the user left it.
				int pos = HelpWindow.splitPaneOf(detailView).getDividerLocation();
				Component com = HelpWindow.splitPaneOf(detailView).getRightComponent();
				if (com != null){
					HelpWindow.splitPaneOf(detailView).remove(com);
				}
				JPanel panel = HelpWindow.topicPanelsOf(detailView).get(name);

				if (panel != null){
					HelpWindow.splitPaneOf(detailView).setRightComponent(new JScrollPane(panel));
				}
				if (panel == null || keys){
					HelpWindow.splitPaneOf(detailView).setRightComponent(new JPanel());
				}
				HelpWindow.splitPaneOf(detailView).invalidate();
				HelpWindow.splitPaneOf(detailView).setDividerLocation(pos);
			}
		} catch (Exception error) {
			Log.logException(error);
		}
	}
}
