/*
 * Curves form a tree in which add places a child one level below its parent and marks the parent
 * stale, and setDepth pushes a new depth down through the whole subtree. Each sample accessor
 * returns a weighted mean of the children's samples of the same kind, with each child weighted by
 * 0.5 to the power of its depth, and then multiplies it by this curve's scale. sampleValue and
 * sampleSlope first call prepare, which refreshes the subtree when this curve is stale. Subclasses
 * supply applyEvent and setEnabled.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A score curve: one sample per profile column, built from child curves.
 */
public abstract class Curve {
    /**
     * A single shared NullCurve instance.
     */
    public static final Curve blank = new NullCurve();

    private final List<Curve> children = new ArrayList<Curve>();
    private int depth;
    private double scale = 1.0;
    private double value;
    private boolean finished;
    private boolean stale;

    protected abstract void applyEvent(CurveEvent event, int index, double value);

    protected abstract void setEnabled(boolean enabled);

    public static Curve build(Context context) {
        return ResultBuilder.build(context);
    }

    public static Curve of(Context context) {
        return ResultBuilder.build(context);
    }

    /**
     * The depth is recursive: a child always gets one more than its parent, so the whole subtree
     * is renumbered.
     */
    public void setDepth(int depth) {
        this.depth = depth;
        for (Curve child : this.children) {
            child.setDepth(depth + 1);
        }
    }

    public int getDepth() {
        return this.depth;
    }

    public double getWeight() {
        // For example, depth 0 gives weight 1 and depth 2 gives 0.25. Deeper curves count for less
        // only when siblings differ in depth.
        return Math.pow(0.5, this.depth);
    }

    public int getSize() {
        return this.children.size();
    }

    public int getCount() {
        return this.children.size();
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /** The value with two decimals, right-aligned in the given width. */
    public String format(int width) {
        // Uses the default locale, so the decimal separator can differ from a dot.
        String text = String.format("%.2f", this.getValue());
        StringBuilder padded = new StringBuilder();
        // For example, value 3.14159 with width 8 formats to "3.14", which gets four spaces in
        // front. Text longer than the width is not cut.
        for (int i = text.length(); i < width; i++) {
            padded.append(' ');
        }
        return padded.append(text).toString();
    }

    public void add(Curve curve) {
        if (curve == null) {
            return;
        }
        // The depth is set before the child is stored, so its whole subtree is already numbered
        // from this curve's depth.
        curve.setDepth(this.depth + 1);
        this.children.add(curve);
        // Only this curve is marked stale. Its ancestors keep their own flags.
        this.invalidate();
    }

    public void attach(Curve curve) {
        this.add(curve);
    }

    protected void invalidate() {
        this.stale = true;
    }

    public boolean isStale() {
        return this.stale;
    }

    public void refresh() {
        // Children are refreshed first, and only then is this curve's flag cleared.
        for (Curve child : this.children) {
            child.refresh();
        }
        this.stale = false;
    }

    public void prepare() {
        if (this.isStale()) {
            this.refresh();
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void finish() {
        this.finished = true;
    }

    public double sampleValue(int index) {
        this.prepare();
        return this.sampleX(index);
    }

    public double sampleSlope(int index) {
        this.prepare();
        return this.sampleZ(index);
    }

    public double weight(int index) {
        return this.sampleValue(index);
    }

    public double fraction(int index) {
        return this.sampleSlope(index);
    }

    public double driftAt(int index) {
        return this.sampleValue(index);
    }

    public double probabilityAt(int index) {
        return this.sampleSlope(index);
    }

    public double sampleX(int index) {
        return this.combine(0, index);
    }

    public double sampleY(int index) {
        return this.combine(1, index);
    }

    public double sampleZ(int index) {
        return this.combine(2, index);
    }

    public double sampleW(int index) {
        return this.combine(3, index);
    }

    public double sampleU(int index) {
        return this.combine(4, index);
    }

    public double sampleV(int index) {
        return this.combine(5, index);
    }

    // Weighted mean of the children's samples of one kind, scaled by this curve's scale.
    private double combine(int kind, int index) {
        // With no children the weights stay 0 and combine returns 0.
        double sum = 0.0;
        double weights = 0.0;
        for (Curve child : this.children) {
            double w = child.getWeight();
            double sample;
            switch (kind) {
                case 0: sample = child.sampleX(index); break;
                case 1: sample = child.sampleY(index); break;
                case 2: sample = child.sampleZ(index); break;
                case 3: sample = child.sampleW(index); break;
                case 4: sample = child.sampleU(index); break;
                // Kind 5 and any other kind read sampleV.
                default: sample = child.sampleV(index); break;
            }
            sum += sample * w;
            weights += w;
        }
        // For example, two children of weight 0.5 sampling 2 and 4, with scale 1, give (1 + 2) / 1
        // = 3.
        return weights > 0.0 ? sum / weights * this.getScale() : 0.0;
    }
}
