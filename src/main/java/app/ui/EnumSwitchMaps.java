/*
 * Builds three lookup tables, one per enum, that map each constant's ordinal to a case number from
 * 1 to 5, so a switch can branch on a plain int instead of on the enum. All three tables are
 * filled once in the static initializer, and any ordinal not listed there keeps the default 0.
 */
package app.ui;

class EnumSwitchMaps {

    // --- TertiaryValue (por ordinal) ---
    static final int[] categoryOrdinals = new int[TertiaryValue.values().length];

    // --- SecondaryValue (por ordinal) ---
    static final int[] levelOrdinals;

    // --- PrimaryValue (por ordinal) ---
    static final int[] kindOrdinals;

    static {
        // Each store is guarded on its own, so a constant missing from the enum at run time leaves
        // only its own slot at 0 and does not stop class initialization.
        try { categoryOrdinals[TertiaryValue.Z.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { categoryOrdinals[TertiaryValue.B.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { categoryOrdinals[TertiaryValue.M.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { categoryOrdinals[TertiaryValue.A.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { categoryOrdinals[TertiaryValue.MA.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        // Sized by values().length, so every ordinal the enum has at run time gets a slot even if
        // it has no case number.
        levelOrdinals = new int[SecondaryValue.values().length];
        try { levelOrdinals[SecondaryValue.Z.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { levelOrdinals[SecondaryValue.I.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { levelOrdinals[SecondaryValue.M.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { levelOrdinals[SecondaryValue.A.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { levelOrdinals[SecondaryValue.MX.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        kindOrdinals = new int[PrimaryValue.values().length];
        try { kindOrdinals[PrimaryValue.Z.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { kindOrdinals[PrimaryValue.ML.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { kindOrdinals[PrimaryValue.L.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { kindOrdinals[PrimaryValue.S.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { kindOrdinals[PrimaryValue.MS.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
    }

}
