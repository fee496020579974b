package app.ui;

/** A text node of a topic tree: an entry of a catalogue taken over under a name of its own. */
public class TextEntry extends Topic {

	public TextEntry(String name, ColumnNames source) {
		super(source.getGroup(), name, source.asTopic() != null ? source.asTopic().getKind2() : ItemKind.See);
	}
}
