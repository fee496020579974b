/*
 * Maps each Kind constant's ordinal to a small label (LOG 1, PHYS 2, TEMPEST 3) and leaves every
 * other slot at 0.
 */
package app.ui;

class KindOrdinalMap
{
    static final int[] ordinalMap;
    
    static {
        // The array is sized to the current enum, and each assignment catches NoSuchFieldError, so
        // a missing constant leaves its slot at 0.
        ordinalMap = new int[Kind.values().length];
        try {
            KindOrdinalMap.ordinalMap[Kind.LOG.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            KindOrdinalMap.ordinalMap[Kind.PHYS.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            KindOrdinalMap.ordinalMap[Kind.TEMPEST.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
    }
}
