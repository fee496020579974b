/*
 * Set of Leaf safeguard types held in an EnumSet, so duplicates collapse and null is ignored.
 * getLevels and toString list the types in declaration order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The safeguard types a node has been given.
 */
public class LevelVisitor {

	private final EnumSet<Leaf> levels = EnumSet.noneOf(Leaf.class);

	public LevelVisitor() {
	}

	public void add(Leaf level) {
		if (level != null) levels.add(level);
	}

	public boolean isEmpty() {
		return levels.isEmpty();
	}

	public List<Leaf> getLevels() {
		// Returns a new list, so changing it leaves the set untouched.
		return new ArrayList<>(levels);
	}

	public boolean matches(Leaf level) {
		return levels.contains(level);
	}

	public boolean hasAny(Leaf[] wanted) {
		for (Leaf l : wanted) {
			if (levels.contains(l)) return true;
		}
		return false;
	}

	/** Administrative when the types include AD, else an ordinary node. */
	public NodeKind toKind() {
		// Only AD decides the kind. For example, {PR, AD} gives ADM, while {PR, DC} or an empty
		// set gives IMPORTANT.
		return levels.contains(Leaf.AD) ? NodeKind.ADM : NodeKind.IMPORTANT;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Leaf l : levels) {
			// Labels are separated by spaces, as in "PR DC"; an empty set yields an empty string.
			if (sb.length() > 0) sb.append(' ');
			sb.append(l.getLabel());
		}
		return sb.toString();
	}
}
