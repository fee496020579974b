/*
 * Keeps, for each parent person, the people added beneath that person. When lazy loading is on,
 * lookups fall back to a profile search by first name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Maps a person to the people added under it. */
public class PersonChildIndex {
	private Map<Person, Collection<Person>> childrenByParent = new HashMap<Person, Collection<Person>>();
	private final Session project;
	private boolean lazyLoad;

	public PersonChildIndex(Session aProject) {
		project = aProject;
	}

	/**
	 * A parent's list is created with the first child. Adding the same child twice stores it
	 * twice.
	 */
	public void addChild(Person child, Person parent) {
		Collection<Person> entries = childrenByParent.get(parent);
		if (entries == null) {
			entries = new ArrayList<Person>();
			childrenByParent.put(parent, entries);
		}
		entries.add(child);
	}

	public Collection<Person> getChildren(Person parent) {
		// The unknown placeholder and any flagged person answer with a one-element list holding
		// themselves, without consulting the map.
		if (parent == Person.UNKNOWN || parent.hasFlags()){
			return Collections.singletonList(parent);
		}
		Collection<Person> entries = childrenByParent.get(parent);
		if (entries == null && lazyLoad) {
			Person child = project.getProfiles().findByName(parent.getFirstName());
			if (child == null || child.hasFlags()){
				return Collections.emptyList();
			}
			addChild(child, parent);
			entries = childrenByParent.get(parent);
			return entries;
		} else {
			return entries == null ? Collections.<Person>emptyList() : entries;
		}
	}

	public int size() {
		return childrenByParent.size();
	}
}
