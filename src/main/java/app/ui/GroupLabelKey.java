package app.ui;

import java.util.Objects;

/** A project node together with a label, as a map key. */
class GroupLabelKey {
	private ProjectNode group;
	private Category3 label;

	/** An empty key, filled with {@link #set} before each lookup. */
	GroupLabelKey(KeyTemplate template) {
	}

	GroupLabelKey(GroupLabelKey other) {
		this(other.group, other.label);
	}

	GroupLabelKey(ProjectNode group, Category3 label) {
		this.group = group;
		this.label = label;
	}

	void set(ProjectNode group, Category3 label) {
		this.group = group;
		this.label = label;
	}

	static ProjectNode group(GroupLabelKey key) {
		return key.group;
	}

	static Category3 label(GroupLabelKey key) {
		return key.label;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GroupLabelKey)) return false;
		GroupLabelKey other = (GroupLabelKey) o;
		return group == other.group && label == other.label;
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(group), System.identityHashCode(label));
	}
}
