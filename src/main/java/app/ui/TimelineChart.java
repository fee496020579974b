/*
 * Draws one horizontal row per series, made of one palette-colored segment per category label laid
 * end to end from the left edge. It then adds series-name ticks down the left axis and a top axis
 * line with end ticks. toWidth gives each segment's length by scaling a value over the axis's
 * first-to-last tick range onto the 580 px between leftX and rightX. The constructor fixes all
 * layout values before drawing, and drawBars, drawTicks and drawFrame read them.
 */
package app.ui;

import java.awt.Color;

public class TimelineChart extends ChartBase {
    
    private double spacing;
    private int barAreaHeight;
    
    private final LabelList labels;
    private final ValueAxis scale;
    private final SeriesList series;
    private final int width;
    
    private int rowHeight = 40;
    
    private static final int scaleFactor = (int) Math.round(16.18);
    
    private final int leftX;
    private double minValue;
    private final int rightX;
    private double maxValue;
    private final double originX;

    //------------------------------------------------------------------
    public TimelineChart(SeriesEntry entry) {
        
        labels = entry.getCategories();
        scale = entry.getAxis();
        series = entry.getSeries();
        
        leftX = 20;
        rightX = 600;
        width = rightX;
        
        spacing = 42;
        // For example, 5 ticks give round(60 + 42*5) = 270; rowHeight then takes this same value
        // in place of its initial 40.
        barAreaHeight = roundToInt(56 + 4 + spacing * scale.tickCount());
        rowHeight = barAreaHeight;
        
        minValue = scale.tickValue(0);
        maxValue = scale.tickValue(scale.tickCount() - 1);
        
        // Set before the draw calls, since all of them read it.
        originX = leftX;
        
        drawBars();
        drawTicks();
        drawFrame();
        

    } //constructor



    //------------------------------------------------------------------
    private void drawTicks() {
        final int colCount = series.size();
        final double minY = 4 + 56;
        
        // The vertical axis runs from 5 px above the top margin to 5 px past the last series row:
        // 3 series end at 60 + 126 + 5 = 191.
        drawLine(2, Color.BLACK, originX, minY - 5, originX, minY + spacing * colCount + 5); 

        for (int c = 0; c < colCount; c++) {
            double y = minY + spacing * c;
            double x = originX;
            
            // Each tick sits at the bottom of its row (y + spacing), while the name is drawn at
            // the row's top.
            drawLine(1, Color.BLACK, x - 5, y + spacing, x + 5, y + spacing);            
            drawText(series.getSeries(c).getName(), 8, x + 10, y);
        }
    } //drawTicks

    
    //------------------------------------------------------------------
    private void drawFrame() {
        int x1 = leftX - 5;
        int y1 = 4 + 56;
        int x2 = rightX + 5;
        int y2 = y1;
        
        //axis line
        drawLine(2, Color.BLACK, x1, y1, x2, y2);

        //end ticks at near and far end of x-axis
        drawLine(1, Color.BLACK, leftX, y1 - 5, leftX, y1 + 5);
        drawLine(1, Color.BLACK, rightX, y2 - 5, rightX, y2 + 5);        
      
    } //drawFrame


    //------------------------------------------------------------------    
    private void drawBars() {
        for (int ser = 0; ser < series.size(); ser++) {
            Color col;
            // A new palette for each series, so every row's colors start from a fresh palette.
            ColorPalette3 pal = new ColorPalette3();
            DataSeries srs = series.getSeries(ser);

            double y = 4 + 56 + ser * spacing;
            double x = originX;
            
            for (int i = 0; i < labels.size(); i++) {
                col = pal.nextColor();
                // The value is divided by the label count before scaling, and x then moves forward
                // by the segment's width so that segments touch.
                double w = srs.valueAt(i) / labels.size();
                double pixels = toWidth(w);
                // Drawn 20 px below the row's top, 20 px high.
                fillRect(col, x, y + 20, pixels, 20); 
                x += pixels;
            }
        }
    } //drawBars


//------------------------------------------------------------------
    private double toWidth(double d) {
        if (d <= minValue) return minValue;
        if (d >= maxValue) return maxValue;
        
        // For example, min 0, max 100 and d = 50 give 0.5 * 580 = 290 px.
        double span = maxValue - minValue;
        double diff = d - minValue;
        double z = diff / span;
        double b = (rightX - leftX) * z;
        return b;
    } //toWidth


    //-------------------------------------------------------------
    private int roundToInt(double d) {
        return (int)Math.round(d);
    } //roundToInt





} //class
