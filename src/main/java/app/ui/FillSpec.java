package app.ui;

/**
 * Something a position can be filled from: a category choice or a provider's fill.
 */
public interface FillSpec {

	public String getName();

	public String getValue();

	public Category3 getCategory();
}
