/*
 * Writes fields of the context's ScheduledTask, either as one text value for a keyed element or as
 * a report sent through a ForwardingLogger. render returns early when Dates.isActive(7) is true or
 * the context has no task; otherwise dispatch sends element names starting with labels[26] to
 * writeByKey, and other names straight to buildReport. buildReport splits an attribute of the
 * element into keys and, for each key matching a label, writes that field's section as warnings,
 * progress or counts. The stopped and aborted flags are read from PageContext once per method and
 * stay fixed for that call.
 */
package app.ui;

import java.util.List;

public class ReportWriter6
{
	private final PageContext context;
	private final ScheduledTask info;
	/**
	 * Filled once by the static block below; every lookup in this class uses a fixed index into
	 * it, so entries must keep the order the block produces.
	 */
	private final static String[] labels;
	
	// Decode the string table
	static
	{
		String[] table = new String[37];
		int count = 0;
		String data = "";
		int end = data.length();
		int size = 'Q';
		int position = -1;
		int key = 30;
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
						mask = 91;
						break;
					case 1 :
						mask = 52;
						break;
					case 2 :
						mask = 1;
						break;
					case 3 :
						mask = 106;
						break;
					case 4 :
						mask = 6;
						break;
					case 5 :
						mask = 85;
						break;
					default :
						mask = 27;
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
				// The char after each record gives the length of the next record.
				size = data.charAt( position );
				continue;
			}
			
			if (last)
			{
				break;
			}
			
