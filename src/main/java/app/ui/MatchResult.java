package app.ui;

import java.util.ArrayList;
import java.util.List;

public class MatchResult {

	private final Tag2 root;
	private final List<MatchNode> nodes;

	public static MatchResult create(boolean useResources, Tag2 tag, List<ProjectNode> items,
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

	private MatchResult(Tag2 root, List<MatchNode> nodes) {
		this.root = root;
		this.nodes = nodes;
	}

	Tag2 getRoot() {
		return root;
	}

	public List<MatchNode> getNodes() {
		return nodes;
	}
}
