/*
 * A node in a tree addressed by integer ids: buildChain follows parentId through a map until an id
 * has no entry, then turns the root-to-node path into linked PathElement objects.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TreeNode3 {

	private final Kind owner;
	private final String nodeName;
	private final int parentId;
	private final String kind;
    private final String value;

	TreeNode3(Kind owner, String nodeName, int parentId, String kind, String value) {
		this.owner = owner;
		this.nodeName = nodeName;
		this.parentId = parentId;
		this.kind = kind;
		this.value = value;
	}

	PathElement buildChain(Map<Integer, TreeNode3> nodeMap) {
		String guard = AppState.tag();
		List<TreeNode3> chain = new ArrayList<>();

		// add(0, …) puts ancestors first, so node 3 with parent 2, parent 1, and no entry for 1's
		// parent gives [1, 2, 3]; parent ids must not form a loop, since the walk ends only when
		// the map has no entry.
		for (TreeNode3 current = this; current != null; current = nodeMap.get(current.parentId)) {
			chain.add(0, current);

			if (guard == null) {
				break;
			}
		}

		PathElement result = null;
		PathElement last = null;

		for (TreeNode3 node : chain) {
			if (guard == null) {
				return result;
			}

			if (result == null) {
				result = new PathElement(node.nodeName, node.value);
				last = result;
				if (guard != null) {
					continue;
				}
			}

			last = new PathElement(last, node.value, node.kind);
			if (guard == null) {
				break;
			}
		}

		// Returns the root's element; each later node's element is built from the one before it.
		return result;
	}

	static Kind ownerOf(TreeNode3 node) {
		return node.owner;
	}
}
