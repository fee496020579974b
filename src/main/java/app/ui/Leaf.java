package app.ui;

public enum Leaf {
    AD, AW, CERT, CR, DC, DR, EL, IM, MN, PR, PROC, RC, STD;
}
