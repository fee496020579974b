/*
 * Bundles one chart's data: a name, the category labels, the value axis, the series list, a
 * selected flag and an index. Both chart types read the index to choose their baseline tick.
 * writeTo serialises the data as CSV.
 */
package app.ui;

public class SeriesEntry {
	private final String name;
	private final LabelList categories;
	private final ValueAxis axis;
	private boolean selected;
	private int index;
	private final SeriesList series;
	
	public SeriesEntry(String name, LabelList categories, ValueAxis axis, SeriesList series) {
		this.index = 0;
		this.selected = false;
		this.name = name;
		this.categories = categories;
		this.axis = axis;
		this.series = series;
	}
	
	public int getIndex() {
		return index;
	}

	boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public SeriesList getSeries() {
		return series;
	}
	
	public LabelList getCategories() {
		return categories;
	}

	public ValueAxis getAxis() {
		return axis;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Writes the name and ends a block, then a header row of series names. After that it writes
	 * one row per category, holding the label followed by each series' value at that category
	 * index.
	 */
	public void writeTo(CsvWriter2 csv) {
		csv.appendString(name);
		csv.flush();
		csv.endBlock();
		for (int i = 0; i < series.size(); ++i) {
			csv.appendString(series.getSeries(i).getName());
		}
		csv.flush();

		for (int i = 0; i < categories.size(); ++i) {
			csv.appendString(categories.getLabel(i));
			for (int j = 0; j < series.size(); ++j) {
				csv.appendDouble(series.getSeries(j).valueAt(i));
			}
			csv.flush();
		}
	}
}
