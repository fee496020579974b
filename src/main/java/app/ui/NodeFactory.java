package app.ui;

/** Creates nodes of the document tree. */
class NodeFactory {

	private NodeFactory() {
	}

	/**
	 * @param name the element name; null gives an empty document node
	 * @return a new element without attributes or children
	 */
	static IniElement create(String name) {
		return name == null ? new IniElement() : new IniElement(name);
	}
}
