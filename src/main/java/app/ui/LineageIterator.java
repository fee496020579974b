/*
 * Walks upward from a start person and group, filling one LineageStep with the current person,
 * group and step before advancing. In mode 0 the group chain is climbed first. In other modes the
 * person chain is climbed through visible parents, restarting at the start person one group higher
 * when it runs out.
 */
package app.ui;

import java.util.Iterator;

class LineageIterator implements Iterator<LineageStep> {
	private final Person start;
	private final Group startFamily;
	/**
	 * The same object is returned by every next() call, so callers must copy its fields before
	 * calling next() again.
	 */
	private final LineageStep result;
	final LineageIterable owner;
	private final boolean singleRoot;
	private Person current;
	private Group currentFamily;
	private int step;

	LineageIterator(LineageIterable owner, Session project, Person person, Group nuclearFamily) {
		this.owner = owner;
		singleRoot = project.getPluginHost().getMode() == 0;
		start = person;
		startFamily = nuclearFamily;
		current = person;
		currentFamily = nuclearFamily;
		step = 0;
		result = new LineageStep(owner);
	}

	@Override
	public boolean hasNext() {
		// Any flag on the start person ends the walk before the first step.
		if (start.hasFlags()){
			return false;
		}

		if (current == null){
			return false;
		}
		if (currentFamily == null){
			return false;
		}

		return true;
	}

	@Override
	public LineageStep next() {
		result.person = current;
		Messages2[] keys = Session.getGuardKeys();
		result.family = currentFamily;
		// The first step reports 0, a step after a group move reports 1, and a step after a person
		// move reports 2.
		result.generation = step;
		if (singleRoot) {
			currentFamily = currentFamily.getParent();
			step = 1;
			if (currentFamily != null) {
				return result;
			}

			currentFamily = startFamily;

			current = current.getVisibleParent();
			step = 2;
			if (keys == null) {
				return result;
			}
		}
		current = current.getVisibleParent();
		step = 2;

		if (current != null){
			return result;
		}
		current = start;

		currentFamily = currentFamily.getParent();
		step = 1;
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
