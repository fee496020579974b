package app.ui;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Time source for expiry checks (the system clock) and the retry state of a time server.
 */
public class RetryState {
    private static final AtomicInteger counter = new AtomicInteger();
    private static int attempts;
    private static int backOff;

    public static Date current() {
        return new Date();
    }

    public static AtomicInteger counter() {
        return counter;
    }

    public static synchronized int attempts() {
        return attempts;
    }

    public static synchronized void setAttempts(int value) {
        attempts = value;
    }

    public static synchronized void setBackOff(int value) {
        backOff = value;
    }

    // doubles the wait before the next attempt, up to 64 steps
    public static synchronized void backOff() {
        backOff = backOff == 0 ? 1 : Math.min(backOff * 2, 64);
    }
}
