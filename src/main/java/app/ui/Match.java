package app.ui;

public class Match {
}
