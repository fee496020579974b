package app.ui;

public enum RatingLevel {
    ANY, NA, NS, UNK, L0, L1, L2, L3, L4, L5;
}
