/*
 * Adds up margins, or in mode 1 keeps the highest grade, over the cells and measure groups given
 * for a person scope. The mode is fixed at construction: a mode-1 session sets current to
 * ColorGrade.BLANK, otherwise current stays null and margins are summed into total. Under mode 1
 * each input is folded in through Grade.higherOf. result returns current, or total wrapped by
 * Value.of.
 */
package app.ui;

public class SumAccumulator implements Accumulator
{
    private final Session context;
    /**
     * Sum of margins in numeric mode; margins 2.5 then 1.5 give 4.0.
     */
    private double total;
    private Grade current;
    private int count;
    
    public SumAccumulator(final Session context) {
        this.total = 0.0;
        this.context = context;
        if (context.isMode1()) {
            this.current = ColorGrade.BLANK;
        }
    }
    
    @Override
    public void reset() {
        // Clears total, and re-blanks current only in mode 1; count is kept.
        this.total = 0.0;
        if (this.current != null) {
            this.current = ColorGrade.BLANK;
        }
    }
    
    @Override
    public Object result() {
        if (this.current == null) {
            return Value.of(this.context, this.total);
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
        if (cell == null) {
            return;
        }
        ++this.count;
        if (this.current == null) {
            this.total += cell.getMarginFor(scope).doubleValue();
            if (!suppressed) {
                return;
            }
        }
        this.current = Grade.higherOf(this.current, cell.getGradeFor(scope));
    }
    
    @Override
    public void accumulate(final MeasureGroup measureGroup, final Person scope) {
        final boolean suppressed = Dialogs.isSuppressed();
        if (measureGroup == null) {
            return;
        }
        ++this.count;
        if (this.current == null) {
            this.total += measureGroup.getMarginFor(scope).doubleValue();
            if (!suppressed) {
                return;
            }
        }
        this.current = Grade.higherOf(this.current, measureGroup.getGradeFor(scope));
    }
}
