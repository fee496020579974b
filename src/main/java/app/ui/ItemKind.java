/*
 * Kinds of catalogue entries; the name and the code are both the constant's name.
 */
package app.ui;

public enum ItemKind {
	Control, Question, See, Reference, ControlLink, VRerefence, FamilyLink, Contramedida;

	public String getName() {
		return name();
	}

	public String getCode() {
		return name();
	}

	public static ItemKind fromName(String name) {
		for (ItemKind kind : values()) {
			// Case-insensitive; no match, or null, gives null.
			if (kind.name().equalsIgnoreCase(name))
				return kind;
		}
		return null;
	}
}
