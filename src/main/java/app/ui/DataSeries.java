package app.ui;

import java.awt.Color;

/**
 * The DataSeries class represents a series of numeric values containing the name
 * of the series, the values to be graphed, and the number of values held in the
 * series.
 */
public class DataSeries
{

	private final String name;
	private Color color;
	private final double[] values;
	private int count;

	/**
	 * Construct a DataSeries object containing the series name and
	 * initialize the array to contain values.
	 * @param name Name of the data series.
	 * @param size Number of values held in the series.
	 */
	public DataSeries(String name, int size)
	{
		this.name = name;
		values = new double[size];
		count = 0;
	}//end constructor

	/**
	 * Make a copy of a DataSeries object's name and values; the colour is not copied.
	 * @param anotherDataSeries The data series to copy.
	 */
	public DataSeries(DataSeries anotherDataSeries)
	{
		name = anotherDataSeries.name;
		values = new double[anotherDataSeries.values.length];
		System.arraycopy(anotherDataSeries.values, 0, values, 0, values.length);
		count = anotherDataSeries.count;
	}//end constructor

	/**
	 * Add a new value to the array.
	 * @param value Value to add to series.
	 */
	public void add(double value)
	{
		values[count++] = value;
	}//end add

	/**
	 * Return the value at index position.
	 * @param index Index position of the value.
	 * @return The value in the array at index position.
	 */
	double valueAt(int index)
	{
		return values[index];
	}//end valueAt

	/**
	 * Return the number of values held in the series.
	 * @return The number of values added so far.
	 */
	int size()
	{
		return count;
	}//end size

	/**
	 * Return the name of this data series.
	 * @return The name of this data series.
	 */
	@Override
	public String toString()
	{
		return name;
	}//end toString

	/**
	 * Reorder the array of value in the data series according to the supplied
	 * permutation.
	 * @param permutation The permutation to use to reorder the data.
	 */
	void reorder(Integer[] permutation)
	{
		double[] tempValues = new double[values.length];
		System.arraycopy(values, 0, tempValues, 0, values.length);
		int index = 0;
		while(index < values.length)
		{
			values[index] = tempValues[permutation[index].intValue()]; 
			index++;
		}
	}//end reorder

	/**
	 * Get the name of this data series.
	 * @return Name of the series.
	 */
	public String getName()
	{
		return name;
	}//getName

	/**
	 * Return this data series colour.
	 * @return This data series colour.
	 */
	public Color getColor()
	{
		return color;
	}//end getColor

	/**
	 * Set this data series colour.
	 * @param color Colour.
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}//end setcolor

}//end class DataSeries
