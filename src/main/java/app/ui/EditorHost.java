package app.ui;

/** A window that edits an entry and lets the user browse for its file. */
interface EditorHost {
}
