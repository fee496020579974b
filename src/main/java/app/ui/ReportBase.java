/*
 * Carries a report through a fixed order of steps. showOptions runs the options dialog and stores
 * the query and the panel; openOutput asks for a file and opens a UTF-8 writer on it;
 * createDocument wraps that writer in an HTML document; the write methods emit the title,
 * introduction and options into it; and showOutput opens the written file in the browser. The
 * alias fields and wrapper methods give subclasses several names for the same session, query,
 * document and steps. A cancelled dialog or file prompt sets the cancelled flag and returns null,
 * and callers check for that before going on.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;

/**
 * Base of the report writers: asks the report options, opens the output file,
 * creates the document and shows the result.
 */
public class ReportBase
{	// The same objects are known to the reports under several names
	protected final Session		session;
	protected final Session		appContext;
	protected final Session		project;
	protected final Session		engine;
	protected final String		owner;
	protected final String		parent;
	/**
	 * setQuery sets these four fields together, and they stay null until a dialog is accepted.
	 */
	protected DataQuery			selection;
	protected DataQuery			context;
	protected DataQuery			model;
	protected DataQuery			flags;
	/**
	 * setDocument sets these three together; they stay null until createDocument gets a writer,
	 * and every write method needs them set.
	 */
	protected GraphicsWriter	document;
	protected GraphicsWriter	report;
	protected GraphicsWriter	output;
	protected Formatter			formatter;
	protected Formatter			textFormatter;
	protected TextStyle2		style = TextStyle2.DEFAULT;
	/**
	 * Each style field starts as the same DEFAULT instance.
	 */
	protected TextStyle2		styleSheet = style;
	protected TextStyle2		pageLayout = style;
	protected TextStyle2		settings = style;
	protected TextStyle2		options = style;
	protected final StringBuilder	lineBuffer = new StringBuilder();
	/**
	 * buffer and lineBuffer are the same builder, so text appended through one appears in the
	 * other.
	 */
	protected final StringBuilder	buffer = lineBuffer;
	protected int				cellLevel = 3;
	private final String		title;
	private boolean				cancelled;
	/**
	 * Holds the last panel stored by showOptions or createDocument; the write methods read its
	 * date text and choice, and skip them when it is null.
	 */
	private OptionsPanel		chosen;
	private File				outputFile;

