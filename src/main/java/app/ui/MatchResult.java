/*
 * Collects one pruned MatchNode tree per item of a Collapsible tag and keeps the tag as the root.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class MatchResult {

	private final Collapsible root;
	private final List<MatchNode> nodes;

	/**
	 * Returns null both when the tag has no items and when every item's tree is pruned away, so
	 * callers must check for null. Surviving trees keep the tag's order.
	 */
	public static MatchResult create(boolean useResources, Collapsible tag, List<ProjectNode> items,
			List<ResourceKey> resources) {

		List<ProjectNode> tagItems = tag.getItems();
		if (tagItems == null || tagItems.size() == 0)
			return null;

		List<MatchNode> nodes = new ArrayList<>();
		for (ProjectNode tagItem : tagItems) {
			MatchNode newNode = MatchNode.create(tagItem, items, resources, useResources);
			if (newNode != null)
				nodes.add(newNode);
		}
		return nodes.size() > 0 ? new MatchResult(tag, nodes) : null;
	}

	private MatchResult(Collapsible root, List<MatchNode> nodes) {
		this.root = root;
		this.nodes = nodes;
	}

	Collapsible getRoot() {
		return root;
	}

	public List<MatchNode> getNodes() {
		return nodes;
	}
}
