/*
 * Builds legend images for charts. Two factory methods draw one colored rectangle and one text
 * label per row, moving 20 pixels down for each row. One colors rows by each series' own color;
 * the other colors category labels with successive palette colors. A static map caches one small
 * swatch image per color, rendering it once and reusing it. The cache and the swatch width are
 * shared static state set in the static initializer.
 */
package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class ColorLegend extends ChartBase {
    /**
     * Keyed by Color, so equal Color values share one image; the code here never removes entries.
     */
    private static Map<Color, BufferedImage> swatchCache;
    private static final int labelSize;
    
    static {
        swatchCache = new HashMap<Color, BufferedImage>();
        // Rounds to 16, the width of every legend and swatch rectangle, whose height is 10.
        labelSize = (int) Math.round(16.18);
    }
    
    //------------------------------------------------------------------
    private ColorLegend() {
        
    } //constructor
    
    //------------------------------------------------------------------
    static ColorLegend buildSeriesLegend(SeriesEntry entry) {
        SeriesList series = entry.getSeries();
        
        int x = 0;
        int y = x;
        ColorLegend legend = new ColorLegend();

        // Row i has its text at y = 20*i, and the rectangle fills the 10 pixels above that. For
        // example, row 2 fills y 30..40 and its text is drawn at y 40, 20 pixels to the right.
        for (int i = 0; i < series.size(); i++) {
            y = 20 * i;
            
            DataSeries dataSeries = series.getSeries(i);
            Color col = dataSeries.getColor();
            legend.fillRect(col, x, y - 10, labelSize, 10);
            legend.drawText(dataSeries.getName(), 6, x + 20, y);
        }
        return legend;
    } //buildSeriesLegend

    //------------------------------------------------------------------
    static ColorLegend buildLabelLegend(SeriesEntry entry) {
        LabelList labels = entry.getCategories();
        
        int x = 0;
        int y = x;
        ColorLegend legend = new ColorLegend();
        // A new palette is made on each call, so colors are handed out in label order from a fresh
        // palette each time.
        ColorPalette3 palette = new ColorPalette3();
        
        for (int i = 0; i < labels.size(); i++) {
            y = 20 * i;
            
            Color col = palette.nextColor();
            legend.fillRect(col, x, y - 10, labelSize, 10);
            legend.drawText(labels.getLabel(i), 6, x + 20, y);
        }
        return legend;
    } //buildLabelLegend
    
    //------------------------------------------------------------------
    public static BufferedImage swatch(Color col) {
        // Renders only on the first request for a color; later calls return the image stored in
        // the map.
        if (swatchCache.get(col) == null) {
            ChartBase b = new ChartBase();
            b.fillRect(col, 0, 0, labelSize, 10);
            BufferedImage img = b.toImage(labelSize, 10);
            swatchCache.put(col, img);            
        }
        return swatchCache.get(col);
    } //swatch
} //class
