package app.ui;

/** Extra state an item keeps for the tools that work on it; it holds nothing of its own. */
class Holder {
}
