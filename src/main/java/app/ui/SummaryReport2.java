/*
 * Builds a summary report. It follows the same order as the full report and adds a colour-grade
 * legend plus the class flags list when the session is in mode 1. After the options, output and
 * document are set up, it writes the title, introduction, optional legend, source and class lists,
 * descriptions, then one table per registry group for a source section and a target section. The
 * sourceMode flag, set by each section, chooses the resolver for every cell. In mode 1 a cell
 * shows the item's grade, otherwise its value. The output writer is closed in finally on every
 * path that opened it.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class SummaryReport2 extends ReportBase
{	// Report to summarize bodies of data
	/**
	 * Taken from the session once in the constructor and walked by both sections, so both tables
	 * list the groups in the same order.
	 */
	private final ElementRegistry	entries;
	/**
	 * Written only by the two section methods and read by evaluateValue and formatValue, so cells
	 * take their resolver from whichever section is being written.
	 */
	private boolean					sourceMode;
	private final ValueResolver		sourceFormatter;
	private final ValueResolver2		targetFormatter;
	private DocumentWriter		treeWriter;
	private SourceDetailWriter		headerWriter;
	private ClassDetailWriter			metricsWriter;
	private DescriptionWriter			tableWriter;

   /**
    * Returns early without output when the report is cancelled or when options, output or document
    * come back null.
    */
   public SummaryReport2( Session context, GraphicsConfiguration gc )
    {
        super( context, strings[ 5 ] );
        entries = context.getRegistry();
        sourceFormatter = context.getSpellIndex();
        targetFormatter = context.getSpellStore();
        // The final fields are assigned before this return because each final field must be
        // assigned on every path out of a constructor.
        if( isCancelled() )
            return;
        OptionsPanel options = null;
        PrintWriter out = null;
        try
        {
            options = askOptions( EnumSet.of( ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS, ReportOption.ASK_PHASE0, ReportOption.ASK_PHASES, ReportOption.ASK_CAS), gc );
            if( options == null )
                return;
            out = openOutput( options, gc );
            if( out == null )
                return;
            document = createDocument( options, out );
            if( document == null )
                return;
            formatter = new Formatter( context, options, pageLayout );
            treeWriter = new DocumentWriter( document, context, selection, formatter );
            headerWriter = new SourceDetailWriter( document, context, selection );
            metricsWriter = new ClassDetailWriter( document, context, selection );
            tableWriter = new DescriptionWriter( document, context, selection );
            buildReport();
        	showOutput();
        }
        catch( Exception e )
        {
            // Failures during setup or writing are reported in a dialog instead of being thrown to
            // the caller.
            Dialogs.showError( owner, e );
        }
        finally
        {
            if (out != null) out.close();
        }
    }

	private void buildReport()
	{
		writeTitle();
		writeIntroduction();
		// The grade legend is written only in mode 1, which is also when describeValue shows
		// grades rather than values.
		if( session.isMode1() )
		{
			writeIndexSection();
		}
		headerWriter.writeSourceList( 1 );
		metricsWriter.writeClassList( 1 );
		metricsWriter.writeClassFlags( 2 );
		tableWriter.writeDescriptions();
		writeSourceSection();
		writeTargetSection();
		document.finish();
	}

	/**
	 * Lists every palette entry as its index, a separator string and its long label. For example,
	 * a palette of three colours gives labels for 0, 1 and 2. The list sits between endBlock and
	 * beginBlock, with the line width set before it and stroked after it.
	 */
	private void writeIndexSection()
	{
		document.writeTaggedEnd( 3, Messages2.get( strings[ 1 ] ) );
		document.endBlock();
		document.setLineWidth( 1 );
		for( int i = 0; i < ColorGrade.paletteCount(); i++ )
		{
			document.showLabel( ""+i+strings[4]+ColorGrade.longLabelAt( i ) );
		}
		document.stroke();
		document.beginBlock();
	}

	private void writeSourceSection()
	{
		document.writeTagged( 1, Messages2.format( strings[8], TextCase.Sentence ) );
		if( session.getLocale().getItemCount() > 0 )
		{
			document.showLabel( Messages2.format( strings[9], TextCase.Sentence )+strings[2]+session.getLocale().getSelected() );
		}
		sourceMode = true;
		// The null check below skips groups with no match result, so they produce no table.
		for( Iterator<Collapsible> i = entries.getGroups().iterator(); i.hasNext(); )
		{
			Collapsible g = i.next();
			MatchResult r = MatchResult.create( sourceMode, g, selection.getFilteredItems(), null );
			if( r != null )
			{
				writeNode( r );
			}
		}
	}

	private void writeTargetSection()
	{
		document.writeTagged( 1, Messages2.format( strings[3], TextCase.Sentence ) );
		if( session.getLocale().getItemCount() > 0 )
		{
			document.showLabel( Messages2.format( strings[7], TextCase.Sentence )+strings[0]+session.getLocale().getSelected() );
		}
		sourceMode = false;
		for( Iterator<Collapsible> i = entries.getGroups().iterator(); i.hasNext(); )
		{
			Collapsible g = i.next();
			MatchResult r = MatchResult.create( sourceMode, g, selection.getFilteredItems(), null );
			if( r != null )
			{
				writeNode( r );
			}
		}
	}

	/**
	 * Writes one group's table: the group label, a heading sized one plus the number of selection
	 * levels, a header row, then the node rows, ending with a page break.
	 */
	private void writeNode( MatchResult result )
	{
		List<Person> finders = selection.getLevels();
		document.writeTagged( 2, result.getRoot().getLabel() );
		document.setHeading( 1 + finders.size() );
		document.newLine();
		document.openTag( Messages2.get( strings[6] ) );
		Person f = null;
		for( Iterator<Person> i = finders.iterator(); i.hasNext(); )
		{
			f = i.next();
			// A null level gets the shared fallback label so the header still has one cell per
			// level.
			String s = f == null ? DescriptionWriter.fallbackLabel : f.getPrefix();
			document.writeTagged( cellLevel, s );
		}
		document.closeDocument();
		for( Iterator<MatchNode> nodes = result.getNodes().iterator(); nodes.hasNext(); )
		{
			MatchNode node = nodes.next();
			writeBranch( node );
		}

		document.newPage();
	}

	/**
	 * Writes a node's row and then recurses into its children depth-first. The shared lineBuffer
	 * is emptied first, then indented with one formatIndex(3) unit per depth level above one
	 * (depth 2 gets one unit).
	 */
	private void writeBranch( MatchNode node )
	{
		document.newLine();
		if( lineBuffer.length() > 0 )
		{
			lineBuffer.delete( 0, lineBuffer.length() );
		}
		ProjectNode item = node.getItem();
		for( int level = 1; level < item.getDepth(); level++ )
		{
			lineBuffer.append( document.formatIndex( 3 ) );
		}
		lineBuffer.append( item );
		document.closeTag( lineBuffer.toString() );
		for( Iterator<Person> i = selection.getLevels().iterator(); i.hasNext(); )
		{
			Person f = i.next();
			document.writeTagged( cellLevel, describeValue( f, item ) );
		}
		document.closeDocument();
		for( Iterator<MatchNode> children = node.getChildren().iterator(); children.hasNext(); )
		{
			MatchNode child = children.next();
			writeBranch( child );
		}
	}

	/**
	 * In mode 1 a missing grade gives an empty cell, and a grade with empty text gives
	 * formatIndex(1) so it is not mistaken for a missing one. Outside mode 1 the cell is the text
	 * of the resolved value.
	 */
	private String describeValue( Person f, ProjectNode item )
	{
		String s;
		if( session.isMode1() )
		{
			Grade dv = evaluateValue( f, item );
			if( dv == null )
			{
				s = "";
			}
			else
			{
				s = dv.toString();
				if( s.length() == 0 )
				{
					s = document.formatIndex( 1 );
				}
			}
		}
		else
		{
			s = formatValue( f, item ).toString();
		}
		return s;
	}

	/**
	 * Each of these helpers follows sourceMode, so the section currently being written decides
	 * which resolver is asked.
	 */
	private Grade evaluateValue( Person f, ProjectNode item )
	{
		if( sourceMode )
		{
			return sourceFormatter.gradeFor( f, item, null );
		}
		return targetFormatter.gradeFor( f, item, null, null );
	}

	private Value formatValue( Person f, ProjectNode item )
	{
		if( sourceMode )
		{
			return sourceFormatter.valueFor( f, item, null );
		}
		return targetFormatter.valueFor( f, item, null, null );
	}
    private static final String[] strings;
    /**
     * Reads the packed text in chunks whose length comes from the character before each chunk.
     * Each character is XORed with seed combined with a mask that cycles through seven values by
     * position. A second packed text with its own seed and starting length is read once, after
     * which lastPass stops the loop. Strings are interned and stored in the order read.
     */
    static
    {	// Decodes the text constants of this report
        final String[] values = new String[ 10 ];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunk = 2;
        int pos = -1;
        int seed = 118;
        boolean lastPass = false;
        while( packedLength > 0 )
        {
            pos += 1;
            final char[] array = packed.substring( pos, pos + chunk ).toCharArray();
            int n2 = 0;
            do
            {
                int mask;
                switch( n2 % 7 )
                {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 106;
                }
                array[ n2 ] = (char)(array[ n2 ] ^ (seed ^ mask));
                n2 += 1;
            } while( n2 < array.length );
            values[ count++ ] = new String( array ).intern();
            pos += chunk;
            if( pos < packedLength )
            {
                chunk = packed.charAt( pos );
                continue;
            }
            if( lastPass )
                break;
            packed = "";
            packedLength = packed.length();
            chunk = 9;
            pos = -1;
            seed = 105;
            lastPass = true;
        }
        strings = values;
    }
}
