/*
 * Pairs a first and a second name and is built only through of, which returns null unless both are
 * non-null and non-empty; matches compares both parts ignoring case.
 */
package app.ui;

public class NamePair {
	private final String first;
	private final String second;

	private NamePair(String firstName, String lastName) {
		this.first = firstName;
		this.second = lastName;
	}

	static NamePair of(String firstName, String secondName) {
		return firstName != null && !firstName.isEmpty() ? (secondName != null && !secondName.isEmpty() ? new NamePair(firstName, secondName) : null) : null;
	}

	public boolean matches(String firstName, String lastName) {
		return this.first.equalsIgnoreCase(firstName) && this.second.equalsIgnoreCase(lastName);
	}
}
