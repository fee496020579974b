/*
 * Keeps the licence entries in one static Properties object and a verified flag, both guarded by
 * the class lock. load clears both, reads the file, and sets the flag only when activate gets a
 * confirmation from AuthClient.verify. Every query checks the flag first and answers as unlicensed
 * while it is false. The date checks collect the licence values that parse as dates and test
 * whether a given day lies between the earliest and the latest of them.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The licence: entries read from the licence file the command line (or the launcher settings) names.
 * A licence counts only once the activation server has confirmed it; until then every question is
 * answered "not entitled", getProperty gives "" and lookup gives null.
 */
public class Entitlements {
    private static final Properties licence = new Properties();
    private static boolean verified;

    private static final DateTimeFormatter SHORT_DATES = DateTimeFormatter.ofPattern("d.M.yy");
    private static final DateTimeFormatter LONG_DATES = DateTimeFormatter.ofPattern("d.M.yyyy");
    private static final DateTimeFormatter FULL_DATES = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter ISO_DATES = DateTimeFormatter.ISO_LOCAL_DATE;

    public static synchronized void load(String path) {
        // A null or blank path leaves the current licence and flag untouched. Any other path
        // resets them first, even when that file then cannot be read.
        if (path == null || path.trim().isEmpty())
            return;
        File file = new File(path);
        licence.clear();
        verified = false;
        // A missing or unreadable file leaves the licence empty and unverified.
        if (!file.isFile() || !file.canRead())
            return;
        try (InputStream in = new FileInputStream(file)) {
            licence.load(in);
        } catch (Exception e) {
            // Entries from a partly failed read are discarded, so no half-loaded licence remains.
            licence.clear();
            Log.log(e);
            return;
        }
        // activate runs while load still holds the class lock.
        verified = activate();
    }

    public static void apply(String path) {
        load(path);
    }

    public static void checkPath(String path) {
        load(path);
    }

    // Only the activation server can confirm a licence; no answer, or any failure, is a refusal.
    private static boolean activate() {
        // An empty licence is refused without contacting the server.
        if (licence.isEmpty())
            return false;
        try {
            StringWriter text = new StringWriter();
            // The entries are written back to text in Properties format, and that text is what
            // gets verified.
            licence.store(text, null);
            return AuthClient.verify(text.toString(), 0, null);
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    public static synchronized boolean isActive() {
        return verified;
    }

    public static synchronized boolean isActivated() {
        return verified;
    }

    public static synchronized boolean isRegistered() {
        return verified && !licence.isEmpty();
    }

    public static synchronized String getProperty(String key) {
        if (!verified || key == null)
            return "";
        // A missing key gives an empty string here, while lookup gives null for it.
        return licence.getProperty(key, "");
    }

    public static synchronized String lookup(String key) {
        if (!verified || key == null)
            return null;
        return licence.getProperty(key);
    }

    public static int getInt(String key, int def) {
        String value = lookup(key);
        if (value == null)
            return def;
        try {
            // Surrounding spaces are trimmed, and a non-number falls back to def: " 5 " gives 5
            // and "five" gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static synchronized boolean allows(String feature) {
        // Only a value reading true, ignoring case and surrounding spaces, allows the feature. A
        // missing entry counts as empty and so as false.
        return verified && feature != null && Boolean.parseBoolean(licence.getProperty(feature, "").trim());
    }

    public static boolean isAllowed(String feature) {
        return allows(feature);
    }

    public static synchronized boolean allowsAll() {
        if (!verified)
            return false;
        // Each licence entry is treated as a feature flag, so a single entry that does not read
        // true, such as a date or a number, makes this false.
        for (String name : licence.stringPropertyNames()) {
            if (!allows(name))
                return false;
        }
        return true;
    }

    public static synchronized boolean hasUpgrade() {
        if (!verified)
            return false;
        // True as soon as any one entry reads true.
        for (String name : licence.stringPropertyNames()) {
            if (allows(name))
                return true;
        }
        return false;
    }

    public static synchronized boolean isRestricted() {
        // An unverified licence counts as restricted. A verified one is restricted only by an
        // entry whose value is false, ignoring case and surrounding spaces.
        if (!verified)
            return true;
        for (String name : licence.stringPropertyNames()) {
            if (licence.getProperty(name).trim().equalsIgnoreCase("false"))
                return true;
        }
        return false;
    }

    public static synchronized boolean isValidConfig(String value) {
        // Compares against the licence values, not the keys.
        return verified && value != null && licence.containsValue(value);
    }

    public static boolean usesShortDates(String now) {
        return withinDates(SHORT_DATES, now);
    }

    public static boolean usesLongDates(String now) {
        return withinDates(LONG_DATES, now);
    }

    public static boolean usesFullDates(String now) {
        return withinDates(FULL_DATES, now);
    }

    public static boolean usesIsoDates(String now) {
        return withinDates(ISO_DATES, now);
    }

    // The first and last of the licence's dates in any notation; null without a licence or two dates.
    static synchronized LocalDate[] getWindow() {
        if (!verified)
            return null;
        List<LocalDate> dates = new ArrayList<>();
        for (String name : licence.stringPropertyNames()) {
            // Each value is tried in the listed notations, ISO first, and the first notation that
            // parses counts. Values that parse in none are skipped.
            for (DateTimeFormatter notation : new DateTimeFormatter[] { ISO_DATES, FULL_DATES, LONG_DATES, SHORT_DATES }) {
                try {
                    dates.add(LocalDate.parse(licence.getProperty(name).trim(), notation));
                    break;
                } catch (DateTimeParseException e) {
                }
            }
        }
        // Fewer than two parsed dates give no window at all.
        if (dates.size() < 2)
            return null;
        // Both ends start at the first parsed date and widen over the list: dates d2, d1, d3 with
        // d1 before d2 before d3 give the window d1 to d3.
        LocalDate[] window = { dates.get(0), dates.get(0) };
        for (LocalDate d : dates) {
            if (d.isBefore(window[0]))
                window[0] = d;
            if (d.isAfter(window[1]))
                window[1] = d;
        }
        return window;
    }

    // The licence's dates written in the given notation must span the given day.
    private static synchronized boolean withinDates(DateTimeFormatter notation, String now) {
        if (!verified || now == null)
            return false;
        LocalDate day;
        try {
            // The day must be in ISO form, whatever notation the licence uses.
            day = LocalDate.parse(now);
        } catch (DateTimeParseException e) {
            return false;
        }
        List<LocalDate> dates = new ArrayList<>();
        for (String name : licence.stringPropertyNames()) {
            try {
                // Only values in this one notation count here, unlike getWindow, which accepts all
                // four notations.
                dates.add(LocalDate.parse(licence.getProperty(name).trim(), notation));
            } catch (DateTimeParseException e) {
            }
        }
        if (dates.size() < 2)
            return false;
        LocalDate first = dates.get(0);
        LocalDate last = dates.get(0);
        for (LocalDate d : dates) {
            if (d.isBefore(first))
                first = d;
            if (d.isAfter(last))
                last = d;
        }
        // Both ends are inclusive, so a day equal to the first or last date is within the span.
        return !day.isBefore(first) && !day.isAfter(last);
    }
}
