package app.ui;

public class ValueResolver2 {
}
