/*
 * A Curve whose applyEvent adds a fresh ArrayCurve sample for each event. Its samples read zero
 * until it is enabled, and it counts as finished as soon as it holds any sample.
 */
package app.ui;

/**
 * A curve over the profile columns whose samples are the weighted mean of its attached curves.
 */
public class TableCurve extends Curve {
    private final int size;
    /**
     * Starts false, so sampleU and sampleV return 0.0 until setEnabled(true) is called.
     */
    private boolean enabled;

    public TableCurve(int size, double scale) {
        this.size = size;
        this.setScale(scale);
    }

    @Override
    public void applyEvent(CurveEvent event, int index, double value) {
        ArrayCurve sample = new ArrayCurve(this.size, 1.0);
        sample.applyEvent(event, index, value);
        this.add(sample);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isFinished() {
        return super.isFinished() || this.getSize() > 0;
    }

    @Override
    public double sampleU(int index) {
        return this.enabled ? super.sampleU(index) : 0.0;
    }

    @Override
    public double sampleV(int index) {
        return this.enabled ? super.sampleV(index) : 0.0;
    }
}
