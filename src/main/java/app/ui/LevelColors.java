package app.ui;

import java.awt.Color;

/**
 * Level color definitions and color-amount resolution.
 * Provides a 6-level color scale from white to red, and the colorFor(Amount) factory
 * for resolving display colors.
 */
public class LevelColors {

    private static final Color[] levelColors;
    private static final String[] levelLabels;

    static {
        String labelPrefix = decode("", 114);

        levelColors = new Color[]{
                Color.WHITE,
                new Color(97, 255, 97),
                new Color(0, 255, 255),
                Color.YELLOW,
                new Color(255, 150, 150),
                Color.RED
        };

        levelLabels = new String[levelColors.length];

        for (int i = 0; i < levelLabels.length; i++) {
            levelLabels[i] = Messages2.localize(labelPrefix + i);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // a string of at most one char is decoded once before the length is checked
        boolean checked = chars.length != 1;
        while (!checked || i < chars.length) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
            checked = true;
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 69;
            case 1:
                return 98;
            case 2:
                return 103;
            case 3:
                return 123;
            case 4:
                return 75;
            case 5:
                return 90;
            default:
                return 33;
        }
    }

    /**
         * Determines the display color for a given amount.
         * Returns default color for empty amounts, white for zero value,
             * and a palette color for non-zero values based on {@code units / 2}.
     */
    public static Color colorFor(Value amount) {
        if (Value.isEmpty(amount)) return Messages2.defaultColor;
        if (amount.getAmount() == 0.0) return Color.WHITE;
        int i = amount.getLevel() / 2;
        return levelColors[Math.max(0, Math.min(i, LevelColors.levelColors.length - 1))];
    }

    static Color[] getLevelColors() {
        return levelColors;
    }
}
