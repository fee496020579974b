/*
 * Builds a full report from the session's data: after the user picks options and an output, it
 * writes a title, an introduction, the source, class and description lists, then a source section
 * and a target section. Each section walks the registry's groups, turns each into a match result
 * for the current filter, and writes one table per group whose rows are the matched items,
 * indented by depth. The shared sourceMode flag set by each section decides which resolver fills
 * the cells. The output writer is closed in the finally block on every path that opened it.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class FullReport extends ReportBase
{	// Report containing the full data blocks
	/**
	 * Set by each section before its tables are written and read by formatValue, so the source
	 * section fills cells from sourceFormatter and the target section from targetFormatter.
	 */
	private boolean				sourceMode;
	private final ValueResolver	sourceFormatter;
	private final ValueResolver2	targetFormatter;
	private SourceDetailWriter		headerWriter;
	private ClassDetailWriter	metricsWriter;
	private DescriptionWriter	tableWriter;

    /**
     * Each setup step ends the constructor early when it yields null, so a declined options dialog
     * or output choice produces no report.
     */
    public FullReport( Session context, GraphicsConfiguration gc )
    {
        super( context, strings[ 7 ] );
        sourceFormatter = context.getSpellIndex();
        targetFormatter = context.getSpellStore();
        // The two resolvers are assigned before this early return because final fields must be
        // assigned on every path out of the constructor.
        if( isCancelled() )
            return;

        OptionsPanel options = null;
        PrintWriter out = null;

        try
        {
            options = askOptions( EnumSet.of( ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS, ReportOption.ASK_STEPS, ReportOption.ASK_PHASE0, ReportOption.ASK_PHASES, ReportOption.ASK_CAS), gc );
            if( options == null )
                return;
            out = openOutput( options, gc );
            if( out == null )
                return;
            document = createDocument( options, out );
            if( document == null )
                return;
            formatter = new Formatter( context, options, pageLayout );
            // All three writers share the same document and selection, so their blocks appear in
            // the order buildReport calls them.
            headerWriter = new SourceDetailWriter( document, context, selection );
            metricsWriter = new ClassDetailWriter( document, context, selection );
            tableWriter = new DescriptionWriter( document, context, selection );
            buildReport();
	        showOutput();
        }
        catch( Exception e )
        {
            // Any failure while building is shown to the user in a dialog rather than thrown out
            // of the constructor.
            Dialogs.showError( owner, e );
        }
        finally
        {
            if (out != null) out.close();
        }
    }

    /**
     * The writers and the document must exist before this runs; document.finish comes last so
     * every section is inside the finished document.
     */
    private void buildReport()
    {
        writeTitle();
        writeIntroduction();
        headerWriter.writeSourceList( 1 );
        metricsWriter.writeClassList( 1 );
        tableWriter.writeDescriptions();
        writeSourceSection();
        writeTargetSection();
        document.finish();
    }

    private void writeSourceSection()
    {
        document.writeTagged( 1, Messages2.format( strings[ 3 ], TextCase.Sentence ) );
        // The locale line is written only when the locale has items to select from.
        if( session.getLocale().getItemCount() > 0 )
        {
            document.showLabel( Messages2.format( strings[ 5 ], TextCase.Sentence ) + strings[ 4 ] + session.getLocale().getSelected() );
        }
        // Must be set before the loop, because writeNode and formatValue read it for every cell.
        sourceMode = true;
        for( Collapsible g : session.getRegistry().getGroups() )
        {
            MatchResult r = MatchResult.create( sourceMode, g, selection.getFilteredItems(), null );
            // A group that yields no match result gets no table at all.
            if( r != null )
            {
                writeNode( r );
            }
        }
    }

    private void writeTargetSection()
    {
        document.writeTagged( 1, Messages2.format( strings[ 1 ], TextCase.Sentence ) );
        if( session.getLocale().getItemCount() > 0 )
        {
            document.showLabel( Messages2.format( strings[ 6 ], TextCase.Sentence ) + strings[ 2 ] + session.getLocale().getSelected() );
        }
        sourceMode = false;
        for( Collapsible g : session.getRegistry().getGroups() )
        {
            MatchResult r = MatchResult.create( sourceMode, g, selection.getFilteredItems(), null );
            if( r != null )
            {
                writeNode( r );
            }
        }
    }

    /**
     * Writes one group as a table: a heading row with a label cell plus one cell per selection
     * level, then one row per matched node. For example, three levels give setHeading(4).
     */
    private void writeNode( MatchResult result )
    {
        List<Person> finders = selection.getLevels();
        document.writeTagged( 2, result.getRoot().getLabel() );
        document.setHeading( 1 + finders.size() );
        document.newLine();
        document.openTag( Messages2.get( strings[ 0 ] ) );
        Person scope = null;
        for( Iterator<Person> i = finders.iterator(); i.hasNext(); )
        {
            scope = i.next();
            // A null level still gets a heading cell, labelled with the shared fallback label so
            // columns stay aligned.
            String s = scope == null ? DescriptionWriter.fallbackLabel : scope.getPrefix();
            document.writeTagged( cellLevel, s );
        }
        document.closeDocument();
        for( Iterator<MatchNode> nodes = result.getNodes().iterator(); nodes.hasNext(); )
        {
            MatchNode node = nodes.next();
            writeBranch( node );
        }
        // Each group's table ends with a page break, so the next group starts on a fresh page.
        document.newPage();
    }

    /**
     * Writes one row per node, then recurses into its children, so rows come out depth-first with
     * each parent before its descendants. lineBuffer is shared state and is cleared first so text
     * from the previous row does not leak in.
     */
    private void writeBranch( MatchNode node )
    {
        document.newLine();
        if( lineBuffer.length() > 0 )
        {
            lineBuffer.delete( 0, lineBuffer.length() );
        }
        ProjectNode item = node.getItem();
        // Adds depth minus one indent units: a depth-1 item has none, and a depth-3 item gets two
        // copies of formatIndex(3).
        for( int level = 1; level < item.getDepth(); level++ )
        {
            lineBuffer.append( document.formatIndex( 3 ) );
        }
        lineBuffer.append( item );
        document.closeTag( lineBuffer.toString() );
        for( Iterator<Person> i = selection.getLevels().iterator(); i.hasNext(); )
        {
            Person scope = i.next();
            document.writeTagged( cellLevel, formatValue( scope, item ) );
        }
        document.closeDocument();
        for( Iterator<MatchNode> children = node.getChildren().iterator(); children.hasNext(); )
        {
            MatchNode child = children.next();
            writeBranch( child );
        }
    }

    /**
     * Picks the resolver by sourceMode. A missing value gives an empty cell, while a value whose
     * text is empty is replaced by formatIndex(1), so the two cases look different in the output.
     */
    private String formatValue( Person f, ProjectNode item )
    {
        Value dv;
        if( sourceMode )
        {
            dv = sourceFormatter.valueFor( f, item, null );
        }
        else
        {
            dv = targetFormatter.valueFor( f, item, null, null );
        }
        if( dv == null )
        {
            return "";
        }
        String s = dv.toString();
        if( s.length() == 0 )
        {
            s = document.formatIndex( 1 );
        }
        return s;
    }
    private static final String[] strings;
    /**
     * Each chunk begins one position after the current index and is as long as chunk. Every
     * character is XORed with seed combined with one of seven masks chosen by its position in the
     * chunk modulo 7. The character right after a chunk gives the next chunk's length. When the
     * packed text runs out, a second packed text with its own seed and first length is read once,
     * and lastPass ends the loop after it. Results are interned and stored in read order.
     */
    static
    {	// Decodes the text constants of this report
        final String[] values = new String[ 8 ];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunk = 5;
        int pos = -1;
        int seed = 72;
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
                    mask = 74;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 119;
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
            chunk = 5;
            pos = -1;
            seed = 60;
            lastPass = true;
        }
        strings = values;
    }
}
