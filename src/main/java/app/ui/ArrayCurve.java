/*
 * Holds one sampled value and one weight per scope in two parallel arrays, and exposes them
 * through sample accessor pairs chosen by the last event applied. applyEvent maps the event
 * through CurveEventMap to a store method. Each store method writes the scaled sample and the
 * inherited weight at the given index, logs when it moves the curve from one non-zero mode to a
 * different one, and then records its own mode. Until a store has run, mode is 0 and every
 * accessor reads 0.0.
 */
package app.ui;

public class ArrayCurve
extends ShapeCurve {
    /**
     * Scaled samples, one slot per index, sized once in the constructor; the X, Z and U accessors
     * read it depending on mode.
     */
    private final double[] values;
    /**
     * Weight recorded with each sample, parallel to values; the Y, W and V accessors read it.
     */
    private final double[] weights;
    /**
     * Selects the accessor pair that exposes the arrays: 0 before any store, 1 for X/Y, 2 for Z/W,
     * 3 for U/V, 4 for both X/Y and Z/W.
     */
    private int mode;
    private static final String[] STRINGS;

    static {
        // Decodes text part by part: each character is XORed with the current key and with a mask
        // picked by its position modulo 7. After the first packed text is used up, a second one is
        // read with its own key and first part length, and lastPart ends the loop after it.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001c';
        int position = -1;
        int key = 19;
        boolean lastPart = false;
        while (packedLength > 0) {
            ++position;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // A string of at most one character is decoded once before the length is checked.
            boolean checked = length > 1;
            while (!checked || index < length) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 77;
                        break;
                    }
                    case 1: {
                        mask = 49;
                        break;
                    }
                    case 2: {
                        mask = 113;
                        break;
                    }
                    case 3: {
                        mask = 120;
                        break;
                    }
                    case 4: {
                        mask = 51;
                        break;
                    }
                    case 5: {
                        mask = 77;
                        break;
                    }
                    default: {
                        mask = 102;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
                checked = true;
            }
            decoded[count++] = new String(chars).intern();
            // The character right after a part holds the next part's length, so parts are read as
            // length-prefixed runs until position passes the end.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0011';
            position = -1;
            key = 2;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Both arrays get size slots. The sample methods throw ArrayIndexOutOfBoundsException for an
     * index outside 0..size-1, while storeSample catches that exception and logs it.
     */
    public ArrayCurve(int size, double scale) {
        this.setScale(scale);
        this.values = new double[size];
        this.weights = new double[size];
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

    /**
     * Modes 1 and 4 expose values here; every other mode returns 0.0 without reading the array.
     */
    @Override
    public double sampleX(int index) {
        if (this.mode == 1) {
            return this.values[index];
        }
        if (this.mode == 4) {
            return this.values[index];
        }
        return 0.0;
    }

    @Override
    public double sampleY(int index) {
        if (this.mode == 1) {
            return this.weights[index];
        }
        if (this.mode == 4) {
            return this.weights[index];
        }
        return 0.0;
    }

    @Override
    public double sampleZ(int index) {
        if (this.mode == 2) {
            return this.values[index];
        }
        if (this.mode == 4) {
            return this.values[index];
        }
        return 0.0;
    }

    @Override
    public double sampleW(int index) {
        if (this.mode == 2) {
            return this.weights[index];
        }
        if (this.mode == 4) {
            return this.weights[index];
        }
        return 0.0;
    }

    @Override
    public double sampleU(int index) {
        return this.mode == 3 ? this.values[index] : 0.0;
    }

    @Override
    public double sampleV(int index) {
        return this.mode == 3 ? this.weights[index] : 0.0;
    }

    /**
     * The mode is switched after the sample is written and applies to the whole curve, not per
     * index, so the last store decides which accessors see every slot.
     */
    private void storeXY(int index, double value) {
        this.storeSample(index, value);
        if (this.mode != 0 && this.mode != 1) {
            Log.log(STRINGS[3], this.mode);
        }
        this.mode = 1;
        this.finish();
    }

    private void storeZW(int index, double value) {
        this.storeSample(index, value);
        if (this.mode != 0 && this.mode != 2) {
            Log.log(STRINGS[3], this.mode);
        }
        this.mode = 2;
        this.finish();
    }

    private void storeUV(int index, double value) {
        this.storeSample(index, value);
        if (this.mode != 0 && this.mode != 3) {
            Log.log(STRINGS[2], this.mode);
        }
        this.mode = 3;
        // Calls setEnabled rather than finish; both are no-ops in this class, so isFinished stays
        // false.
        this.setEnabled(true);
    }

    private void storeAll(int index, double value) {
        this.storeSample(index, value);
        if (this.mode != 0 && this.mode != 4) {
            Log.log(STRINGS[3], this.mode);
        }
        this.mode = 4;
        this.finish();
    }

    /**
     * A negative value leaves both slots untouched, but the calling store method still switches
     * the mode. Otherwise, value 0.4 with scale 10.0 stores 4.0, and the slot's weight comes from
     * getWeight.
     */
    private void storeSample(int index, double value) {
        try {
            if (value < 0.0) {
                return;
            }
            this.values[index] = value * this.getScale();
            this.weights[index] = this.getWeight();
        }
        catch (Exception exception) {
            Log.log(exception);
        }
    }

    @Override
    public String toString() {
        // Reads slot 0 of each array, so the curve needs a size of at least 1.
        return Messages2.format(STRINGS[1], this.mode, this.values[0], this.weights[0]);
    }

    @Override
    public void attach(Curve curve) {
        // Attached curves are not kept; attaching only writes a log entry.
        Log.log(STRINGS[0]);
    }

    @Override
    public void applyEvent(CurveEvent event, int index, double value) {
        // CurveEventMap turns the enum ordinal into a case number: 1 ignores the event, 2 stores
        // for X/Y plus Z/W, 3 for X/Y, 4 for Z/W, 5 for U/V, and any other number is ignored.
        switch (CurveEventMap.indices[event.ordinal()]) {
            case 1: {
                return;
            }
            case 2: {
                this.storeAll(index, value);
                return;
            }
            case 3: {
                this.storeXY(index, value);
                return;
            }
            case 4: {
                this.storeZW(index, value);
                return;
            }
            case 5: {
                this.storeUV(index, value);
                break;
            }
            default: {
                break;
            }
        }
    }
}
