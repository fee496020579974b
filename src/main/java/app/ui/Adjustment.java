package app.ui;

public class Adjustment {
}
