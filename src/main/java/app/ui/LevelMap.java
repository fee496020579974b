/*
 * Table from each LogLevel constant's ordinal to a numeric code: WARNING gets 2, INFO 3 and ERROR
 * 4, and any other constant keeps 0.
 */
package app.ui;

class LevelMap
{
    static final int[] codes;

    static {
        // The array is sized by the number of constants, so every ordinal has a slot, with 0 as
        // the default.
        codes = new int[LogLevel.values().length];
        try {
            // Each store sits in its own try block, so a missing constant raising NoSuchFieldError
            // leaves only its own slot at zero.
            LevelMap.codes[LogLevel.WARNING.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            LevelMap.codes[LogLevel.INFO.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            LevelMap.codes[LogLevel.ERROR.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
    }
}
