package app.ui;

import java.util.List;

/**
 * One series for all selected nodes together, one value per key: the sum of the nodes' own values for that key.
 */
public final class SingleSeriesBuilder {

	private SingleSeriesBuilder() {
	}

	public static SeriesEntry build(String name, Session context, List<ProjectNode> nodes, List<ResourceKey> keys) {
		LabelList cats = new LabelList("");
		for (ResourceKey key : keys) {
			cats.addPair(key.getPrefix(), key.getDisplayText());
		}

		DataSeries series = new DataSeries(name, cats.size());
		double min = Double.MAX_VALUE;
		double max = 0;
		for (ResourceKey key : keys) {
			double value = 0;
			for (ProjectNode node : nodes) {
				value += Value.toDouble(node.getRawValue(key));
			}
			series.add(value);
			if (value != 0) {
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
		}
		if (min > max) {
			min = 0;
		}

		SeriesList list = new SeriesList();
		list.add(series);
		ValueAxis ruler = ValueAxis.createTicks(context, min, max, true);
		return new SeriesEntry(name, cats, ruler, list);
	}
}
