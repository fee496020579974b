package app.ui;

import java.util.Locale;

/** The catalogue a rating is read against: the program's own, or a named edition of a standard. */
public enum Origin {
	PILAR, ENS_2022;

	/** The origin whose name matches the catalogue's name (case and separators aside); the program's own otherwise. */
	public static Origin of(Group4 book) {
		if (book == null || book.getName() == null) {
			return PILAR;
		}
		String name = book.getName().trim().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", "_");
		for (Origin origin : values()) {
			if (origin.name().equals(name)) {
				return origin;
			}
		}
		return PILAR;
	}

	public static Origin fromContext(Group4 book) {
		return of(book);
	}
}
