package app.ui;

/** The short mark shown in a comparison cell: how far the achieved level lies from the required one. */
final class CellValues {

    private CellValues() {
    }

    static String toValue(CellSpec spec) {
        if (spec == null) {
            return "";
        }
        switch (spec) {
            case FAR_BELOW:
                return "--";
            case BELOW:
                return "-";
            case EQUALS:
                return "=";
            case ABOVE:
                return "+";
            default:
                return "";
        }
    }
}
