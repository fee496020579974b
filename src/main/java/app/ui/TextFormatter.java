package app.ui;

/**
 * A text column: the label of the node in the current cell. It has no value axis.
 */
class TextFormatter extends CellFormatter {

    TextFormatter(PageContext context) {
        super(context);
    }

    @Override
    Object getValue() {
        ProjectNode node = this.context.getNode();
        return node == null ? null : node.getLabel();
    }

    @Override
    ValueAxis getSection() {
        return null;
    }
}
