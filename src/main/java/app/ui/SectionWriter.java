/*
 * Writes a map of attributes to the page's TablePrinter as one section between beginSection and
 * endSection. The section has an optional heading and one key=value line at indent 1 for each
 * entry.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

/** Prints one named group of a node's attributes as a section of the page being built. */
final class SectionWriter {

    private SectionWriter() {
    }

    static void write(final PageContext flags, final String name, final Map attrs) {
        final TablePrinter printer = flags.getPrinter();
        // With no printer or no attributes, nothing is written, not even an empty section.
        if (printer == null || attrs == null || attrs.isEmpty()) return;
        printer.beginSection();
        if (name != null) {
            printer.printHeading(name);
        }
        for (final Iterator it = attrs.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final Object value = entry.getValue();
            // Values that are null or print as empty are left out, and order follows the map's
            // iteration, so {a=1, b=""} prints only "a=1".
            if (value != null && !value.toString().isEmpty()) {
                printer.printIndexed(1, entry.getKey() + "=" + value);
            }
        }
        printer.endSection();
    }
}
