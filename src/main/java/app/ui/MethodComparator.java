package app.ui;

import java.util.Comparator;

/** Orders entries by their value for a profile, highest first, then by grade, then by the names of their items. */
class MethodComparator implements Comparator<EntryResolver> {
	private final Person person;

	MethodComparator(Session session, Person person, String order) {
		this.person = person;
	}

	@Override
	public int compare(EntryResolver a, EntryResolver b) {
		int c = Double.compare(Value.toDouble(b.getValueFor(person)), Value.toDouble(a.getValueFor(person)));
		if (c != 0)
			return c;
		Grade ga = a.getGradeFor(person);
		Grade gb = b.getGradeFor(person);
		c = Integer.compare(gb == null ? -1 : gb.getLevel(), ga == null ? -1 : ga.getLevel());
		if (c != 0)
			return c;
		c = String.valueOf(a.getFirstGroup()).compareTo(String.valueOf(b.getFirstGroup()));
		if (c != 0)
			return c;
		return String.valueOf(a.getSecondGroup()).compareTo(String.valueOf(b.getSecondGroup()));
	}
}
