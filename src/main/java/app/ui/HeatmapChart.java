/*
 * Draws a chart from the last series of a SeriesEntry. Its values are sorted, the rows and the
 * series are reordered to match, and then bars and a running-total line are drawn, followed by the
 * row axis, the value axis and a color-scale axis. toX maps a data value, taking its log on
 * log-scale axes, onto 400..50 and clamps it to the axis range. toY maps a fraction 0..1 onto the
 * same pixel span. The color-scale axis is static: the first instance builds it and later ones
 * share it, taking its tick names from strings unpacked in the static initializer.
 */
package app.ui;

import java.awt.Color;

public class HeatmapChart extends ChartBase {
    private int rowHeight;
    private double barWidth;
    private int chartHeight;
    
    private static final int labelOffset;
    
    private final LabelList rows;
    private final ValueAxis valueScale;
    /**
     * Built lazily in the constructor, so only the first HeatmapChart creates it; later instances
     * reuse its ticks.
     */
    private static ValueAxis colorScale;
    
    private double minValue;
    private double maxValue;
   
    private final int threshold; // axis position of the value at the entry's index
    
    private static final String[] colorNames;
    
    static {
        labelOffset = (int) Math.round(16.18);
        // Six slots are filled by two unpack calls, and the second call starts writing where the
        // first stopped.
        String[] names = new String[6];
        int count = unpack("", 7, 65, names, 0);
        unpack("", 2, 103, names, count);
        colorNames = names;
    }

    //------------------------------------------------------------------
    //packed strings: each entry is preceded by its length, the first one
    //uses the given length
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        // With no input, out is left untouched and count is returned unchanged.
        if (packed.isEmpty()) return count;
        int length = firstLength;
        int pos = 0;
        while (true) {
            // out must have room for every entry from count onward.
            out[count++] = unmask(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // After the first entry, each length is the char value itself; the loop ends once pos
            // reaches or passes the end of the input.
            length = packed.charAt(pos);
            pos++;
        }
    } //unpack

