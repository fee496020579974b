package app.ui;

import java.awt.Color;

/**
 * A table cell's value with the text and colors it is shown in.
 */
public final class StyledValue
{
	public static final StyledValue EMPTY = new StyledValue(null, "", Messages2.defaultColor, Color.BLACK);

	private final Object value;
	private final String text;
	private final Color background;
	private final Color foreground;

	private StyledValue(Object value, String text, Color background, Color foreground)
	{
		this.value = value;
		this.text = text;
		this.background = background;
		this.foreground = foreground;
	}

	/**
	 * Styles the value one column (entity) holds for one catalogue entry: ratings show their label,
	 * not applicable ones on grey, flagged ones on the accent color; values of a column that cannot
	 * be written are shown grey.
	 */
	public static StyledValue of(Group entity, Person scope, Item2 item, Object value)
	{
		if (value == null)
			return EMPTY;
		String text;
		Color background = Messages2.defaultBackground;
		if (value instanceof CreditRating)
		{
			CreditRating rating = (CreditRating) value;
			text = CreditRating.labelOf(rating);
			if (CreditRating.isNotApplicable(rating))
				background = Color.LIGHT_GRAY;
			else if (rating.isFlagged())
				background = Messages2.accentColor;
		}
		else
			text = value.toString();
		Color foreground = (entity != null && !entity.isWritable()) ? Color.GRAY : Color.BLACK;
		return new StyledValue(value, text, background, foreground);
	}

	public Object getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}

	public Color getBackground()
	{
		return background;
	}

	public Color getForeground()
	{
		return foreground;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
