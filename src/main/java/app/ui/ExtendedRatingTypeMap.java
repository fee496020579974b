/*
 * Builds two tables from enum ordinal to a small integer code: typeMap for DatePattern with codes
 * 1 to 10, C included, and scaleMap for ComplianceLevel with codes 1 to 3. Slots never assigned
 * keep the array default of 0.
 */
package app.ui;

class ExtendedRatingTypeMap {
    static final int[] typeMap = new int[DatePattern.values().length];
    static final int[] scaleMap;

    static {
        // Each write has its own try, so a constant missing at run time raises NoSuchFieldError,
        // leaves only its own slot at 0 and lets the remaining writes run.
        try {
            typeMap[DatePattern.M.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.M_M.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern._M.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.MA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.MA_MA.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern._MA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.P.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.P_.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.P_P.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeMap[DatePattern.C.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }

        // Sized from the ComplianceLevel values present at run time, after typeMap is filled.
        scaleMap = new int[ComplianceLevel.values().length];

        try {
            scaleMap[ComplianceLevel.MATURITY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            scaleMap[ComplianceLevel.MATURITY_A.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            scaleMap[ComplianceLevel.PERCENT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
