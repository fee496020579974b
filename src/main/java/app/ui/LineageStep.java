/*
 * Mutable holder that LineageIterator refills for each step of a lineage walk.
 */
package app.ui;

public class LineageStep {
	final LineageIterable owner;
	public Person person;
	public Group family;
	public int generation;

	public LineageStep(LineageIterable owner) {
		this.owner = owner;
	}
}
