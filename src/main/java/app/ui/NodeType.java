package app.ui;

/** The fixed group nodes of the filter tree. */
public enum NodeType {
	ROOT, PLANES, SOURCES, PHASES
}
