package app.ui;

public class Connector {
}
