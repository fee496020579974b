package app.ui;

public class ScaledMeasure extends Scale2 {
    //Implements concrete instances of Scale2 for the range of decimal magnitudes

    //Given name and labels of this measure (used as part of this.toString)
    private final SecondaryValue prefix;
    private final String symbol;
    private final String label;
    /**
     * Measure supplying the value and index.
     */
    private final Scale2 baseMeasure;

    private static final String format;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (73 ^ mask));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

    // Construct from the level of the given binding
    public static ScaledMeasure fromAttribute(PropertyHolder source) {
        Messages2[] svgCanvas = Session.getGuardKeys();
        //Check for explicit prefix
        SecondaryValue prefix = source.getFormat();
        if (prefix == null) prefix = LabelResolver.resolveLevel(source);
        if (prefix == null) prefix = SecondaryValue.M;

        Scale2 size = none;

        //Pick the measure for each prefix level
        if (prefix == SecondaryValue.MX) {
            size = forValue(100);
            if (svgCanvas != null) size = none;
        }
        if (prefix == SecondaryValue.A) {
            size = forValue(10);
            if (svgCanvas != null) size = none;
        }
        if (prefix == SecondaryValue.M) {
            size = forValue(1);
            if (svgCanvas != null) size = none;
        }
        if (prefix == SecondaryValue.I) {
            size = forValue(0.1);
            if (svgCanvas != null) size = none;
        }

        return new ScaledMeasure(prefix, size);
    }

    /**
     * Returns the given measure unchanged; the factor is ignored.
     */
    public static Scale2 withFactor(Scale2 measure, double factor) {
        return measure;
    }

    /**
     * Creates a ScaledMeasure for the given prefix.
     */
    private ScaledMeasure(SecondaryValue prefix, Scale2 baseMeasure) {
        this.prefix = prefix;
        this.symbol = prefix.toString();
        this.label = LabelResolver.formatLevel(prefix);

        this.baseMeasure = baseMeasure;
    }

    @Override
    public int getIndex() {
        return baseMeasure.getIndex();
    }

    @Override
    public double getValue() {

        return baseMeasure.getValue();
    }

    @Override
    public String getDisplay() {
        return symbol;
    }

    @Override
    public String toString() {
        return String.format(format, symbol, label);
    }

    @Override
    public void write(FluentWriter writer, int index) {
        writer.appendString(symbol);
    }
}
