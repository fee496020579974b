package app.ui;

/**
 * One step of a path from a root: the root carries a name, every step a value
 * and its kind. A new step links itself after the step it is built on.
 */
class PathElement {
	private final String name;
	private final String value;
	private final String kind;
	private final PathElement previous;
	private PathElement next;

	PathElement(String name, String value) {
		this.name = name;
		this.value = value;
		this.kind = null;
		this.previous = null;
	}

	PathElement(PathElement previous, String value, String kind) {
		this.name = previous == null ? null : previous.name;
		this.value = value;
		this.kind = kind;
		this.previous = previous;
		if (previous != null) previous.next = this;
	}

	PathElement getNext() {
		return next;
	}

	String getValue() {
		return value;
	}

	String getKind() {
		return kind;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (PathElement e = this; e != null; e = e.next) {
			if (sb.length() > 0) sb.append('/');
			sb.append(e.value);
		}
		return sb.toString();
	}
}
