/*
 * Lets a for-each loop walk a person's lineage from a given starting group.
 */
package app.ui;

import java.util.Iterator;

public class LineageIterable implements Iterable<LineageStep> {
	private final Session project;
	private final Person person;
	private final Group nuclearFamily;

	public LineageIterable(Session project, Person person, Group nuclearFamily) {
		this.project = project;
		this.person = person;
		this.nuclearFamily = nuclearFamily;
	}

	@Override
	public Iterator<LineageStep> iterator() {
		// Each call builds a new iterator, so separate loops never share a position.
		return new LineageIterator(this, project, person, nuclearFamily);
	}
}
