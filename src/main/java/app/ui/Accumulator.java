/*
 * Contract for folding cell and measure-group values per person into one result.
 */
package app.ui;

public interface Accumulator
{
    void reset();
    
    Object result();
    
    int getCount();
    
    void accumulate(final Cell p0, final Person p1);
    
    void accumulate(final MeasureGroup p0, final Person p1);
}
