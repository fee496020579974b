/*
 * Executes nested page tags once per loaded item and logs what they print. For each child of the
 * context element whose lowercased name equals marker, a FileLoader on a child PageContext
 * supplies items. For each item, the element's child tags run in sibling order through
 * ResponseBuilder.execute, each in a new PageContext that shares one TablePrinter and holds the
 * loader's key, item and group. Each item's printed text goes to the log under counter, after the
 * log's begin call.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class PageRunner
{
	private final PageContext context;
	private int counter = 1;
	private final static String marker;
	
	// Decode the marker string
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		
		if (chars.length > 0) do
		{
			int mask;
			
			switch (index % 7)
			{
				case 0 :
					mask = 98;
					break;
				case 1 :
					mask = 40;
					break;
				case 2 :
					mask = 76;
					break;
				case 3 :
					mask = 56;
					break;
				case 4 :
					mask = 15;
					break;
				case 5 :
					mask = 72;
					break;
				default :
					mask = 50;
					break;
			}
			
			chars[index] = (char)(chars[index] ^ (109 ^ mask));
			index++;
		}
		while (index < chars.length);
		
		marker = new String( chars ).intern();
	}
	
	PageRunner( PageContext context )
	{
		this.context = context;
	}
	
	public void runAll()
	{
		// Read once before the loop, so every check below sees the same value; when true, the run
		// returns at the first child.
		boolean stopped = PageContext.isStopped();
		
		context.getLog().begin();
		
		for (Object child : context.getElement().childNodes())
		{
			Node meta = (Node)child;
			PageContext parent = new PageContext( context, (IniElement)meta );
			
				String type = meta.getName().toLowerCase();
				
				if (stopped)
				{
					return;
				}
				
				if (!type.equals( marker ))
				{
					continue;
				}
				
				FileLoader source = new FileLoader( parent );
				
				for (Object item : source.getItems())
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream( out );
					TablePrinter printer = new TablePrinter( ps );
					
					Node tag = meta.getFirstChild();
					
					if (stopped)
					{
						return;
					}
					
					while (tag != null)
					{
						PageContext flags = new PageContext( parent, (IniElement)tag );
						
						flags.setPrinter( printer );
						flags.setEntry( source.getKey(), (ProjectNode)item );
						flags.setGroup( source.getGroup() );
						
						ResponseBuilder.execute( flags );
						
						tag = tag.getNextSibling();
						
						if (stopped)
						{
							break;
						}
					}
					
					// Closing the PrintStream flushes it, so out holds all printed text before
					// toString is called.
					ps.close();
					
					String text = out.toString();
					
					context.getLog().write( counter, text );
					
					if (stopped)
					{
						break;
					}
				}
				
			if (stopped)
			{
				break;
			}
		}
		
		context.getLog().end();
	}
}
