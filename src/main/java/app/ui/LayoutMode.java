package app.ui;

/** How a graph panel arranges its views. */
public enum LayoutMode {
	LAYERS,
	VERT,
	CIRCLE
}
