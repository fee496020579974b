package app.ui;

public abstract class ItemSource {
}
