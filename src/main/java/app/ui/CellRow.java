/*
 * Builds one display row of a tree report from a node: an indented label, a summary that depends
 * on the report mode, and one text cell per person, all served by column index through cellAt.
 */
package app.ui;

import java.util.List;

class CellRow {

	private String text;
	private String code;
	private String summary;
	private String[] cells;
	final TreeReport table;

	CellRow(final TreeReport table, final int indent, final Item2 node, final Row info) {
		this.table = table;
		final StringBuilder header = new StringBuilder();
		for (int i = 0; i < indent; ++i) {
			header.append(table.document.formatIndex(3));
		}
		header.append(node.toString());
		text = header.toString();
		code = node.getInfo().code;
		// In ALL mode the summary is the node's rating, or empty when there is none. Otherwise it
		// is the node's position in the table's depth list, which is -1 when the node is absent.
		if (TreeReport.getMode(table) == TreeScope.ALL) {
			final Rating rating = info.ratingFor((Assignment)node);
			summary = (rating == null) ? "" : String.valueOf(rating);
		}
		else {
			summary = String.valueOf(TreeReport.getDepths(table).indexOf(node));
		}
		final List<Person> people = table.project.getProfiles().getPeople();
		int n = people.size();
		final String[] cells = new String[n];
		final boolean isCompact = (table.project.getPluginHost().getMode() ==
				1);
		for (int j = 0; j < n;) {
			final CreditRating qual = info.getValue(node, people.get(j));
			String text = qual.describe();
			// Tier-2 values are blanked when the plugin host mode is 1. Any text left empty is
			// then replaced by the document's formatIndex(1) placeholder.
			if (qual.getTier() == 2 &&
					isCompact) {
				text = "";
			}
			if (text.length() == 0) {
				text = table.document.formatIndex(1);
			}
			cells[j++] = text;
		}
		this.cells = cells;
	}


	/**
	 * Column 0 is the label and column 1 the summary. Higher columns map to person index col - 2,
	 * so col 4 returns cells[2].
	 */
	public String cellAt(final int col) {
		switch (col) {
		case 0:
			return text;
		case 1:
			return summary;
		default:
			return cells[col - 2];
		}
	}

}
