/*
 * Describes an item's display style: flagged, selected and hidden flags, a depth, an integer width
 * and a color. Shared presets are built once at class load, and a class-wide sharedFlag is kept
 * apart from every instance.
 */
package app.ui;

import java.awt.Color;

public class ItemKind2
{
	public final static ItemKind2
		PLAIN = new ItemKind2();
	public final static ItemKind2
		FLAGGED = new ItemKind2();
	final static ItemKind2
		SELECTED;
	public final static ItemKind2
		HIDDEN;
	public final static ItemKind2
		FLAGGED_HIDDEN;
	final static ItemKind2
		SELECTED_HIDDEN;

	private boolean flagged = false;
	private boolean selected = false;
	private boolean hidden = false;
	private int depth;
	private int width = 0;
	private Color color;
	private static boolean sharedFlag;

	public ItemKind2()
	{
	}

	/**
	 * Copies the flags, depth and width but not the color, so the copy starts with a null color.
	 */
	public ItemKind2(ItemKind2 itemKind2)
	{
		this.flagged = itemKind2.flagged;
		this.selected = itemKind2.selected;
		this.hidden = itemKind2.hidden;
		this.depth = itemKind2.depth;
		this.width = itemKind2.width;
	}

	/**
	 * Keeps the flags of s but resets depth to 0 and scales w into width. sharedFlag flips each
	 * time this runs while Messages.getShared() is null.
	 */
	public ItemKind2(ItemKind2 s, double w)
	{
		var old = getSharedFlag();
		this.flagged = s.flagged;
		this.selected = s.selected;
		this.hidden = s.hidden;
		this.depth = 0;
		setWidth(w);
		if(Messages.getShared() == null)
			// flips the shared flag when no shared messages are set
			setSharedFlag(!old);
	}

	/**
	 * Scales by 567 and rounds to the nearest integer: 1.5 gives 850.5, which rounds to 851.
	 */
	void setWidth(double width)
	{
		this.width = (int)Math.round(width * 567.0);
	}

	boolean isFlagged()
	{
		return flagged;
	}

	boolean isSelected()
	{
		return selected;
	}

	boolean isHidden()
	{
		return hidden;
	}

	int getDepth()
	{
		return depth;
	}

	int getWidth()
	{
		return width;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public static void setSharedFlag(boolean val)
	{
		sharedFlag = val;
	}

	public static boolean getSharedFlag()
	{
		return sharedFlag;
	}

	public static boolean isSharedFlagClear()
	{
		if(getSharedFlag() == false)
			return true;
		return false;
	}

	/**
	 * FLAGGED and SELECTED get their flags before they are copied, so FLAGGED_HIDDEN and
	 * SELECTED_HIDDEN carry those flags plus hidden.
	 */
	static
	{
		FLAGGED.flagged = true;
		SELECTED = new ItemKind2();
		SELECTED.selected = true;

		HIDDEN = new ItemKind2();
		HIDDEN.hidden = true;

		setSharedFlag(false);

		FLAGGED_HIDDEN = new ItemKind2(FLAGGED);
		FLAGGED_HIDDEN.hidden = true;

		SELECTED_HIDDEN = new ItemKind2(SELECTED);
		SELECTED_HIDDEN.hidden = true;
	}
}
