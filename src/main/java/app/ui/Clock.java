package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out change stamps: every call returns a value greater than any returned before,
 * so a cache built at one stamp is stale once its source has a later one.
 */
public final class Clock {
    private static final AtomicLong last = new AtomicLong(Long.MIN_VALUE);

    private Clock() {
    }

    public static long now() {
        long time = System.nanoTime();
        while (true) {
            long previous = last.get();
            long next = time > previous ? time : previous + 1;
            if (last.compareAndSet(previous, next)) {
                return next;
            }
        }
    }
}
