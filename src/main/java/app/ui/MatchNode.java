/*
 * Builds a pruned copy of a ProjectNode tree. A leaf survives only if it is in the given items
 * list and passes a test, and an inner node survives only if at least one child survives. The
 * create factory picks the test: with useResources true it asks the session's reports whether the
 * leaf has entries, otherwise matchesAny checks weights. Both builders share that recursion, and
 * each returns null for a subtree where nothing is kept.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class MatchNode {

	private final ProjectNode item;
	/**
	 * Leaves get an empty list from the one-argument constructor, so getChildren does not return
	 * null.
	 */
	private final List<MatchNode> children;

	private MatchNode(ProjectNode item) {
		this.item = item;
		this.children = new ArrayList<>(0);
	}

	private MatchNode(ProjectNode item, List<MatchNode> children) {
		this.item = item;
		this.children = children;
	}

	static MatchNode create(ProjectNode item, List<ProjectNode> items, List<ResourceKey> resources, boolean useResources) {

		if (useResources)
			return buildTree(item, items);
		else
			return buildFilteredTree(item, items, resources);
	}

	/**
	 * Example: a parent whose three leaves are all in items, but only the second has report
	 * entries, comes back as the parent with one child. Inner nodes are not checked against items
	 * themselves.
	 */
	private static MatchNode buildTree(ProjectNode item, List<ProjectNode> items) {
		ArrayList<MatchNode> selectedChildren;
		List<ProjectNode> sourceChildren = item.getChildren();
		if (sourceChildren == null || sourceChildren.size() == 0) {
			if (items.contains(item)) {
				if (item.context.getReports().hasEntries(item))
					return new MatchNode(item);
			}
			return null;
		}
		selectedChildren = new ArrayList<>();
		for (ProjectNode sourceChild : sourceChildren) {
			MatchNode newChild = buildTree(sourceChild, items);
			if (newChild != null)
				selectedChildren.add(newChild);
		}
		if (selectedChildren.size() <= 0)
			return null;
		else
			return new MatchNode(item, selectedChildren);
	}

	/**
	 * Same recursion as buildTree, with matchesAny against the resources as the leaf test.
	 */
	private static MatchNode buildFilteredTree(ProjectNode item, List<ProjectNode> items, List<ResourceKey> resources) {
		ArrayList<MatchNode> selectedChildren;
		List<ProjectNode> sourceChildren = item.getChildren();
		if (sourceChildren == null || sourceChildren.size() == 0) {
			if (items.contains(item)) {
				if (matchesAny(item, resources))
					return new MatchNode(item);
			}
			return null;
		}
		selectedChildren = new ArrayList<>();
		for (ProjectNode sourceChild : sourceChildren) {
			MatchNode newChild = buildFilteredTree(sourceChild, items, resources);
			if (newChild != null)
				selectedChildren.add(newChild);
		}
		if (selectedChildren.size() <= 0)
			return null;
		else
			return new MatchNode(item, selectedChildren);
	}

	/**
	 * In the Plus edition the result comes from the first device member alone, and is false when
	 * there are no devices. Otherwise it returns true on the first resource whose value has
	 * weight.
	 */
	private static boolean matchesAny(ProjectNode item, List<ResourceKey> resources) {

		Session context = item.context;
		if (Edition.isPlus()) {
			// Only the first registered member is checked.
			for (Item3 member : context.getDevices().getItems())
				return Constraint.hasWeight(item.getMemberOrDefault(member));
			return false;
		}

		// A null resources list falls back to all session items, but an empty list yields false.
		for (ResourceKey resource : resources == null ? context.getItems() : resources) {
			if (Constraint.hasWeight(item.getValue2(resource)))
				return true;
		}
		return false;
	}

	
	public ProjectNode getItem() {
		return item;
	}

	public List<MatchNode> getChildren() {
		return children;
	}
}
