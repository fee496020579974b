package app.ui;

/**
 * The exposure of an entry to a threat given as a rate (a share of the entry's value).
 */
public class Rate {
    private final double value;

    public Rate(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
