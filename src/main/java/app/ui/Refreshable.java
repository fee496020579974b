package app.ui;

/** A view that can show its data anew. */
interface Refreshable {

	void refresh();
}
