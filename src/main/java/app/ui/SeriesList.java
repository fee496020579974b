package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * This SeriesList class holds the list of DataSeries objects and the colour
 * palette for one chart.
 */
public class SeriesList
{
	private List<DataSeries> series  = new ArrayList<DataSeries>();
	private final ColorPalette3 palette = new ColorPalette3();
	
	/**
	 * Return the number of series.
	 * @return The number of series.
	 */
	public int size()
	{
		return series.size();
	}//end size

	/**
	 * Add a new DataSeries. This method also assigns a colour from the
	 * palette to the new DataSeries if it has none.
	 * @param newSeries A new DataSeries object to add to the series list.
	 */
	public void add(DataSeries newSeries)
	{
		if(newSeries.getColor() == null) newSeries.setColor(palette.nextColor());
		series.add(newSeries);
	}//end addSeries

	/**
	 * Return a specified series out of the list of series.
	 * @param index Index position of the data series.
	 * @return The specified data series.
	 */
	
	public DataSeries getSeries(int index)
	{
		
		return series.get(index);
	}//end getSeries

}//end class SeriesList
