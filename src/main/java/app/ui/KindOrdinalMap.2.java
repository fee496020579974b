package app.ui;

class KindOrdinalMap {
    static final int[] ordinalMap = new int[Kind.values().length];
    static {
        try {
            ordinalMap[Kind.LOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Kind.PHYS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Kind.TEMPEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
