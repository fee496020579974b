package app.ui;

public abstract class Assignment {
}
