package app.ui;

import java.util.Arrays;
import java.util.List;

/** Safeguard types, in three groups: by effect, by means of supervision, and by formality. */
public enum Leaf {
    PR, DR, EL, IM, CR, RC,
    DC, MN, AD, AW,
    CERT, STD, PROC;

    public String getLabel() {
        return name();
    }

    public static List<Leaf> firstLeaves() {
        return Arrays.asList(PR, DR, EL, IM, CR, RC);
    }

    public static List<Leaf> secondLeaves() {
        return Arrays.asList(DC, MN, AD, AW);
    }

    public static List<Leaf> thirdLeaves() {
        return Arrays.asList(CERT, STD, PROC);
    }

    /** The type named by {@code code}; an unknown code is an error in the catalogue. */
    public static Leaf check(String code) {
        if (code == null) {
            throw new IllegalArgumentException();
        }
        return valueOf(code.trim().toUpperCase());
    }
}
