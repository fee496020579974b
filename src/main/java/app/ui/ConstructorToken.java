package app.ui;

class ConstructorToken {
    // Marker type for the package-private ZeroMeasure constructor
}
