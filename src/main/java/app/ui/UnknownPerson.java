package app.ui;

final class UnknownPerson extends Person {
	private final String unknownName;
	private final String unknownDisplay;

	UnknownPerson(Session context) {
		super(context);

		this.unknownName = Messages2.localize("");
		this.unknownDisplay = String.format("", unknownName);
	}

	@Override
	public String getFirstName() {
		return strings[0];
	}

	@Override
	public String getLabel(boolean sortByFileName) {
		return strings[1];
	}

	@Override
	public int getIndex() {
		return -1;
	}

	/** Get last name. */
	@Override
	public String getLastName() {
		return unknownName;
	}

	/** Get first name. */
	@Override
	public String getGivenName() {
		return unknownName;
	}

	@Override
	public String getPrefix() {
		return unknownDisplay;
	}

	@Override
	public String getFullName() {
		return unknownDisplay;
	}

	@Override
	public String toString() {
		return unknownDisplay;
	}

	private static final String[] strings;
	// Decodes the string table.
	static {
		String[] z = new String[2];
		int zi = 0;
		String str = "";
		int l = str.length();
		int n = 4;
		int i = -1;
		while (l > 0) {
			i++;
			char[] c = str.substring(i, i + n).toCharArray();
			int j = 0;
			do {
				c[j] ^= 39 ^ "xm9x+\u000b\u0017".charAt(j % 7);
				j++;
			} while (j < c.length);
			z[zi++] = new String(c).intern();
			if ((i += n) < l) {
				n = str.charAt(i);
				continue;
			}
			break;
		}
		strings = z;
	}
}
