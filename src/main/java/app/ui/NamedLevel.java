package app.ui;

public class NamedLevel extends Scale2 {
    // Scale2 for a numbered level with a looked-up description

    /**
     * The actual measurement value
     */
    private final double value;

    //Fields for displaying/storing information about what this unit represents
    private final String shortName;
    private final String description;

    private int cachedLevel;

    /**
     * Create a NamedLevel
     */
    public NamedLevel(int index, int level, double value) {
        this.cachedLevel = -1;
        this.value = value;

        String resourceName = null;
        String prefix = Scale2.labelFor(index);
        if (Messages2.isPresent(prefix)) {
            String lookupName = prefix + "." + level;
            if (Messages2.isPresent(lookupName)) {
                resourceName = Messages2.lookup(lookupName);
            }
        }
        if (resourceName == null) {
            description = String.format("%d - level %d", level, level);
        } else {
            description = resourceName;
        }
        int dash = description.indexOf('-');
        if (dash < 0) {
            shortName = String.format("", level);
        } else {
            shortName = description.substring(0, dash).trim();
        }
    }

    @Override
    public int getIndex() {
        if (cachedLevel < 0)
            cachedLevel = findBand(value);
        return cachedLevel;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getDisplay() {
        return shortName;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public void write(FluentWriter writer, int index) {
        writer.appendString(shortName);
    }
}
