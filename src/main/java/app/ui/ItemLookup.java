package app.ui;

public class ItemLookup {
}
