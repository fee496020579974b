package app.ui;

/**
 * The display settings of a summary field: its format, the node it orders by and its fill.
 */
public interface FieldSettings {

	String getFormat();

	ProjectNode getBorderStyle();

	FillSpec getBackground();
}
