/*
 * An immutable label. Equality and hashing use only the key, and flag matching tests for shared
 * bits.
 */
package app.ui;

import java.util.BitSet;
import java.util.Objects;

/**
 * A named label with its key, colours, layout and flag set.
 */
public class Label {

	private final String key;
	private final String name;
	private final String fillColor;
	private final String textColor;
	private final Layout layout;
	private final BitSet flags;

	public Label(String key, String name, String fillColor, String textColor, Layout layout, BitSet flags) {
		this.key = key;
		this.name = name;
		this.fillColor = fillColor;
		this.textColor = textColor;
		this.layout = layout;
		// Stores a clone, so later changes to the caller's BitSet do not reach the label. Null
		// becomes an empty set.
		this.flags = flags == null ? new BitSet() : (BitSet) flags.clone();
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getFillColor() {
		return fillColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public Layout getLayout() {
		return layout;
	}

	public boolean matchesFlags(BitSet other) {
		// Needs at least one bit set in both sets. For example, {1,3} against {3} is true, while a
		// null or empty argument gives false.
		return other != null && flags.intersects(other);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Label)) return false;
		// Two labels with the same key are equal even if their names or colours differ. Two null
		// keys are equal too.
		return Objects.equals(key, ((Label) o).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return name;
	}
}
