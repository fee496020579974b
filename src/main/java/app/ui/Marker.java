package app.ui;

/**
 * Element type of the shared marker array: code that checks the markers
 * runs its guarded steps while the array is set.
 */
public final class Marker {

    private static Marker[] markers;

    private Marker() {
    }

    public static void mark(Marker[] value) {
        markers = value;
    }

    public static Marker[] getMarkers() {
        return markers;
    }
}
