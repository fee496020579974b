package app.ui;

public abstract class Item2 {
}
