package app.ui;

import java.util.List;

public class DescriptionWriter
{	
	private final GraphicsWriter writer;
	private final Session model;
	private final DataQuery options;
	
	public DescriptionWriter(GraphicsWriter out, Session model, DataQuery params)
	{
		this.writer = out;
		this.model = model;
		this.options = params;
	}
	
	void writeDescriptions()
	{
		final String INK = GraphicsWriter.getEncoding();
		List<Person> levels = this.options.getLevels();
		if(levels == null || levels.size() == 0)
			return;
		
		writer.writeTagged(1, Messages2.translate(messages[0], TextCase.Sentence));
		writer.endBlock();
		writer.setLineWidth(1);
		for (Person level : levels)
		{
			if (INK != null)
				return;
			if (level == null)
			{
				writer.showLabel(fallbackLabel);
				if(INK == null)
					continue;
			}
			writer.showLabel(level.getName());

			
			String desc = level.getLastName();
			if(desc != null && desc.length()>0)
			{
				writer.stroke();
				TextBlockHelper.drawLines(writer, 1, desc);
				writer.setLineWidth(1);
			}
			if (INK != null)
				break;
		}
		writer.stroke();
		writer.beginBlock();
	}
	
	static final String defaultLabel;
	static final String fallbackLabel;
	
	private static final String[] messages;
	
	
	// Decodes the string table.
	static
	{
		String[] strings = new String[2];
		int off = 0;
		String s = "";
		int len = s.length();
		char c = '\u0006';
		int index = -1;
		for (; len > 0;) {
			char[] chars = s.substring(++index, index + c).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 70;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (46 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[off++] = new String(chars).intern();
			if ((index += c) < len) {
				c = s.charAt(index);
				continue;
			}
			break;
		}
		messages = strings;
		defaultLabel = Messages2.lookup(messages[1]);
		fallbackLabel = defaultLabel;
	}
	
	
}
