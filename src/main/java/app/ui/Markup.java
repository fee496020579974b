package app.ui;

import java.util.List;

/** Writes lines of text below a block of a report. */
class Markup {

	static void write(PageContext out, List<String> lines) {
		if (out == null || lines == null) {
			return;
		}
		for (String line : lines) {
			if (line != null && !line.isEmpty()) {
				out.writeLine(line);
			}
		}
	}
}
