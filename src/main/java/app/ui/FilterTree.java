/*
 * Builds a Swing tree of filter checkboxes over three groups of items from the session: a nested
 * hierarchy of Group objects, Tag objects shown only in the paid edition, and Person objects.
 * Every choice lives in one shared selection set, which the cell renderer reads and the toggle
 * methods change. The getters check the session's current lists against that set, so selected
 * items no longer listed are left out.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class FilterTree {

	private final Session session;

	private JTree tree;

	/**
	 * Holds items of all three kinds together and is package-visible so the renderer can tick
	 * checkboxes from it.
	 */
	final Set<Object> selected = new HashSet<Object>();

	public FilterTree(Session session) {
		this.session = session;

		DefaultMutableTreeNode root = buildRoot();
		tree = new JTree(root);
		tree.setCellRenderer(new FilterTreeCellRenderer(this));
		// A toggle count of zero stops clicks from expanding or collapsing nodes.
		tree.setToggleClickCount(0);
		tree.addMouseListener(new TreeMouseHandler2(this));
		tree.addTreeWillExpandListener(new ExpandGuard());
	}

	private DefaultMutableTreeNode buildRoot() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(NodeType.ROOT);

		{
			DefaultMutableTreeNode planesNode = new DefaultMutableTreeNode(NodeType.PLANES);
			for (Group planeNode : session.getProjectFiles().getModules()) {
				planesNode.add(buildPlaneNode(planeNode));
			}
			rootNode.add(planesNode);
		}

		// Without the paid edition the sources branch is not built.
		if (Edition.isPaid()) {
			DefaultMutableTreeNode sourcesNode = new DefaultMutableTreeNode(NodeType.SOURCES);
			for (Tag source : session.getSettings().getTags()) {
				sourcesNode.add(new DefaultMutableTreeNode(source));
			}
			rootNode.add(sourcesNode);
		}

		{
			DefaultMutableTreeNode phasesNode = new DefaultMutableTreeNode(NodeType.PHASES);
			for (Person phase : session.getProfiles().getPersons()) {
				phasesNode.add(new DefaultMutableTreeNode(phase));
			}
			rootNode.add(phasesNode);
		}

		return rootNode;
	}

	/**
	 * Recurses depth-first, adding one node per group at every level.
	 */
	private MutableTreeNode buildPlaneNode(Group group) {
		DefaultMutableTreeNode planeNode = new DefaultMutableTreeNode(group);
		for (Group childGroup : group.getChildren()) {
			planeNode.add(buildPlaneNode(childGroup));
		}
		return planeNode;
	}

	void togglePlanes() {
		List<Group> planes = session.getKeySources();
		// If all items are already selected they are all cleared, otherwise all are added; with
		// two of three selected, the click selects all three.
		if (selected.containsAll(planes)) {
			selected.removeAll(planes);
		} else {
			selected.addAll(planes);
		}
	}

	void toggleSources() {
		List<Tag> sources = session.getSettings().getTags();
		if (selected.containsAll(sources)) {
			selected.removeAll(sources);
		} else {
			selected.addAll(sources);
		}
	}

	void togglePhases() {
		List<Person> phases = session.getProfiles().getPersons();
		if (selected.containsAll(phases)) {
			selected.removeAll(phases);
		} else {
			selected.addAll(phases);
		}
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * The result keeps the order of getKeySources.
	 */
	public List<Group> getSelectedPlanes() {
		List<Group> result = new ArrayList<Group>();
		for (Group g : session.getKeySources()) {
			if (selected.contains(g)) {
				result.add(g);
			}
		}
		return result;
	}

	public Set<Tag> getSelectedSources() {
		Set<Tag> result = new HashSet<Tag>();

		// Returns an empty set in the free edition even if toggleSources added tags.
		if (!Edition.isPaid()) {
			return result;
		}

		for (Tag g : session.getSettings().getTags()) {
			if (selected.contains(g)) {
				result.add(g);
			}
		}
		return result;
	}

	public List<Person> getSelectedPhases() {
		List<Person> result = new ArrayList<Person>();
		for (Person g : session.getProfiles().getPersons()) {
			if (selected.contains(g)) {
				result.add(g);
			}
		}
		return result;
	}

	static JTree getTree(FilterTree filterTree) {
		return filterTree.tree;
	}

	/**
	 * Returns the field itself, so callers change the live selection.
	 */
	static Set<Object> getSelected(FilterTree filterTree) {
		return filterTree.selected;
	}
}
