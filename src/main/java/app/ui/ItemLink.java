package app.ui;

public class ItemLink {
}
