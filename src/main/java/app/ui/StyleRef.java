package app.ui;

import java.util.Objects;

/**
 * Names the style an item is drawn with; an item without a style name has an empty reference.
 */
public final class StyleRef {
	private final String name;

	public StyleRef(String name) {
		this.name = name == null ? "" : name.trim();
	}

	public String getName() {
		return name;
	}

	public boolean isEmpty() {
		return name.isEmpty();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StyleRef && Objects.equals(name, ((StyleRef) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
