package app.ui;

/** Where an item stands for a group: not at all, on the item itself, or below it. */
public enum Placement {
    NONE,
    HERE,
    BELOW
}
