package app.ui;

/** A row of a member table: one result entry with its owner, its place and its figures per person. */
class EntryRow {
	private final EntryResolver entry;

	EntryRow(EntryResolver entry) {
		this.entry = entry;
	}

	EntryResolver getEntry() {
		return entry;
	}

	FillSpec getOwner() {
		return entry.getChoice();
	}

	ProjectNode getLocation() {
		return entry.getFirstGroup();
	}

	String getDetail() {
		ResourceKey key = entry.getEntry();
		return key == null ? "" : key.getName();
	}

	Value getRank(Person scope) {
		return entry.getValueFor(scope);
	}

	Grade getPrimary(Person scope) {
		Grade grade = entry.getGradeFor(scope);
		return grade == null ? ColorGrade.BLANK : grade;
	}

	Value getSecondary(Person scope) {
		return entry.getFallbackFor(scope);
	}
}
