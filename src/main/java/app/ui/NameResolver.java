package app.ui;

/**
 * Resolves names to their display text from a source element: a child element
 * of that name gives its text, else an attribute of that name.
 */
public class NameResolver {

	private Node source;

	public NameResolver() {
	}

	public void setSource(Node source) {
		this.source = source;
	}

	public String resolve(String name) {
		return resolve(name, null);
	}

	public String resolve(String name, String dflt) {
		if (source == null || name == null) return dflt;
		IniElement e = source.findElement(name);
		if (e != null) {
			String v = e.getValue();
			if (v != null) return v;
		}
		String a = source.getAttr(name);
		return a != null ? a : dflt;
	}
}
