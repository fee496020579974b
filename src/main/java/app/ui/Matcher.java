package app.ui;

/** The clearances of the users of a catalogue: the level a user is cleared for on a named entry. */
interface Matcher {

	/** The level the user with the given id holds on the entry of the given name; undefined when none is set. */
	RatingLevel match(String uid, String name);
}
