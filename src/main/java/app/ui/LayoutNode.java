/*
 * Holds a rectangle and a growing list of project nodes; the bounds are set only through private
 * members, so outside callers can only add entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class LayoutNode {
	private int left;
	private int top;
	private int width;
	private int height;
	private final List<ProjectNode> entries = new ArrayList<>();

	public LayoutNode() {
	}

	private LayoutNode(final int x, final int y, final int w, final int h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
	}

	private void setBounds(final int x, final int y, final int w, final int h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
	}

	public void addEntry(final ProjectNode entry) {
		entries.add(entry);
	}
}
