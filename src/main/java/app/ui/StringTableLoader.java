package app.ui;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the string table asynchronously and provides thread-safe access.
 *
 * <p>Strings are accessed via {@link #awaitStrings()} after the latch
 * signals completion.</p>
 */
public final class StringTableLoader {

    /** Decoded string table entries. */
    private static String[] decodedStrings;

    /** Latch for waiting on completion. */
    private static final CountDownLatch stringsReady = new CountDownLatch(1);

    /**
     * Loads the string table on a background thread.
     */
    public static void startLoading() {
        new StringLoaderThread().start();
    }

    /**
     * Waits for the latch and returns decoded strings.
     */
    static String[] awaitStrings() {
        try {
            stringsReady.await();
            return decodedStrings;
        } catch (InterruptedException e) {
            return new String[0];
        }
    }

    /**
     * Sets the decoded strings.
     */
    static String[] setStrings(String[] strings) {
        decodedStrings = strings;
        return strings;
    }

    /**
     * Returns the latch.
     */
    static CountDownLatch getReadyLatch() {
        return stringsReady;
    }
}
