package app.ui;

/**
 * Guard value read before a choice of views; it is set, so only the first view opens.
 */
public class FlowGuard {
    private static Messages2[] texts = new Messages2[0];

    public static Messages2[] texts() {
        return texts;
    }
}
