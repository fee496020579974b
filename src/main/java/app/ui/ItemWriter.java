/*
 * Prints the subtree under a node as indented lines inside one printer section.
 */
package app.ui;

/** Writes the items below a node to the page's printer, one indented line per item. */
class ItemWriter {
    private final PageContext flags;

    ItemWriter(final PageContext flags) {
        this.flags = flags;
    }

    void write(final ProjectNode node) {
        final TablePrinter printer = flags.getPrinter();
        // A missing printer or node prints nothing, not even an empty section.
        if (printer == null || node == null) return;
        printer.beginSection();
        writeChildren(printer, node, 1);
        printer.endSection();
    }

    private void writeChildren(final TablePrinter printer, final ProjectNode node, final int depth) {
        // Direct children print at depth 1. A locked child is skipped together with its whole
        // subtree.
        for (final ProjectNode child : node.getChildren()) {
            if (child.isLocked()) continue;
            printer.printIndexed(depth, child.toString());
            writeChildren(printer, child, depth + 1);
        }
    }
}
