package app.ui;

public final class NameMerger {

    private NameMerger() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String merge(String first, String second) {
        if (isBlank(second)) {
            return isBlank(first) ? null : first;
        }
        if (isBlank(first)) {
            return second;
        }
        String a = first.trim();
        String b = second.trim();
        if (a.contains(b)) {
            return first;
        }
        if (b.contains(a)) {
            return second;
        }
        return first + System.lineSeparator() + second;
    }
}
