/*
 * Keeps, for each mother group, the list of groups added beneath it, and answers child lookups
 * from that map. When lazy loading is on, an unknown mother falls back to a module lookup by the
 * mother's name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Maps a group to the groups added under it. */
public class FamilyChildIndex {
	private Map<Group, Collection<Group>> childrenByFamily = new HashMap<Group, Collection<Group>>();
	private final Session project;
	private boolean lazyLoad;

	public FamilyChildIndex(Session aProject) {
		project = aProject;
	}

	/**
	 * A mother's list is created with her first child. Adding the same child twice stores it
	 * twice.
	 */
	public void addChild(Group child, Group mother) {
		Collection<Group> entries = childrenByFamily.get(mother);
		if (entries == null) {
			entries = new ArrayList<Group>();
			childrenByFamily.put(mother, entries);
		}
		entries.add(child);
	}

	public Collection<Group> getChildren(Group mother) {
		Collection<Group> entries = childrenByFamily.get(mother);
		if (entries == null && lazyLoad) {
			Group child = project.getProjectFiles().findModule(mother.getName());
			if (child == null){
				return Collections.emptyList();
			}
			addChild(child, mother);
			entries = childrenByFamily.get(mother);
			return entries;
		} else {
			// Never returns null: an unknown mother gives an empty immutable list, and a known one
			// gives the stored list itself.
			return entries == null ? Collections.<Group>emptyList() : entries;
		}
	}


	public int size() {
		return childrenByFamily.size();
	}
}
