package app.ui;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

public class Person {

	public final static Person UNKNOWN;

	private Person parent;
	private final TagSet2 details;
	private final Set<String> flags = new HashSet<String>();
	private LocalDate birthDate;
	private String lastName = "";
	private String firstName = "";
	private String prefix = "";
	private String fullName = "";
	private String uid;
	private String place = "";
	private String note;
	private int index = -1;
	private final Session project;
	private final Mode tree; // optional

	public Person(Session aProject) {
		details = new TagSet2(aProject);
		tree = aProject == null ? null : aProject.getPluginHost();
		project = aProject;
	}

	/**
	 * Create a new profile entry
	 */
	public Person(String first, String last, Session context) {
		this(context);
		firstName = first;
		lastName = last;
		if (strings2[2] == null) return;
		fullName = Messages2.format(strings2[2], firstName, lastName);
		prefix = fullName.substring(0, firstName.length() + 2);
	}

	Person(Node profile, Session context) {
		this(context);

		firstName = profile.setAttr("", ""); // may be nameless
		if (profile.hasAttr(strings2[0])){
			birthDate = LocalDate.ofEpochDay(profile.getIntAttr(strings2[3], 0));
		}
		lastName = profile.getValue();
		details.readXml(profile);

		Node placeNode = profile.findElementAny(new String[] { strings2[4], strings2[7] });
		if (placeNode != null) {
			place = placeNode.getValue();
		}
		fullName = Messages2.format(strings2[1], firstName, lastName);
		prefix = fullName.substring(0, firstName.length() + 2);
	}

	/** Parse a person name */
	public static Person parse(Session project, String s) {
		try {
			int i = s.indexOf('[');
			int j = s.indexOf(']', i);
			String first = s.substring(i + 1, j).trim();
			String last = s.substring(j + 1).trim();
			Person person = new Person(project);
			person.setNames(first, last);
			return person;
		} catch (Exception e) {
		}

		Dialogs.showError(project, s, new ParseFailure(strings2[5]));
		return null;
	}

	public void setNames(String first, String last) {
		if (!isEditable()){
			return;
		}
		firstName = first;
		lastName = last;
		if (strings2[2] == null) return;
		fullName = Messages2.format(strings2[2], firstName, lastName);
		prefix = fullName.substring(0, firstName.length() + 2);
	}

	public String getFirstName() {
		return firstName;
	}

	public String getName() {
		return getFirstName();
	}

	public String getLabel(boolean sortByFileName) {
		return sortByFileName ? strings2[8] + index : firstName;
	}

	/** Get last name. */
	public String getLastName() {
		return lastName;
	}

	/** Get first name. */
	public String getGivenName() {
		return firstName;
	}

	/** Start of the full name, up to two characters past the first name's length. */
	public String getPrefix() {
		return prefix;
	}

	/** Get the formatted full name. */
	public String getFullName() {
		return fullName;
	}

	@Override
	public String toString() {
		return fullName;
	}

	static String elementName() {
		return strings2[9];
	}

	void writeTo(StreamingXmlWriter writer, boolean sortByFileName) {
		writer.startElement(strings2[9]);
		writer.writeAttribute("", getLabel(sortByFileName));
		if (birthDate != null){
			writer.writeAttribute(strings2[3], birthDate.toEpochDay());
		}

		if (!sortByFileName){
			writer.writeText(lastName);
			writer.writeValue(strings2[6], place);
		}
		details.writeXml(writer, sortByFileName);
		writer.endElement();
	}

	public String getPlace() {
		return place;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPlace(String place) {
		if (!isEditable()){
			return;
		}
		this.place = place;
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public Person getParent() {
		return parent;
	}

	public Person getVisibleParent() {
		if (tree == null){
			return parent;
		}

		return tree.getMode() == 1 ? null : parent;
	}

	void setParent(Person family) {
		parent = family;
	}

	public void setSources(Set<Tag> sources) {
		if (sources == null){
			return;
		}
		if (details.getTags().equals(sources)) {
			return; // no change
		}

		if (!isEditable()){
			return;
		}

		details.clear();
		details.addAll(sources);
	}

	public TagSet2 getDetails() {
		return details;
	}

	public boolean isEditable() {
		if (index < 0){
			return true; // no index assigned yet
		}

		if (!Session.isSafe(project)){
			return false;
		}

		if (!details.canModify()){
			Dialogs.warnOnce(project, this);
			return false;
		}
		return true;
	}

	void addFlag(String flag) {
		flags.add(flag);
	}

	public boolean hasFlags() {
		return flags.size() > 0;
	}

	/** True for the placeholder profile, which no export writes. */
	public boolean isIgnored() {
		return this instanceof UnknownPerson;
	}

	public boolean hasFlag(String value) {
		return flags.contains(value);
	}

	public LocalDate getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String d) {
		Messages2[] keys = Session.getGuardKeys();
		if (d == null || d.isEmpty()){
			birthDate = null;
			if (keys == null) {
				return;
			}
		}
		birthDate = LocalDate.parse(d, Messages2.dateFormat);
	}

	public void setLastName(String s) {
		setNames(s, lastName);
	}

	public void setFirstName(String s) {
		setNames(firstName, s);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String s) {
		uid = s;
	}

	private static final String[] strings2;
	// Decodes the string table, then creates the shared unknown person.
	static {
		String[] z = new String[10];
		int zi = 0;
		String str = "";
		int l = str.length();
		int n = 4;
		int i = -1;
		int key = 74;
		boolean last = false;
		while (l > 0) {
			i++;
			char[] c = str.substring(i, i + n).toCharArray();
			int j = 0;
			do {
				c[j] ^= key ^ "OgI\n\u000634".charAt(j % 7);
				j++;
			} while (j < c.length);
			z[zi++] = new String(c).intern();
			if ((i += n) < l) {
				n = str.charAt(i);
				continue;
			}
			if (last) {
				break;
			}
			str = "";
			l = str.length();
			n = 6;
			i = -1;
			key = 36;
			last = true;
		}
		strings2 = z;
		UNKNOWN = new UnknownPerson(null);
	}
}
