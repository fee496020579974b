package app.ui;

/**
 * The exposure of an entry to a threat: either an amount or a rate.
 */
public class Exposure {
    private final Amount amount;
    private final Rate rate;

    public Exposure(Amount amount) {
        this(amount, null);
    }

    private Exposure(Amount amount, Rate rate) {
        this.amount = amount;
        this.rate = rate;
    }

    public static Exposure of(Rate rate) {
        return new Exposure(null, rate);
    }

    public Amount getAmount() {
        return amount;
    }

    public Rate getRate() {
        return rate;
    }
}
