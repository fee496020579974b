package app.ui;

public enum MatchLevel {
    NONE, SOME, OVER_SOME;
}
