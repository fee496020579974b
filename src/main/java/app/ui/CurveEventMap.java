/*
 * Builds a table from each CurveEvent ordinal to a case number that starts at 1 and follows
 * declaration order; for example, RISK at ordinal 2 maps to 3. A slot that is not filled stays 0.
 */
package app.ui;

class CurveEventMap
{
    static final int[] indices;
    
    static {
        // Sized by the enum's constant count at run time, so every ordinal has a slot.
        indices = new int[CurveEvent.values().length];
        try {
            // Each catch lets the table still build when that constant is absent at run time.
            CurveEventMap.indices[CurveEvent.NONE.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            CurveEventMap.indices[CurveEvent.ALL.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            CurveEventMap.indices[CurveEvent.RISK.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            CurveEventMap.indices[CurveEvent.PREV.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            CurveEventMap.indices[CurveEvent.IMPACT.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
    }
}
