package app.ui;

/** One numbered row of a ranked table: the cell and the rank label it is listed under. */
class Entry {
	private final Cell cell;
	private final String label;

	Entry(Cell cell, String label) {
		this.cell = cell;
		this.label = label;
	}

	Cell getCell() {
		return cell;
	}

	String getLabel() {
		return label;
	}
}
