package app.ui;

public class ValueResolver {
}
