/*
 * Maps NodeState ordinals to case numbers Y=1, N=2, H=3 and leaves other states 0. A constant
 * unresolvable at run time throws NoSuchFieldError, which is swallowed so its slot stays 0.
 */
package app.ui;

// Ordinal lookup used by switches over NodeState.
class ModeOrdinalMap {
    static final int[] ordinals = new int[NodeState.values().length];

    static {
        try {
            ordinals[NodeState.Y.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeState.N.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NodeState.H.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
