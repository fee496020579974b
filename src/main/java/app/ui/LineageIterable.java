package app.ui;

import java.util.Iterator;

public class LineageIterable implements Iterable<LineageStep> {
	private final LineageIterator walker;

	public LineageIterable(Session project, Person person, Group nuclearFamily) {
		walker = new LineageIterator(this, project, person, nuclearFamily);
	}

	@Override
	public Iterator<LineageStep> iterator() {
		return walker;
	}
}
