package app.ui;

/** A node of a topic tree that refers to another entry of its catalogue by that entry's name. */
public class NodeData extends Topic {
	private final Group4 book;
	private final String storeName;
	private boolean flags;

	public NodeData(Group4 book, String storeName) {
		super(book, keyFor(book, storeName), ItemKind.Reference);
		this.book = book;
		this.storeName = storeName;
	}

	/** A key for the link that leaves the entry it refers to in place. */
	private static String keyFor(Group4 book, String storeName) {
		String key = storeName + '#';
		for (int i = 1; book.getEntry(key) != null; i++) {
			key = storeName + '#' + i;
		}
		return key;
	}

	/** Creates the link; one whose entry is not loaded yet waits for it in the catalogue. */
	static NodeData of(Group4 book, String storeName) {
		NodeData link = new NodeData(book, storeName);
		if (book.getEntry(storeName) == null) {
			book.addNodeAlias(link);
		}
		return link;
	}

	public String getStoreName() {
		return storeName;
	}

	/** The entry the link refers to, or null while it is not loaded. */
	@Override
	public Topic asTopic() {
		ColumnNames target = book.getEntry(storeName);
		return target == null || target == this ? null : target.asTopic();
	}

	@Override
	public String getText() {
		Topic target = asTopic();
		return target != null ? target.getText() : storeName;
	}

	public boolean getFlags() {
		return flags;
	}

	public void setFlags(boolean flags) {
		this.flags = flags;
	}
}
