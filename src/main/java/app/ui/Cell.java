/*
 * Declares the contract for items held in an ItemSet, covering styling, label, value, grade and
 * margin. Several getters have a per-person variant, and setData, reset and setOwner change an
 * item's state.
 */
package app.ui;

import java.util.List;

/**
 * Interface for the items held by an ItemSet
 * 
 */
public interface Cell {

	public ProjectNode getBorderStyle();

	public FillSpec getBackground();

	public Category3 getForeground();

	public Extra getPattern();

	public ResourceKey getNumberFormat();

	public Item3 getFontFor(Person person);

	public Scale2 getLabel();

	public Scale2 getLabelFor(Person person);

	public Value getValue();

	public Value getValueFor(Person person);

	/**
	 * Grade.maxGradeOf compares this result across the cells an ItemSet iterates and keeps the one
	 * with the highest level.
	 */
	public Grade getGrade();

	public Grade getGradeFor(Person person);

	public Value getMargin();

	public Value getMarginFor(Person person);

	public Alignment getAlignment();

	public TypeRef getOrientation();

	public double evaluate(Person person);

	public int getIndex();

	public Adjustment getSeries();

	public void setData(Object data);

	public void reset();

	public void setOwner(Assignment owner);

	public List<Assignment> getItems();
}
