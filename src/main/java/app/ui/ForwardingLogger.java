/*
 * Sends each logging call to two optional sinks taken from a page context: a table printer and a
 * CSV writer. Each method checks each sink for null on its own, so either, both or neither may be
 * absent, and a missing sink is skipped without error. Several methods read the strict or verbose
 * flag from PageContext on every call, and that flag steers how much reaches the CSV side. Many
 * CSV-side writes end in a flush, so that text is pushed out within the same call.
 */
package app.ui;

import java.util.List;

/*
 * Passes output to the table printer and the CSV writer, whichever of them is present.
 */
class ForwardingLogger {
	/**
	 * Both sinks are fixed at construction and either may be null.
	 */
	private final TablePrinter primary;
	private final CsvWriter2 secondary;
	
	/**
	 * The sinks are read from the context once, so replacing a sink in the context later is not
	 * seen here.
	 */
	public ForwardingLogger(PageContext n) {
    	primary = n.getPrinter();
    	secondary = n.getCsvWriter();
	}

	public void endBlock() {
		if (primary != null)
			primary.printRule();
	}

	/**
	 * The value is handed only to printRows; the CSV writer is not touched.
	 */
	public void setLevel(int levelDelta) {
		if (primary != null)
			primary.printRows(levelDelta);
	}

	public void writeText(String label) {
		if (primary != null)
			primary.printWarning(label);
		if (secondary != null)
			secondary.appendString(label);
	}

	public void writeAll(List<TypedValue> log) {
		boolean strict = PageContext.isStrict();
		if (primary != null)
			primary.printTable(log);
		if (secondary != null) {
			for (final TypedValue e : log) {
				writeItem(e);
				if (!strict)
					return;
			}
			finishAll();
		}
	}

	public void finishAll() {
		if (primary != null)
			primary.printEnd();
		if (secondary != null)
			secondary.flush();
	}

	public void writeItem(TypedValue e) {
		boolean strict = PageContext.isStrict();
		if (primary != null)
			primary.printEntry(e);
		if (secondary != null) {
			if (e.getChildren() == null) {
				secondary.appendString(e.getLabel());
				if (strict)
					return;
			}
			String s = "";
			for (TypedValue p : e.getChildren()) {
				s += p.getLabel();
				if (!strict)
					return;
			}
			secondary.appendString(s);
		}
	}

	public void beginGroup() {
		if (primary != null)
			primary.printEmptyLine();
	}

	/**
	 * Reuses beginGroup for the blank line and writeWarning for the title, so the title also
	 * reaches the CSV writer.
	 */
	public void beginGroup(String title) {
		beginGroup();
		writeWarning(title);
	}

	public void startAll() {
		if (primary != null)
			primary.printSeparator();
		if (secondary != null)
			secondary.flush();
	}
	
	public void writeWarning(String s) {
		if (primary != null)
			primary.printHeading(s);
		// Flushing right after the append pushes the heading out at once.
		if (secondary != null)
			secondary.appendString(s).flush();
	}
	
	public void writeNote(String s) {
		if (primary != null)
			primary.printNote(s);
		if (secondary != null)
			secondary.appendString(s).flush();
	}
	
	public void writeProgress(double fract, String message) {
		boolean verbose = PageContext.isVerbose();
		if (primary != null)
			primary.printScaled(fract, message);
		if (secondary != null) {
			int k = 0;
			while (true) {
				if (k < fract) {
					secondary.endBlock();
					k++;
					if (verbose)
						break;
					continue;
				}
				secondary.appendString(message);
				break;
			}
			secondary.flush();
		}
	}

	/**
	 * Mapped to the printer's beginSection; the CSV writer has no counterpart for this call.
	 */
	void endGroup() {
		if (primary != null)
			primary.beginSection();
	}

	/**
	 * Mapped to the printer's endSection; the CSV writer has no counterpart for this call.
	 */
	public void endItem() {
		if (primary != null)
			primary.endSection();
	}

	public void writeCount(int count, String s) {
		boolean strict = PageContext.isStrict();
		if (primary != null)
			primary.printIndexed(count, s);
		if (secondary != null) {
			int k = 0;
			while (true) {
				if (k < count) {
					secondary.endBlock();
					k++;
					if (!strict)
						break;
					continue;
				}
				secondary.appendString(s);
				break;
			}
			secondary.flush();
		}
	}
	
	/**
	 * The printer gets all four values, while the CSV side writes only sep and never label.
	 */
	public void writeRange(int integral, int fractional, String label, String sep) {
		boolean verbose = PageContext.isVerbose();
		if (primary != null)
			primary.printComparison(integral, fractional, label, sep);
		if (secondary != null) {
			int k = 0;
			while (true) {
				if (k < integral + fractional) {
					secondary.endBlock();
					k++;
					if (verbose)
						break;
					continue;
				}
				secondary.appendString(sep);
				break;
			}
			secondary.flush();
		}
	}

	/**
	 * rows is used by the printer alone; the CSV writer only ever sees strings from list.
	 */
	public void writeList(CellGrid rows, List<String> list) {
		boolean verbose = PageContext.isVerbose();
		if (primary != null)
			primary.printRowSection(rows, list);
		if (secondary != null) {
			for (String s : list) {
				secondary.appendString(s);
				if (verbose)
					return;
			}
			secondary.flush();
		}
	}

	/**
	 * appendLine is used only while the CSV writer reports an open record; appendString covers the
	 * case outside a record.
	 */
	public void writeLine(String s) {
		boolean verbose = PageContext.isVerbose();
		if (primary != null)
			primary.printEscaped(s);
		if (secondary != null) {
			if (secondary.isInRecord()) {
				secondary.appendLine(s);
				if (!verbose)
					return;
			}
			secondary.appendString(s);
		}
	}

	void writeMessage(String s) {
		if (primary != null)
			primary.printLabel(s);
		if (secondary != null)
			writeLine(s);
	}

	/**
	 * Pairs the printer's prefix with a CSV newline.
	 */
	void clear() {
		if (primary != null)
			primary.printPrefix();
		if (secondary != null)
			secondary.newLine();
	}

	/**
	 * Pairs the printer's line end with a CSV indent.
	 */
	void reset() {
		if (primary != null)
			primary.printLineEnd();
		if (secondary != null)
			secondary.indent();
	}
}
