/*
 * A curve whose X, Z and U samples combine its attached parts as independent shares, each clipped
 * to 0-1, and multiply the result by the scale; U is 0 while the curve is disabled. applyEvent
 * leaves the parts unchanged and adds a new array curve, sized to the number of profile scopes,
 * with the event applied. Parts sampling 0.5 and 0.2 give 1 - 0.5 × 0.8 = 0.6 times the scale.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A curve that joins its attached curves as independent shares: 1 - (1 - a)(1 - b)...
 */
public class RadarCurve extends Curve {
    private final List<Curve> parts = new ArrayList<Curve>();
    /**
     * The scope count is taken once at construction and used for every sample curve that
     * applyEvent adds.
     */
    private final int size;
    private boolean enabled = true;

    public RadarCurve(Session context, double scale) {
        this.size = context.getProfiles().getScopes().size();
        this.setScale(scale);
    }

    @Override
    public void add(Curve curve) {
        super.add(curve);
        // Null curves are passed to the superclass but kept out of parts, so they never take part
        // in join.
        if (curve != null) {
            this.parts.add(curve);
        }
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
    public double sampleX(int index) {
        return this.join(0, index);
    }

    @Override
    public double sampleZ(int index) {
        return this.join(2, index);
    }

    @Override
    public double sampleU(int index) {
        return this.enabled ? this.join(4, index) : 0.0;
    }

    private double join(int kind, int index) {
        double rest = 1.0;
        for (Curve part : this.parts) {
            // kind 0 reads X, kind 2 reads Z, and any other value reads U.
            double value = kind == 0 ? part.sampleX(index) : kind == 2 ? part.sampleZ(index) : part.sampleU(index);
            value = Math.max(0.0, Math.min(1.0, value));
            rest *= 1.0 - value;
        }
        // With no parts rest stays 1, so the sample is 0.
        return (1.0 - rest) * this.getScale();
    }
}
