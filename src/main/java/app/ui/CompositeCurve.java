/*
 * A curve over a fixed number of sample columns whose six sample channels each return the sum of
 * that channel over its parts. Parts come from add or from applyEvent, which wraps each event in a
 * new ArrayCurve of the same size. Samples read outside the column range are zero.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A curve over the profile columns whose samples are the sums of its parts' samples.
 */
public class CompositeCurve extends ShapeCurve {
    private final int size;
    private final List<Curve> parts = new ArrayList<Curve>();

    public CompositeCurve(int size, double value) {
        this.size = size;
        setValue(value);
    }

    @Override
    public void add(Curve curve) {
        // Null curves are ignored, so they are neither passed to the superclass nor counted as
        // parts.
        if (curve == null) {
            return;
        }
        // The curve goes to the superclass as well as to this class's own list, which is the list
        // the sums read.
        super.add(curve);
        this.parts.add(curve);
    }

    @Override
    public void applyEvent(CurveEvent event, int index, double value) {
        // Each event becomes a new part of this curve's size, built with a starting value of 1.0,
        // so every call adds one more summed part.
        ArrayCurve sample = new ArrayCurve(this.size, 1.0D);
        sample.applyEvent(event, index, value);
        this.add(sample);
    }

    @Override
    public boolean isFinished() {
        // Any added part counts as finished, whatever the superclass reports.
        return super.isFinished() || !this.parts.isEmpty();
    }

    private double sum(int kind, int index) {
        // An index outside 0 to size − 1 gives 0 without asking any part.
        if (index < 0 || index >= this.size) {
            return 0.0D;
        }
        double total = 0.0D;
        for (Curve part : this.parts) {
            // Kinds 0 to 4 select X, Y, Z, W and U, and any other kind selects V; for example, two
            // parts with Y samples 0.5 and 1.5 at an index give 2.0 there.
            switch (kind) {
                case 0: total += part.sampleX(index); break;
                case 1: total += part.sampleY(index); break;
                case 2: total += part.sampleZ(index); break;
                case 3: total += part.sampleW(index); break;
                case 4: total += part.sampleU(index); break;
                default: total += part.sampleV(index); break;
            }
        }
        return total;
    }

    @Override
    public double sampleX(int index) {
        return sum(0, index);
    }

    @Override
    public double sampleY(int index) {
        return sum(1, index);
    }

    @Override
    public double sampleZ(int index) {
        return sum(2, index);
    }

    @Override
    public double sampleW(int index) {
        return sum(3, index);
    }

    @Override
    public double sampleU(int index) {
        return sum(4, index);
    }

    @Override
    public double sampleV(int index) {
        return sum(5, index);
    }
}
