package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A selection among the columns of a registry, kept in the order the columns were added. */
public class ColumnList implements Iterable<Item2> {
    private static final String ELEMENT = Entity.STRINGS[23];

    private final RuleRegistry registry;
    private final List<Item2> selection = new ArrayList<>();

    public ColumnList(RuleRegistry registry) {
        this.registry = registry;
    }

    public List<Item2> getSelection() {
        return selection;
    }

    public void add(Item2 column) {
        if (column != null && !selection.contains(column)) {
            selection.add(column);
        }
    }

    @Override
    public Iterator<Item2> iterator() {
        return selection.iterator();
    }

    /** Whether the column, or else every one of its children, is selected. */
    public boolean containsAll(Item2 column) {
        if (column == null || selection.contains(column)) {
            return true;
        }
        if (column.getChildren().isEmpty()) {
            return false;
        }
        for (Item2 child : column.getChildren()) {
            if (!containsAll(child)) {
                return false;
            }
        }
        return true;
    }

    /** The names of the selected columns, comma separated. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Item2 column : selection) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(column.getName());
        }
        return text.toString();
    }

    public void writeXml(StreamingXmlWriter out) {
        for (Item2 column : selection) {
            out.writeElement(ELEMENT, column.getName());
        }
    }

    /** Adds the columns the owner's element names; names the registry does not know are logged. */
    public void load(String owner, Node node) {
        for (Node child : node.getElementsByName(ELEMENT)) {
            Item2 column = registry.find(child.getValue());
            if (column != null) {
                add(column);
            } else {
                MessageLog.logUnresolved(owner, child.getValue());
            }
        }
    }
}
