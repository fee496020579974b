package app.ui;

import java.util.regex.Matcher;

public class LinkFormatter
{
	private final String template;
	private final static String[] strings;
	
	// Decode the string table
	static
	{
		String[] table = new String[5];
		int count = 0;
		String data = "";
		int end = data.length();
		int size = '\u0007';
		int position = -1;
		int key = 103;
		boolean last = false;
		
		while (end > 0)
		{
			position++;
			
			char[] chars = data.substring( position, position + size ).toCharArray();
			int index = 0;
			
			do
			{
				int mask;
				
				switch (index % 7)
				{
					case 0 :
						mask = 86;
						break;
					case 1 :
						mask = 108;
						break;
					case 2 :
						mask = 104;
						break;
					case 3 :
						mask = 105;
						break;
					case 4 :
						mask = 91;
						break;
					case 5 :
						mask = 113;
						break;
					default :
						mask = 100;
						break;
				}
				
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			
			table[count++] = new String( chars ).intern();
			position += size;
			
			if (position < end)
			{
				size = data.charAt( position );
				continue;
			}
			
			if (last)
			{
				break;
			}
			
			data = "";
			end = data.length();
			size = '\u0004';
			position = -1;
			key = 30;
			last = true;
		}
		
		strings = table;
	}
	
	private LinkFormatter( String template )
	{
		this.template = template;
	}
	
	LinkFormatter( IniElement settings )
	{
		this( settings.setAttr( strings[1], (String)null ) );
	}
	
	public String format( Assignment link )
	{
		if (link instanceof Item2)
		{
			return formatPage( (Item2)link );
		}
		else if (link instanceof ColumnNames)
		{
			return formatRef( (ColumnNames)link );
		}
		else
		{
			return strings[2];
		}
	}
	
	String formatPage( Item2 link )
	{
		return fillTemplate( link.getTitle(), link.getDescription() );
	}
	
	String formatRef( ColumnNames link )
	{
		String name = link.getName();
		String url = link.getDescription();
		
		Item2 page = link.getItem();
		
		if (page != null)
		{
			name = page.getTitle();
		}
		
		Topic topic = link.asTopic();
		
		if (topic != null)
		{
			name = topic.getName();
		}
		
		return fillTemplate( name, url );
	}
	
	private String fillTemplate( String title, String url )
	{
		if (template == null)
		{
			return Messages2.format( strings[0], title, url );
		}
		
		return template.replaceAll( strings[4], Matcher.quoteReplacement( title ) ).replaceAll( strings[3], Matcher.quoteReplacement( url ) );
	}
}