			// Once the first data string is used up, a second one is read with its own length and
			// key, and last ends the loop after it.
			data = "";
			end = data.length();
			size = '\r';
			position = -1;
			key = 104;
			last = true;
		}
		
		labels = table;
	}
	
	public static void render( PageContext context )
	{
		if (Dates.isActive(7))
		{
			return;
		}
		
		ScheduledTask task = context.getTask();
		
		if (task == null)
		{
			return;
		}
		
		new ReportWriter6( context, task ).dispatch();
	}
	
	public ReportWriter6( PageContext context, ScheduledTask info )
	{
		this.context = context;
		this.info = info;
	}
	
	private void dispatch()
	{
		boolean stopped = PageContext.isStopped();
		// Lowercased so that matching against labels ignores the case of the element name.
		String name = context.getElement().getName().toLowerCase();
		
		if (name.startsWith( labels[26] ))
		{
			writeByKey( name );
			
			if (!stopped)
			{
				return;
			}
		}
		
		buildReport();
	}
	
	private void writeByKey( String key )
	{
		boolean aborted = PageContext.isAborted();
		// Stays -1 when no label matches; the switch then runs no case and only buildReport
		// follows.
		int index = -1;
		
		if (key.equals( labels[30] ))
		{
			index = 0;
		}
		else if (key.equals( labels[15] ))
		{
			index = 1;
		}
		else if (key.equals( labels[32] ))
		{
			index = 2;
		}
		else if (key.equals( labels[7] ))
		{
			index = 3;
		}
		else if (key.equals( labels[12] ))
		{
			index = 4;
		}
		else if (key.equals( labels[31] ))
		{
			index = 5;
		}
		else if (key.equals( labels[35] ))
		{
			index = 6;
		}
		else if (key.equals( labels[33] ))
		{
			index = 7;
		}
		else if (key.equals( labels[14] ))
		{
			index = 8;
		}
		else if (key.equals( labels[19] ))
		{
			index = 9;
		}
		
		// Each case writes its own field; a key not listed gets the report of any other element
		switch (index)
		{
			// Cases have no break, so starting at the matched index each following field is
			// written in turn, unless aborted makes the method return early.
			case 0 :
				writeText( info.getId() );
				
				if (aborted)
				{
					return;
				}
			
			case 1 :
				writeText( ScheduledTask.formatDuration( info.getPlannedStart() ) );
				
				if (aborted)
				{
					return;
				}
			
			case 2 :
				writeText( ScheduledTask.formatDuration( info.getPlannedEnd() ) );
				
				if (aborted)
				{
					return;
				}
			
			case 3 :
				writeText( info.getCalendar().getName() );
				
				if (aborted)
				{
					return;
				}
			
			case 4 :
				writeEntries( info.getAssignments() );
				
				if (aborted)
				{
					return;
				}
			
			case 5 :
				writeText( info.getNotes() );
				
				if (aborted)
				{
					return;
				}
			
			case 6 :
				writeTokens( info.getConstraints() );
				
				if (aborted)
				{
					return;
				}
			
			case 7 :
				writeText( info.getWbs() );
				
				if (aborted)
				{
					return;
				}
			
			case 8 :
				writeText( info.getStatus().toString() );
				
				if (aborted)
				{
					return;
				}
			
			case 9 :
				writeText( info.getOwner() );
				
				if (aborted)
				{
					return;
				}
		}
		
		// Reached when no case returned early, so a keyed element can still get the full report.
		buildReport();
	}
	
	private void writeText( String text )
	{
		// Null text becomes an empty string, so the context never receives null from this class.
		context.setText( text == null ? "" : text );
	}
	
	private void writeEntries( List<Assignment> list )
	{
		boolean stopped = PageContext.isStopped();
		
		// A null or empty list writes empty text instead of a joined list.
		if ((list == null) || list.isEmpty())
		{
			writeText( null );
			
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		
		for (Assignment item : list)
		{
			String value = item.getTitle();
			Topic entry = item.asTopic();
			
			if (stopped)
			{
				return;
			}
			
			// A topic-backed assignment is shown as its context name and topic name through the
			// labels[22] format, in place of the assignment title.
			if (entry != null)
			{
				value = Messages2.format( labels[22], entry.getContext().getName(), entry.getName() );
			}
			
			// The separator goes before every value except the first.
			if (builder.length() > 0)
			{
				builder.append( labels[13] );
			}
			
			builder.append( value );
			
			if (stopped)
			{
				break;
			}
		}
		
		writeText( builder.toString() );
	}
	
	private void writeTokens( TagSet2 tokens )
	{
		boolean aborted = PageContext.isAborted();
		
		if ((tokens == null) || tokens.isEmpty())
		{
			writeText( null );
			
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		
		for (Tag token : tokens)
		{
			if (!aborted)
			{
				return;
			}
			
			if (builder.length() > 0)
			{
				builder.append( labels[3] );
			}
			
			builder.append( token.getName() );
			
			if (!aborted)
			{
				break;
			}
		}
		
		writeText( builder.toString() );
	}
	
	private void buildReport()
	{
		boolean stopped = PageContext.isStopped();
		ForwardingLogger log = new ForwardingLogger( context );
		IniElement meta = context.getElement();
		// The attribute is read only when an element exists; when it is null or empty, labels[0]
		// serves as the default key list.
		String attr = (meta == null) ? null : meta.getAttr( labels[29] );
		
		if ((attr == null) || (attr.length() == 0))
		{
			attr = labels[0];
		}
		
		log.startAll();
		
		keys:
		for (Object element : StringSplitter.split( attr.toLowerCase() ))
		{
			// Each pass usually leaves through continue keys or the final break; continue retry
			// reruns the checks with element replaced.
			retry:
			while (true)
			{
				String key = (String)element;
				
				if (key.startsWith( labels[34] ))
				{
					String owner = info.getOwner();
					
					// The owner section is skipped for a null owner, or for an empty one while not
					// stopped.
					if ((owner == null) || ((owner.length() == 0) && !stopped))
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.text( labels[24], TextCase.Sentence ) );
					log.writeProgress( 0.5D, owner );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.startsWith( labels[11] ))
				{
					String notes = info.getNotes();
					
					// Unlike owner, empty notes are still written; only null notes skip the
					// section.
					if ((notes == null) && !stopped)
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.text( labels[28], TextCase.Sentence ) );
					log.writeProgress( 0.5D, notes );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.equals( labels[17] ))
				{
					Group group = info.getCalendar();
					
					if (group == null)
					{
						continue keys;
					}
					
					// labels[25] pairs a sentence-case caption with the calendar group.
					log.writeWarning( Messages2.format( labels[25], Messages2.text( labels[20], TextCase.Sentence ), group ) );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.equals( labels[1] ))
				{
					if (!info.hasPlannedEnd())
					{
						continue keys;
					}
					
					// Written only when the task has a planned end, formatted through
					// ScheduledTask.formatDuration.
					log.writeWarning( Messages2.format( labels[25], Messages2.text( labels[5], TextCase.Sentence ), ScheduledTask.formatDuration( info.getPlannedEnd() ) ) );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.equals( labels[21] ))
				{
					// The id section has no presence check, so it is written whenever its key
					// appears.
					log.writeWarning( Messages2.format( labels[25], Messages2.plain( labels[4] ), info.getId() ) );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.startsWith( labels[16] ))
				{
					List<Assignment> entries = info.getAssignments();
					
					if ((entries.size() == 0) && !stopped)
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.text( labels[36], TextCase.Sentence ) );
					
					for (Assignment item : entries)
					{
						String value = item.toString();
						Topic entry = item.asTopic();
						
						if (stopped)
						{
							// Restart the checks with the topic in place of the key
							element = entry;
							continue retry;
						}
						
						if (entry != null)
						{
							// Each assignment is logged with a count of 1; topic-backed ones are
							// shown with the topic's context name.
							value = Messages2.format( labels[25], entry.getContext().getName(), entry.toString() );
						}
						
						log.writeCount( 1, value );
						
						if (stopped)
						{
							break;
						}
					}
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.startsWith( labels[10] ))
				{
					String wbs = info.getWbs();
					
					if ((wbs == null) || ((wbs.length() == 0) && !stopped))
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.text( labels[27], TextCase.Sentence ) );
					log.writeProgress( 0.5D, wbs );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.startsWith( labels[2] ))
				{
					// Constraints are listed only in the paid edition, unless stopped is set.
					if (!Edition.isPaid() && !stopped)
					{
						continue keys;
					}
					
					TagSet2 constraints = info.getConstraints();
					
					if ((constraints.size() == 0) && !stopped)
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.text( labels[18], TextCase.Sentence ) );
					
					for (Tag item : constraints)
					{
						log.writeCount( 1, item.toString() );
						
						if (stopped)
						{
							continue keys;
						}
						
						if (stopped)
						{
							break;
						}
					}
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.equals( labels[6] ))
				{
					if (!info.hasPlannedStart())
					{
						continue keys;
					}
					
					log.writeWarning( Messages2.format( labels[25], Messages2.text( labels[9], TextCase.Sentence ), ScheduledTask.formatDuration( info.getPlannedStart() ) ) );
					
					if (!stopped)
					{
						continue keys;
					}
				}
				
				if (key.startsWith( labels[8] ))
				{
					TaskStatus status = info.getStatus();
					
					// The status section has no presence check and writes the status as it is.
					log.writeWarning( Messages2.format( labels[25], Messages2.text( labels[23], TextCase.Sentence ), status ) );
				}
				
				if (stopped)
				{
					// When stopped, the whole report ends here; otherwise the break leaves the
					// retry loop and moves on to the next key.
					return;
				}
				
				break;
			}
		}
	}
}
