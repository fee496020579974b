/*
 * A ShapeCurve whose six sample arrays, sized at construction, add up the samples of each curve
 * passed to add, index by index. Each add refreshes the curve first and scales only the X, Z and U
 * channels by the curve's scale. Nothing resets the sums, so adding the same curve twice counts it
 * twice.
 */
package app.ui;

/** A curve that sums, index by index, the samples of the curves added to it. */
public class ValueSeries extends ShapeCurve {
    private final double[] x;
    private final double[] y;
    private final double[] z;
    private final double[] w;
    private final double[] u;
    private final double[] v;

    public ValueSeries(int size, double value) {
        setValue(value);
        this.x = new double[size];
        this.y = new double[size];
        this.z = new double[size];
        this.w = new double[size];
        this.u = new double[size];
        this.v = new double[size];
    }

    @Override
    public void add(Curve curve) {
        if (curve == null) {
            return;
        }
        curve.refresh();
        double scale = curve.getScale();
        // Reads indexes 0 to size-1 from the added curve, so that curve must supply at least that
        // many samples.
        for (int i = 0; i < x.length; i++) {
            // Example: with scale 2, a sampleX of 3 adds 6 to x, while a sampleY of 3 adds 3 to y.
            x[i] += curve.sampleX(i) * scale;
            y[i] += curve.sampleY(i);
            z[i] += curve.sampleZ(i) * scale;
            w[i] += curve.sampleW(i);
            u[i] += curve.sampleU(i) * scale;
            v[i] += curve.sampleV(i);
        }
    }

    @Override
    public double sampleX(int index) {
        return x[index];
    }

    @Override
    public double sampleY(int index) {
        return y[index];
    }

    @Override
    public double sampleZ(int index) {
        return z[index];
    }

    @Override
    public double sampleW(int index) {
        return w[index];
    }

    @Override
    public double sampleU(int index) {
        return u[index];
    }

    @Override
    public double sampleV(int index) {
        return v[index];
    }
}
