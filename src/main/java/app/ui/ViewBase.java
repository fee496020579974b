package app.ui;

/** The view shown in a main window (no member is used through this type). */
interface ViewBase {
}
