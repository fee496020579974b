/*
 * A tree node that is either a leaf with a style and label or a container of child nodes with
 * neither.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;

public class TypedValue
{
	private final ItemKind2 style;
	private Color color;
	private final String label;
	private final ArrayList<TypedValue> children;

	public TypedValue(ItemKind2 style, String label)
	{
		this.style = style;
		this.label = label;

		children = null;
	}

	public TypedValue()
	{
		style = null;
		label = null;

		children = new ArrayList<>();
	}

	/**
	 * Works only on containers; a leaf's children are null, so this throws NullPointerException.
	 */
	public void addChild(TypedValue child)
	{
		children.add(child);
	}

	public ItemKind2 getStyle()
	{
		return style;
	}

	public Color getColor()
	{
		return color;
	}

	public String getLabel()
	{
		return label;
	}

	public ArrayList<TypedValue> getChildren()
	{
		return children;
	}

	/**
	 * Null for a container.
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
