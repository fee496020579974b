package app.ui;

/** A node of a topic tree that stands for a catalogue item under another name. */
public class ItemLink extends Topic {
	private final Item2 item;
	private String value;

	public ItemLink(Group4 book, String name, Item2 item) {
		super(book, name, ItemKind.ControlLink);
		this.item = item;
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

	public Item2 getPathNode() {
		return item;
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
