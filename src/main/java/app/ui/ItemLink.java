package app.ui;

/** A node of a topic tree that stands for a catalogue item, or for a category, under another name. */
public class ItemLink extends Topic {
	private final Item2 item;
	private final Category2 pathNode;
	private String value;

	public ItemLink(Group4 book, String name, Item2 item) {
		super(book, name, ItemKind.ControlLink);
		this.item = item;
		this.pathNode = null;
	}

	public ItemLink(Group4 book, String name, Category2 category) {
		super(book, name, ItemKind.ControlLink);
		this.item = null;
		this.pathNode = category;
	}

	@Override
	public Item2 getItem() {
		return item;
	}

	/** The item whose state decides whether this link applies. */
	public Item2 getCondition() {
		return item;
	}

	public Item2 getCategory() {
		return item;
	}

	public Category2 getPathNode() {
		return pathNode;
	}

	/** Sets the alias the link was written with. */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getText() {
		return value != null ? value : super.getText();
	}
}
