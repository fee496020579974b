/*
 * Holds one table cell's content: an optional Item3 value, a number, text and tags, plus a Status
 * and two metrics per option, kept in arrays of equal length. describe() turns the content into
 * display text, and remapIndices() reorders the per-option arrays.
 */
package app.ui;

import java.util.Arrays;
import java.util.Set;

public class CellValue2
{
	private Item3
		assumption = Item3.NONE;
	double
		numericValue = 0;
	String text;
	Set<Item4> tags;
	Status[] states;
	double[] firstMetrics;
	double[] secondMetrics;
	private final Session context;

	private final static String placeholderText;

	/**
	 * All three per-option arrays get length optionCount. States start as UNKNOWN and metrics at
	 * 0, and a negative count throws NegativeArraySizeException.
	 */
	CellValue2(int optionCount, Session context)
	{
		this.states = new Status[optionCount];

		this.context = context;
		Arrays.fill(this.states, Status.UNKNOWN);

		this.firstMetrics = new double[optionCount];
		this.secondMetrics = new double[optionCount];
	}

	public boolean isEmpty()
	{
		return assumption == null ||
			assumption == Item3.NONE;
	}

	public Item3 getValue()
	{
		if(assumption == null)
			return Item3.NONE;
		else return assumption;
	}

	public double getNumericValue()
	{
		return numericValue;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Picks the first case that applies: the set value's text; in mode 2, a positive number,
	 * formatted; placeholderText when text or tags are non-empty; otherwise "". A cell in mode 2
	 * with number 0 and no text or tags gives "".
	 */
	String describe()
	{
		if(!isEmpty())
			return assumption.toString();
		else if(context.isMode2() &&
			numericValue > 0)
			return ExpressionParser.format(numericValue);
		else if((text != null && text.length() > 0) ||
			(tags != null && tags.size() > 0))
			return placeholderText;
		else return "";
	}

	public Set<Item4> getTags()
	{
		return tags;
	}

	public Status getState(int progressPosition)
	{
		return states[progressPosition];
	}

	/**
	 * Builds new arrays where slot i takes old slot indices[i], and a negative entry leaves
	 * UNKNOWN and zero metrics. For example, indices {2, -1} copies old slot 2 into slot 0 and
	 * leaves slot 1 blank.
	 */
	void remapIndices(int[] indices)
	{
		var shared = MainWindow4.getSharedOptions();
		var states2 = states;
		var firstMetrics2 = firstMetrics;
		var secondMetrics2 = secondMetrics;

		states = new Status[indices.length];
		firstMetrics = new double[indices.length];
		secondMetrics = new double[indices.length];

		Arrays.fill(states, Status.UNKNOWN);

		for(var i = 0; i < indices.length; ++i)
		{
			var index = indices[i];
			if(index >= 0)
			{
				states[i] = states2[index];
				firstMetrics[i] = firstMetrics2[index];
				secondMetrics[i] = secondMetrics2[index];
			}
			if(shared != null)
				break;
		}
	}

	public void setValue(Item3 val)
	{
		assumption = val;
	}

	public String toDisplayString()
	{
		if(isEmpty())
			return "";
		return assumption.toString();
	}

	/**
	 * Computes placeholderText once at class load, XORing each character with 83 and with a key
	 * that cycles by position modulo 7.
	 */
	static
	{
		// decode the obfuscated text
		var chars = "".toCharArray();
		var pos = 0;
		if (chars.length > 0) do
		{
			int key;
			switch(pos % 7)
			{
				case 0: key = 6; break;
				case 1: key = 104; break;
				case 2: key = 11; break;
				case 3: key = 78; break;
				case 4: key = 115; break;
				case 5: key = 118; break;
				default: key = 95; break;
			}
			chars[pos] ^= 83 ^ key;
		}
		while(++pos < chars.length);
		placeholderText = new String(chars).intern();
	}
}
