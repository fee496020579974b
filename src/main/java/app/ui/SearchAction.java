/*
 * Works in one of two modes, chosen by the constructor. Built from a table handler, it hands off
 * to PromptedNodeSearch on the handler's panel. Built from a device window, it asks for text,
 * remembers it as the next default, and walks the tree in preorder, selecting every node whose
 * user object's text contains it, ignoring case.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Finds nodes: in an item tree, every node whose text contains the text asked for is selected;
 * in a tree table, the prompted search moves to the next matching entry.
 */
class SearchAction extends AbstractAction {

	private final DeviceWindow window;
	private final TableMouseHandler handler;
	/**
	 * Offered as the default the next time the dialog opens; only a non-blank answer replaces it.
	 */
	private String lastText = "";

	private static final String actionName = "";

	SearchAction(DeviceWindow window) {
		this.window = window;
		this.handler = null;
		Messages2.bindLabel(this, actionName);
	}

	SearchAction(TableMouseHandler handler) {
		this.window = null;
		this.handler = handler;
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (handler != null) {
			TreeTablePanel panel = handler.owner;
			Window parent = SwingUtilities.getWindowAncestor(panel);
			new PromptedNodeSearch(parent, TreeTablePanel.getContext(panel)).process(panel);
			return;
		}
		JTree tree = window.getTree();
		Object answer = JOptionPane.showInputDialog(window.getFrame(), Messages2.get(actionName),
				Messages2.get(actionName), JOptionPane.PLAIN_MESSAGE, null, null, lastText);
		if (answer == null) {
			return;
		}
		// Cancel gives null and blank input is trimmed to empty; both return before lastText or
		// the selection changes.
		String text = answer.toString().trim();
		if (text.isEmpty()) {
			return;
		}
		lastText = text;
		String wanted = text.toLowerCase(Locale.ROOT);
		List<TreePath> found = new ArrayList<TreePath>();
		Object root = tree.getModel().getRoot();
		// Only a DefaultMutableTreeNode root is searched; any other model finds nothing and just
		// clears the selection.
		if (root instanceof DefaultMutableTreeNode) {
			Enumeration<?> nodes = ((DefaultMutableTreeNode) root).preorderEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				Object obj = node.getUserObject();
				// Locale.ROOT on both sides keeps matching independent of the user's locale, so
				// "ab" matches a node showing "xABy".
				if (obj != null && obj.toString().toLowerCase(Locale.ROOT).contains(wanted)) {
					found.add(new TreePath(node.getPath()));
				}
			}
		}
		tree.clearSelection();
		if (found.isEmpty()) {
			return;
		}
		for (TreePath path : found) {
			// Collapsed ancestors are expanded first so every match is a visible row; the view
			// then scrolls to the first match in preorder.
			tree.makeVisible(path);
		}
		tree.setSelectionPaths(found.toArray(new TreePath[0]));
		tree.scrollPathToVisible(found.get(0));
	}
}