    //------------------------------------------------------------------
    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every 7 chars and is XORed with the key, so applying unmask twice
            // with the same key gives back the input.
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    } //unmask
     
    //------------------------------------------------------------------
    public HeatmapChart(SeriesEntry entry) {
        chartHeight = 400;
        
        if (colorScale == null) {
            colorScale = new ValueAxis(Messages2.lookup(colorNames[0]));
            colorScale.addTick(colorNames[4], 0);
            colorScale.addTick(colorNames[2], 0.25);
            colorScale.addTick(colorNames[1], 0.5);
            colorScale.addTick(colorNames[3], 0.75);
            colorScale.addTick(colorNames[5], 1);            
        }
        
        rows = new LabelList(entry.getCategories());
        valueScale = entry.getAxis();
        SeriesList series = entry.getSeries();
        
        // With no rows, rowHeight stays at 40 and no division by zero happens. Otherwise rows
        // share 640 px, capped at 40 each: 20 rows give 32 px.
        if (rows.size() == 0) {
            rowHeight = 40;
        } else {
            rowHeight = Math.min(40, 640 / rows.size());
        }

        // The bar is 2 px narrower than its row and kept within 1..15: 32 px rows give 15, and 3
        // px rows give 1.
        barWidth = Math.max(1, Math.min(15, rowHeight - 2));
        // For example, 20 rows of 32 px give 60 + 640 = 700.
        chartHeight = 4 + 56 + rowHeight * rows.size();
        
        minValue = valueScale.tickValue(0);
        maxValue = valueScale.tickValue(valueScale.tickCount() - 1);

        // The limits are kept in log space because toX also takes the log of its input before
        // comparing.
        if (valueScale.isLogScale()) {
            minValue = Math.log(minValue);
            maxValue = Math.log(maxValue);
        }

        // Must come after minValue and maxValue are set, since toX reads them.
        threshold = toX(valueScale.tickValue(entry.getIndex()));
        // Only the last series is drawn, so the entry must hold at least one series.
        DataSeries lastSeries = new DataSeries(series.getSeries(series.size() - 1));

        Integer[] indexes = new Integer[rows.size()];
        double[] values = new double[rows.size()];
        for (int i = 0; i < values.length; i++) {
            indexes[i] = i;
            values[i] = lastSeries.valueAt(i);

        }
        // Sorts the values and moves the row indexes in step, so indexes ends up holding the
        // permutation applied to both rows and lastSeries below.
        ParallelSort.sortParallel(indexes.length, values, indexes);

        rows.reorder(indexes);
        lastSeries.reorder(indexes);

        drawSeriesBars(lastSeries, Color.BLUE);
        drawCumulativeBars(lastSeries, Color.RED);

        drawRowAxis();
        drawValueAxis();        
        drawColorLegend();

    } //constructor

    //------------------------------------------------------------------
    private void drawRowAxis() {
        // Row i's tick sits at y1 + rowHeight*(i+1), so the first tick lies one row below the 60
        // px margin.
        int y1 = 4 + 56;
        int y2 = y1 + rowHeight * (rows.size() + 1);
        
        int x1 = threshold;
        int x2 = x1;
        drawLine(2, Color.BLACK, y1 - 5, x1, y2, x2);
        
        for (int i = 0; i < rows.size(); i++) {
            int y = y1 + rowHeight * (i + 1);
            int x = threshold;            
            drawLine(1, Color.BLACK, y, x - 5, y, x + 5);
            drawText(rows.getLabel(i), 4, y, x + 20, -1.0471975511965976); // -60 degrees
        }
     
    } //drawRowAxis

    //------------------------------------------------------------------
    private void drawValueAxis() {
        int x1 = 4 + 56;
        int y1 = 405;
        int x2 = x1;
        int y2 = 45;
        drawLine(2, Color.BLACK, x1, y1, x2, y2);
        
        for (int i = 0; i < valueScale.tickCount(); i++) {
            int x = x1;
            // Uses toX, the same 400..50 mapping as the bars, so ticks line up with the bar ends.
            int y = toX(valueScale.tickValue(i));
            drawLine(1, Color.BLACK, x - 5, y, x + 5, y);           
            drawText(valueScale.tickLabel(i), 4, x - 10, y);
        }                
    } //drawValueAxis
    
    //------------------------------------------------------------------
    private void drawColorLegend() {
        // Placed one row past the last row: 20 rows of 32 px give 60 + 32*21 = 732.
        int x1 = 4 + 56 + rowHeight * (rows.size() + 1);
        int y1 = 405;
        int x2 = x1;
        int y2 = 45;
        drawLine(2, Color.BLACK, x1, y1, x2, y2);
        
        for (int i = 0; i < colorScale.tickCount(); i++) {
            int x = x1;
            // Maps tick fractions onto 400..50: 0.25 gives round(400 - 87.5) = 313.
            int y = toY(colorScale.tickValue(i));
            drawLine(1, Color.BLACK, x - 5, y, x + 5, y);
            drawText(colorScale.tickLabel(i), 6, x + 10, y);
        }
    } //drawColorLegend
    
    //------------------------------------------------------------------
    //draw one bar per row between the threshold line and the series value
    private void drawSeriesBars(DataSeries series, Color c) {
        // Start coordinate of the first bar, moved forward by rowHeight for each row: 32 px rows
        // and width 15 give round(60 + 32 - 15) = 77.
        int y1 = (int) Math.round(4 + 56 + rowHeight - barWidth);
        int y;
        
        for (int i = 0; i < rows.size(); i++) {
            try {
                y = toX(series.valueAt(i));
                // The bar runs from the threshold to the value's position on whichever side it
                // lies, so its extent is never negative.
                if (y < threshold) fillRect(c, y1, y, barWidth, threshold - y);
                else fillRect(c, y1, threshold, barWidth, y - threshold);
            } catch (Exception e) {}
            y1 += rowHeight;
        }
    } //drawSeriesBars

    //------------------------------------------------------------------
    //draw the running total of the series values as a fraction of their sum
    private void drawCumulativeBars(DataSeries series, Color c) {
        double total = 0;
        
        for (int i = 0; i < rows.size(); i++) {   
            total += series.valueAt(i);
        }
        
        // A zero total would divide every fraction by zero, so nothing is drawn; an empty row list
        // also ends here.
        if (total == 0) return;
        
        int x = 4 + 56 + rowHeight;
        // Reached only with at least one row. The line starts at the first row's fraction, and
        // each later row adds a segment rowHeight wide.
        double valueSoFar = series.valueAt(0);
        int y = toY(valueSoFar / total);

        for (int i = 1; i < rows.size(); i++) {
           try {
                int x2 = x + rowHeight;
                valueSoFar += series.valueAt(i); 
                // For example, values 1 and 3 give a total of 4, so the points fall at fractions
                // 0.25 and 1.0, which map to 313 and 50.
                int y2 = toY(valueSoFar / total);

                drawLine(3, c, x, y, x2, y2);
                x = x2;
                y = y2;
            } catch (Exception e) {}
        }
    } //drawCumulativeBars


//------------------------------------------------------------------
    private int toX(double d) {
        int y1 = 400;
        int y2 = 50;
        if (valueScale.isLogScale()) d = Math.log(d);
        // Values at or beyond the limits clamp to the ends, so the result stays within 50..400.
        // With min 0 and max 100, d = 25 gives round(400 - 87.5) = 313.
        if (d <= minValue) return y1;
        if (d >= maxValue) return y2;
        
        double span = maxValue - minValue;
        double diff = d - minValue;
        double z = diff / span;
        double b = (y2 - y1) * z;
        return (int) Math.round(y1 + b);
    } //toX

//------------------------------------------------------------------
    private int toY(double d) {
        int y1 = 400;
        int y2 = 50;
        // Does not clamp: a d outside 0..1 maps outside 400..50.
        double span = y2 - y1;
        double b = span * d;
        return (int) Math.round(y1 + b);
    } //toY


    
} //class