	public ReportBase( Session session, String title )
	{
		this.session = session;
		this.appContext = session;
		this.project = session;
		this.engine = session;
		this.owner = title;
		this.parent = title;
		this.title = title;
		// A null session makes the report cancelled from the start.
		cancelled = session == null;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * isAborted and isPlusCheck both report the cancelled flag under other names.
	 */
	public boolean isAborted()
	{
		return isCancelled();
	}

	public boolean isPlusCheck()
	{
		return isCancelled();
	}

	public String getTitle()
	{
		return title;
	}

	/** Shows the options dialog; null when the user cancels it. */
	protected OptionsPanel askOptions( EnumSet<ReportOption> asked, GraphicsConfiguration gc )
	{
		// The wrappers pass no root group to the options panel.
		return showOptions( asked, null, gc );
	}

	protected OptionsPanel selectOptions( EnumSet<ReportOption> asked, GraphicsConfiguration gc )
	{
		return showOptions( asked, null, gc );
	}

	protected OptionsPanel openSettings( EnumSet<ReportOption> asked, GraphicsConfiguration gc )
	{
		return showOptions( asked, null, gc );
	}

	protected OptionsPanel showOptions( EnumSet<ReportOption> asked, Group4 root, GraphicsConfiguration gc )
	{
		DataQuery query = new DataQuery( session, asked );
		OptionsPanel panel = new OptionsPanel( session, query, root );
		ComponentDialog dialog = new ComponentDialog( title, panel, gc );
		dialog.show();
		// A cancel is recorded in the flag, and the query fields and chosen panel keep their
		// earlier values.
		if( dialog.isCancelled() )
		{
			cancelled = true;
			return null;
		}
		// Only an accepted dialog replaces the query fields and the chosen panel.
		setQuery( query );
		chosen = panel;
		return panel;
	}

	protected void setQuery( DataQuery query )
	{
		selection = query;
		context = query;
		model = query;
		flags = query;
	}

	/** Asks for the output file and opens it; null when none is chosen. */
	protected PrintWriter openOutput( OptionsPanel panel, GraphicsConfiguration gc ) throws IOException
	{
		File file = session.getLoader().promptFile( title, title, "", gc );
		// Choosing no file cancels the report.
		if( file == null )
		{
			cancelled = true;
			return null;
		}
		// Kept so that showOutput can open the file later; it is set only once a file has been
		// chosen.
		outputFile = file;
		// The file is written as UTF-8 whatever the platform default is, and no method here closes
		// the writer.
		return new PrintWriter( new OutputStreamWriter( new FileOutputStream( file ), StandardCharsets.UTF_8 ) );
	}

	protected PrintWriter openWriter( OptionsPanel panel, GraphicsConfiguration gc ) throws IOException
	{
		return openOutput( panel, gc );
	}

	protected PrintWriter createWriter( OptionsPanel panel, GraphicsConfiguration gc ) throws IOException
	{
		return openOutput( panel, gc );
	}

	/** Creates the document that writes to the opened output. */
	protected GraphicsWriter createDocument( OptionsPanel panel, PrintWriter writer )
	{
		// A null writer, as returned after a cancelled prompt, gives a null document and leaves
		// the state unchanged.
		if( writer == null )
			return null;
		GraphicsWriter doc = new HtmlWriter( writer );
		setDocument( doc );
		// The panel passed here replaces the one stored by showOptions.
		chosen = panel;
		return doc;
	}

	protected GraphicsWriter createReport( OptionsPanel panel, PrintWriter writer )
	{
		return createDocument( panel, writer );
	}

	protected GraphicsWriter createOutput( OptionsPanel panel, PrintWriter writer )
	{
		return createDocument( panel, writer );
	}

	protected GraphicsWriter createWriter( OptionsPanel panel, PrintWriter writer )
	{
		return createDocument( panel, writer );
	}

	protected void setDocument( GraphicsWriter doc )
	{
		document = doc;
		report = doc;
		output = doc;
	}

	/** Sets the document's font and link information from the project. */
	protected void startDocument()
	{
		// Without a chosen panel, the date falls back to today in the default locale's date
		// format.
		String date = chosen != null ? chosen.getDateText() : DateFormat.getDateInstance().format( new Date() );
		document.setFont( session.toString(), title, date );
		document.setLink( date, title, session.toString() );
	}

	protected void beginReport()
	{
		startDocument();
		writeTitle();
	}

	protected void writeTitle()
	{
		// The title is written twice, once as text and once as a full line.
		document.showText( title );
		document.showTextLine( title );
	}

	protected void writeHeader()
	{
		writeTitle();
	}

	/** Writes the project and the date the report is made for. */
	protected void writeIntroduction()
	{
		document.showLabel( session.toString() );
		// The project label is always written, while the date is written only when a panel was
		// chosen.
		if( chosen != null )
			document.showLabel( chosen.getDateText() );
	}

	protected void writeFooter()
	{
		writeIntroduction();
	}

	/** Writes the options chosen for the report. */
	protected void writeOptions()
	{
		if( chosen == null )
			return;
		document.showLabel( chosen.getDateText() );
		String choice = chosen.getSelectedChoice();
		// A null choice is left out, so only the date label is written.
		if( choice != null )
			document.showLabel( choice );
	}

	protected void writeLevel( int level )
	{
		// The heading level is set before the options, so the options are written under it.
		document.setHeading( level );
		writeOptions();
	}

	protected void beginSection( int level )
	{
		document.setHeading( level );
	}

	protected void addSpacing( int lines )
	{
		// A count of zero or less adds no lines.
		for( int i = 0; i < lines; i++ )
			document.newLine();
	}

	/** Opens the written report in the browser. */
	protected void showOutput()
	{
		// Does nothing if openOutput never received a file.
		if( outputFile != null )
			BrowserLauncher.openLink( outputFile.toURI().toString() );
	}

	/**
	 * showResult, finishJob, complete and writeNotes all only open the output.
	 */
	protected void showResult()
	{
		showOutput();
	}

	protected void finishJob()
	{
		showOutput();
	}

	protected void complete()
	{
		showOutput();
	}

	protected void writeNotes()
	{
		showOutput();
	}
}
