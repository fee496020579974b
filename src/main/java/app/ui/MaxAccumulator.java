/*
 * Tracks the largest value over the cells and measure groups given for a person scope, in a mode
 * fixed at construction. In a mode-1 session, current starts as Value.EMPTY and each input is
 * folded in through Value.max. Otherwise current stays null and only a plain double maximum is
 * kept. result returns whichever of the two the mode uses, wrapping the double with Value.of.
 */
package app.ui;

public class MaxAccumulator implements Accumulator
{
    private final Session context;
    /**
     * Starts at 0.0, so negative inputs never lower it: inputs -3 and -1 still leave 0.0.
     */
    private double maximum;
    private Value current;
    private int count;
    
    public MaxAccumulator(final Session context) {
        this.maximum = 0.0;
        this.context = context;
        if (context.isMode1()) {
            this.current = Value.EMPTY;
        }
    }
    
    @Override
    public void reset() {
        // Whether current is null carries the mode, so reset keeps the mode; count is not cleared.
        this.maximum = 0.0;
        if (this.current != null) {
            this.current = Value.EMPTY;
        }
    }
    
    @Override
    public Object result() {
        if (this.current == null) {
            return Value.of(this.context, this.maximum);
        }
        return this.current;
    }
    
    @Override
    public int getCount() {
        return this.count;
    }
    
    @Override
    public void accumulate(final Cell cell, final Person scope) {
        final boolean suppressed = Dialogs.isSuppressed();
        // Null inputs are skipped and not counted.
        if (cell == null) {
            return;
        }
        ++this.count;
        final Value valueFor = cell.getValueFor(scope);
        if (this.current == null) {
            this.maximum = Math.max(this.maximum, valueFor.doubleValue());
            if (!suppressed) {
                return;
            }
        }
        this.current = Value.max(this.context, this.current, valueFor);
    }
    
    @Override
    public void accumulate(final MeasureGroup measureGroup, final Person scope) {
        final boolean active = Dialogs.isActive();
        if (measureGroup == null) {
            return;
        }
        ++this.count;
        final Value value = measureGroup.getValueFor(scope);
        if (this.current == null) {
            this.maximum = Math.max(this.maximum, value.doubleValue());
            if (active) {
                return;
            }
        }
        this.current = Value.max(this.context, this.current, value);
    }
}
