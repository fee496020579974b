/*
 * Holds a mutable position together with width, height and color, and renders the position as text
 * through a format string decoded once at class load. The copy constructor copies all five fields,
 * while the two-argument constructor sets only the position, leaving size zero and color null.
 */
package app.ui;

import java.awt.Color;

public class Coordinate {

    private int x;
    private int y;
    private Color color;
    private int width;
    private int height;
    private static final String format;

    static {
        // Decodes the XOR-masked format string
        char[] chars = "".toCharArray();
        // Every character is XORed with 35 combined with one of seven masks chosen by its index,
        // so index 0 uses 35 ^ 120 = 91.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (35 ^ mask));
        }
        format = new String(chars).intern();
    }

    public Coordinate() {
    }

    public Coordinate(Coordinate other) {
        this.x = other.x;
        this.y = other.y;
        // Copies the reference; java.awt.Color is immutable, so neither copy can change the
        // other's color through it.
        this.color = other.color;
        this.width = other.width;
        this.height = other.height;
    }

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public String toString() {
        // Only x and y are passed, so width, height and color never appear in the result.
        return String.format(format, x, y);
    }
}
