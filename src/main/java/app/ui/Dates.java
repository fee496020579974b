/*
 * Everything is read once, when the class loads. A missing resource or a failed read leaves every
 * build value absent. The version text is parsed again on each call into a major and a minor
 * number, which getVersion combines. The date checks compare the release date, or today when it is
 * missing, against the first day of a month. The screen size queries return 0 without a display.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Properties;

/**
 * The program's build information (version, build, release date), read from the build.properties
 * resource that the build fills in, and today's date from the system clock.
 */
public class Dates {
    private static final String version;
    private static final String build;
    private static final LocalDate releaseDate;
    private static final int edition;
    private static String buildInfo;

    static {
        Properties p = new Properties();
        // A relative resource name, so it is looked up next to this class in the app/ui package.
        // Any failure is swallowed and leaves the properties empty.
        try (InputStream in = Dates.class.getResourceAsStream("build.properties")) {
            if (in != null)
                p.load(in);
        } catch (Exception e) {
        }
        version = filled(p.getProperty("version"));
        build = filled(p.getProperty("build"));
        LocalDate date = null;
        String text = filled(p.getProperty("date"));
        if (text != null) {
            try {
                // Only the first ten characters, the ISO year-month-day part, are parsed, so a
                // time appended after them is ignored. Text that cannot be parsed leaves the date
                // null.
                date = LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
            } catch (DateTimeParseException e) {
            }
        }
        releaseDate = date;
        // The edition is the first dot- or hyphen-separated number of the property, or 0.
        edition = part(filled(p.getProperty("edition")), 0);
    }

    // a value the build left unfilled counts as absent
    private static String filled(String value) {
        if (value == null || value.isEmpty() || value.startsWith("${"))
            return null;
        return value.trim();
    }

    public static int parseMajor(String text) {
        return part(text, 0);
    }

    public static int parseMinor(String text) {
        return part(text, 1);
    }

    private static int part(String text, int index) {
        if (text == null)
            return 0;
        // Splits on dots and hyphens. For example, "3.12-beta" gives 3 for index 0 and 12 for
        // index 1, while "3" gives 0 for index 1 and a non-numeric part gives 0.
        String[] parts = text.split("[.\\-]");
        if (parts.length <= index)
            return 0;
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getMajor() {
        return parseMajor(version);
    }

    public static int getMinor() {
        return parseMinor(version);
    }

    public static int major() {
        return getMajor();
    }

    public static int minor() {
        return getMinor();
    }

    public static int getVersion() {
        // For example, version 3.12 gives 312.
        return getMajor() * 100 + getMinor();
    }

    // the edition this distribution was built as (0: none)
    public static int getEdition() {
        return edition;
    }

    public static String getBuildInfo() {
        return buildInfo;
    }

    public static String getBuildDate() {
        String date = getReleaseDate();
        // With no build it is the date alone. A missing release date contributes an empty string.
        return build == null ? date : build + " " + date;
    }

    public static String getReleaseDate() {
        return releaseDate == null ? "" : releaseDate.toString();
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    public static String current() {
        return today();
    }

    // The release date (the clock when the build left none) against a year and month.
    private static LocalDate reference() {
        return releaseDate != null ? releaseDate : LocalDate.now();
    }

    public static boolean atLeast(int year, int month) {
        // True when the reference date is on or after the first day of that month. LocalDate.of
        // throws DateTimeException for a month outside 1 to 12.
        return !reference().isBefore(LocalDate.of(year, month, 1));
    }

    public static boolean isAtLeast(int year, int month) {
        return atLeast(year, month);
    }

    public static boolean isAfter(int year, int month) {
        return atLeast(year, month);
    }

    public static boolean isWithin(int year, int month) {
        return atLeast(year, month);
    }

    public static boolean isExpired(int year) {
        // True only when the reference year is strictly later than the given year.
        return reference().getYear() > year;
    }

    public static boolean isActive(int major) {
        return getMajor() >= major;
    }

    public static int getWidth() {
        // Checked first so that no Toolkit is touched without a display.
        if (GraphicsEnvironment.isHeadless())
            return 0;
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        return size.width;
    }

    public static int getHeight() {
        if (GraphicsEnvironment.isHeadless())
            return 0;
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        return size.height;
    }
}
