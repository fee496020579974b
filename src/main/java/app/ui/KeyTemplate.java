package app.ui;

// Marker type that selects GroupLabelKey's empty (reusable lookup) constructor.
class KeyTemplate {
}
