package app.ui;

public enum Inclusion {
    YES, NO;
}
