package app.ui;

public class Item4 {
}
