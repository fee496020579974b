package app.ui;

public class Context {
}
