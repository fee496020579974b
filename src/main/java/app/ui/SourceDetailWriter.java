/*
 * Writes the query's categories as a tagged block. Each category gets its display name, then its
 * value at line width 2 when it has one, then its note as drawn lines. Nothing is written when the
 * query has no categories.
 */
package app.ui;

import java.util.Set;

public class SourceDetailWriter
{
	private final GraphicsWriter writer;
	private final Session model;
	private final DataQuery options;

	public SourceDetailWriter(GraphicsWriter out, Session model, DataQuery params)
	{
		this.writer = out;
		this.model = model;
		this.options = params;
	}

	void writeSourceList(final int depth)
	{
		Set<Tag> sources = options.getCategories();
		if (sources == null || sources.isEmpty())
			return;

		writer.writeTagged(depth, Messages2.translate(null, TextCase.Sentence));
		writer.endBlock();
		writer.setLineWidth(1);
		for (Tag source : sources)
		{
			writer.showLabel(source.getDisplayName(false));

			String value = source.getValue();
			if (value != null && value.length() > 0)
			{
				writer.setLineWidth(2);
				writer.showLabel(value);
				writer.setLineWidth(1);
			}

			String note = source.getNote();
			if (note != null && note.length() > 0)
			{
				// The pending line is stroked before the note so that the note's lines start on
				// their own. The width is then reset to 1 for the next category.
				writer.stroke();
				TextBlockHelper.drawLines(writer, 1, note);
				writer.setLineWidth(1);
			}
		}
		writer.stroke();
		writer.beginBlock();
	}
}
