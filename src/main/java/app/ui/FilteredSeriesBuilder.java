/*
 * Builds chart data: category labels from the keys in order, one series per node holding its raw
 * values as doubles, and a value axis spanning the non-zero values seen across all series.
 */
package app.ui;

import java.util.List;

/**
 * A series per selected node, one value per key: the node's own value for that key.
 */
public final class FilteredSeriesBuilder {

	private FilteredSeriesBuilder() {
	}

	public static SeriesEntry build(String name, Session context, List<ProjectNode> nodes, List<ResourceKey> keys) {
		LabelList cats = new LabelList("");
		for (ResourceKey key : keys) {
			cats.addPair(key.getPrefix(), key.getDisplayText());
		}

		SeriesList list = new SeriesList();
		// Only non-zero values move the bounds. max starts at 0, so it never ends below 0.
		// Example: values 0, 3 and 7 give min 3 and max 7.
		double min = Double.MAX_VALUE;
		double max = 0;
		for (ProjectNode node : nodes) {
			DataSeries series = new DataSeries(node.toString(), cats.size());
			for (ResourceKey key : keys) {
				double value = Value.toDouble(node.getRawValue(key));
				series.add(value);
				if (value != 0) {
					min = Math.min(min, value);
					max = Math.max(max, value);
				}
			}
			list.add(series);
		}
		// When no value was non-zero, min is still Double.MAX_VALUE, so the axis becomes 0 to 0.
		if (min > max) {
			min = 0;
		}

		ValueAxis ruler = ValueAxis.createTicks(context, min, max, true);
		return new SeriesEntry(name, cats, ruler, list);
	}
}
