package app.ui;

/** Which comment of an entry is meant: the one kept with the entry in a document. */
enum CommentKind {
	DEFAULT
}
