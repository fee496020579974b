/*
 * Moves each selected tree node by removing it and inserting it again under the parent and at the
 * index given by TreeNodes.infoOf. Nodes are handled in reverse selection order, and panel.execute
 * runs after each successful move. The new paths collected in pendingPaths are then added back to
 * the selection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MoveNodesAction extends AbstractAction {

	final DeviceWindow panel;
	/**
	 * Cleared at the start of each run, so only nodes moved by the current invocation are
	 * reselected.
	 */
	List<TreePath> pendingPaths = new ArrayList<TreePath>();

	private static final String actionName = "";

	MoveNodesAction(DeviceWindow treePanel) {
		panel = treePanel;
		Messages2.bindLabel(this, actionName);
		setEnabled(!panel.isReadOnly());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// move nodes in opposite order as selected
		pendingPaths.clear();
		List<DefaultMutableTreeNode> list = panel.getSelectedNodesOf();
		Collections.reverse(list);
		for (DefaultMutableTreeNode node : list) {
			boolean success = moveNode(node);
			if (success) {
				panel.execute();
			}
		}

		// reselect moved nodes
		for (TreePath path : pendingPaths) {
			panel.getTree().addSelectionPath(path);
		}
	}

	private boolean moveNode(DefaultMutableTreeNode node) {
		boolean success;

		try {
			NodeInfo info = TreeNodes.infoOf(node);

			if (!isMovable(info)) {
				return false;
			}

			DefaultTreeModel model = (DefaultTreeModel) panel.getTree().getModel();
			// The node is detached first; info.index is then read against the parent's child list
			// with the node already removed.
			model.removeNodeFromParent(node);

			model.insertNodeInto(node, info.parent, info.index);

			// The path is built after insertion, so it reflects the node's new position.
			pendingPaths.add(new TreePath(node.getPath()));
			success = true;
		} catch (Exception ex) {
			// Any failure skips this node without calling panel.execute.
			success = false;
		}

		return success;
	}

	private boolean isMovable(NodeInfo info) {
		// A move needs target info, and the target parent must hold a Collapsible or ProjectNode.
		if (info == null) {
			return false;
		}

		Object obj = info.parent.getUserObject();
		return obj instanceof Collapsible || obj instanceof ProjectNode;
	}
}
