package app.ui;

public final class Citation {

	public final ProjectNode source;
	public final Item3 type;
	private Constraint header;

	public Citation(ProjectNode source, Item3 type, Value value) {
		this.source = source;
		this.type = type;
		this.header = new Constraint(source.context, value, null,null);
	}

	public static Citation load(Session context, Node para) {
		Factory parser = context.getParser();
		String name = para.setAttr("", (String)null);
		ProjectNode source = context.getRegistry().findElement(name);
		if (source == null) {
			return null;
		}

		String typeName = para.setAttr("", (String)null);
		Item3 type = Item3.fromName(typeName);
		if (type == null) {
			MessageLog.logUnresolved(typeName);
			return null;
		}
		Value value = parser.readValue(para);
		if (value == null){
			return null;
		}
		Citation cite = new Citation(source, type, value);
		cite.header = Constraint.create(para, context, value, String.format(pattern, name, type));
		return cite;
	}

	public Constraint getHeader() {
		return header;
	}

	private static final String pattern;
	// Decodes the header format.
	static {
		char[] c = "".toCharArray();
		int j = 0;
		if (c.length > 0) do {
			c[j] ^= 50 ^ "c6rH2?\u000e".charAt(j % 7);
			j++;
		} while (j < c.length);
		pattern = new String(c).intern();
	}
}
