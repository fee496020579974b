/*
 * A Curve that does nothing. Every sample accessor returns 0.0, getSize returns 0, getScale
 * returns 1.0 and isFinished returns false, while attach, applyEvent, setDepth and the lifecycle
 * calls ignore their input. It can therefore stand wherever a Curve is expected. Its text form is
 * a constant decoded once in the static block and returned by toString.
 */
package app.ui;

public class NullCurve
extends Curve {
    private static final String TEXT;

    static {
        // Decodes one string: each character is XORed with 40 and with a mask picked by its
        // position modulo 7, and the result is interned for toString.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // A string of at most one character is decoded once before the length is checked.
        boolean checked = length != 1;
        while (!checked || index < length) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 80;
                    break;
                }
                case 1: {
                    mask = 83;
                    break;
                }
                case 2: {
                    mask = 93;
                    break;
                }
                case 3: {
                    mask = 41;
                    break;
                }
                case 4: {
                    mask = 20;
                    break;
                }
                case 5: {
                    mask = 112;
                    break;
                }
                default: {
                    mask = 82;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (40 ^ mask));
            ++index;
            checked = true;
        }
        TEXT = new String(chars).intern();
    }

    @Override
    public void setDepth(int depth) {
    }

    @Override
    public int getSize() {
        // Size 0 reports no indexed samples, yet the accessors below accept any index and return
        // 0.0.
        return 0;
    }

    @Override
    public double sampleValue(int index) {
        return 0.0;
    }

    @Override
    public double sampleSlope(int index) {
        return 0.0;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void finish() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public double sampleX(int index) {
        return 0.0;
    }

    @Override
    public double sampleY(int index) {
        return 0.0;
    }

    @Override
    public double sampleZ(int index) {
        return 0.0;
    }

    @Override
    public double sampleW(int index) {
        return 0.0;
    }

    @Override
    public double sampleU(int index) {
        return 0.0;
    }

    @Override
    public double sampleV(int index) {
        return 0.0;
    }

    @Override
    public String toString() {
        return TEXT;
    }

    @Override
    public void attach(Curve curve) {
    }

    /**
     * Returns 1.0 so that multiplying by this scale leaves a value unchanged.
     */
    @Override
    public double getScale() {
        return 1.0;
    }

    @Override
    public void applyEvent(CurveEvent event, int index, double value) {
    }
}
