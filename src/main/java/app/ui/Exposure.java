package app.ui;

/**
 * The exposure of an entry to a threat: either an amount or a rate.
 */
public class Exposure {
    private final Value amount;
    private final Rate rate;

    public Exposure(Value amount) {
        this(amount, null);
    }

    private Exposure(Value amount, Rate rate) {
        this.amount = amount;
        this.rate = rate;
    }

    public static Exposure of(Rate rate) {
        return new Exposure(null, rate);
    }

    public Value getAmount() {
        return amount;
    }

    public Rate getRate() {
        return rate;
    }
}
