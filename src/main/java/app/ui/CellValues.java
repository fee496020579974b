package app.ui;

/** The short mark shown in a comparison cell: how far the achieved level lies from the required one. */
final class CellValues {

    private CellValues() {
    }

    /** The caption of the comparison column: the title and the two profiles its marks compare. */
    static String applyFilter(String title, PersonPair filter) {
        String text = title == null ? "" : title;
        if (filter == null) {
            return text;
        }
        String first = filter.getFirst() == null ? "" : filter.getFirst().getPrefix();
        String second = filter.getSecond() == null ? "" : filter.getSecond().getPrefix();
        return text.isEmpty() ? first + " / " + second : text + ": " + first + " / " + second;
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
