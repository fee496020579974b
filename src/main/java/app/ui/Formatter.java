package app.ui;

/**
 * Formats the texts of a report: fills a text's placeholders with the report's
 * options (the chosen model, the date and the root group).
 */
public class Formatter
{
	private final Session		session;
	private final OptionsPanel	options;
	private final TextStyle2	style;
	private Group4				root;

	public Formatter( Session session, OptionsPanel options, TextStyle2 style )
	{
		this.session = session;
		this.options = options;
		this.style = style;
	}

	public void setRoot( Group4 root )
	{
		this.root = root;
	}

	public Group4 getRoot()
	{
		return root;
	}

	public TextStyle2 getStyle()
	{
		return style;
	}

	public String format( String key )
	{
		String text = Messages2.get( key, TextCase.Sentence );
		String choice = options == null ? null : options.getSelectedChoice();
		String date = options == null ? null : options.getDateText();
		String group = root == null ? session.toString() : root.getName();
		return Messages2.format( text, choice, date, group );
	}
}
