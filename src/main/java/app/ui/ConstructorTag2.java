package app.ui;

// Marker type that selects StateEntry's package-visible constructor.
class ConstructorTag2 {
}
