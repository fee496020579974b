package app.ui;

/** The run's state tag, checked by the database and tree readers before they go on. */
final class AppState {
	private static String tag = "";

	private AppState() {
	}

	static String tag() {
		return tag;
	}

	static void setTag(String value) {
		tag = value;
	}
}
