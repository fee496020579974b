package app.ui;

public class Link {
}
