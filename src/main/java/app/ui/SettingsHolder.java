package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A location the catalogues are made available in, with its locale. The current one is where the
 * program runs; two more stand for read and write access everywhere.
 */
class SettingsHolder {
	private static final List<String> names = new ArrayList<String>();

	// the names of read and write access everywhere are hidden: they stay unset
	static final SettingsHolder readAccess = new SettingsHolder(null, null);
	static final SettingsHolder writeAccess = new SettingsHolder(null, null);
	static final SettingsHolder current = new SettingsHolder(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());

	private final String key;
	private String locale;

	private SettingsHolder(String key, String locale) {
		this.key = key;
		this.locale = locale;
		names.add(key);
	}

	static List<String> getNames() {
		return new ArrayList<String>(names);
	}

	/** Takes the language of the book as the current locale when the book names one. */
	static void properties(Group4 book) {
		String language = book.getLanguage();
		if (language != null && !language.isEmpty())
			current.locale = language;
	}

	String getKey() {
		return key;
	}

	String getLocation() {
		return key;
	}

	String getLocale() {
		return locale;
	}
}
