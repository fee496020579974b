package app.ui;

public class ItemNode {
}
