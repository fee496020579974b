package app.ui;

/** The dialog a browser window keeps for the last action it opened; the window holds it until it closes. */
class ActionDialog {
}
