package app.ui;

public class Group {
}
