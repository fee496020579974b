package app.ui;

public class ItemNode {
    public ItemNode(Object... a) {}
}
