package app.ui;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/** Reads the validity window and the flags of the loaded entitlement; without one, every answer is false. */
class ConfigReader {

    /** Whether the day lies in the entitlement's window, before its last day. */
    static boolean isBefore(String day) {
        LocalDate[] window = Entitlements.getWindow();
        LocalDate d = parse(day);
        return window != null && d != null && !d.isBefore(window[0]) && d.isBefore(window[1]);
    }

    /** Whether the day lies in the entitlement's window, after its first day. */
    static boolean isAfter(String day) {
        LocalDate[] window = Entitlements.getWindow();
        LocalDate d = parse(day);
        return window != null && d != null && d.isAfter(window[0]) && !d.isAfter(window[1]);
    }

    static boolean isFlagSet(int flag) {
        return Entitlements.allows(Integer.toString(flag));
    }

    private static LocalDate parse(String day) {
        if (day == null)
            return null;
        try {
            return LocalDate.parse(day.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
