package app.ui;

import java.util.Map;

/** Writes the attributes of one category as a small table. */
class AttributeWriter
{
	static void write (GraphicsWriter output, String category, Map map)
	{
		if (map == null || map.isEmpty())
			return;

		output.writeTaggedEnd(3, Messages2.localize(category, TextCase.Sentence));
		output.setLineWidth(2);

		// One row per attribute: its name and its value
		for (Object entry : map.entrySet())
		{
			Map.Entry e = (Map.Entry) entry;
			output.showLabel(String.valueOf(e.getKey()));
			output.showLabel(String.valueOf(e.getValue()));
		}

		output.stroke();
	}
}
