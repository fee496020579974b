package app.ui;

public class ItemBase {
}
