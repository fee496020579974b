package app.ui;

public class Level {
}
