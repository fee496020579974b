/*
 * Gathers static helpers for the UI and has no instances. It covers text lookups that go through
 * localize with an optional TextCase, pattern formatting, and settings read first from PrefStore
 * and then from properties loaded out of the install directory. It also handles the install and
 * user directories, hidden owner frames per screen, Action setup and the shared guardKeys array.
 * loadFile fills installDir, pairs and properties, and the setting readers see its results
 * afterwards. Most public methods only forward under another name; the behaviour lives in
 * localize, format, getSetting, loadFile, frameFor and configureAction.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Text lookup, letter case and formatting, window owners, and the program's settings and directories.
 * A lookup goes through the program's text store, which answers with the key where it holds no text.
 */
public class Messages2 {

    /**
     * colors and stripeColors refer to this same array, so changing an element through any of the
     * three names changes it for all of them.
     */
    public static final Color[] rowColors = {Color.WHITE, new Color(240, 240, 240)};
    public static final Color[] colors = rowColors;
    public static final Color[] stripeColors = rowColors;
    public static final Color defaultBackground = Color.WHITE;
    public static final Color DEFAULT_FILL = Color.LIGHT_GRAY;
    public static final Color accentColor = new Color(255, 200, 0);
    public static final Color defaultColor = Color.LIGHT_GRAY;
    public static final DateTimeFormatter dateFormat = DateTimeFormatter.ISO_LOCAL_DATE;
    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    /**
     * Starts empty rather than null, but the setters below can replace it with any array, null
     * included.
     */
    private static Messages2[] guardKeys = new Messages2[0];
    /**
     * Null until loadFile runs; until then getInstallDir works the directory out from the code
     * location.
     */
    private static File installDir;
    /**
     * loadFile adds to it without clearing it first, so keys from repeated loads accumulate;
     * getSetting consults it after PrefStore.
     */
    private static final Properties properties = new Properties();
    private static final List<String[]> pairs = new ArrayList<>();
    private static final List<String> specialNames = new ArrayList<>();
    /**
     * Holds one hidden frame per screen configuration, the null configuration included, created on
     * first use by frameFor and kept for reuse.
     */
    private static final Map<GraphicsConfiguration, JFrame> owners = new HashMap<>();
    private static double minDistance;
    private static double minScore;
    // each standard's level setting; its key is hidden, so it stays unset
    private static final String[] levelKeys = new String[2];

    private Messages2() {
    }

    // ---- text lookup

    public static String localize(String key, TextCase textCase) {
        String text = Messages.getString(key);
        // A missing text or a null case is returned unchanged; otherwise the case is applied to
        // the text that was looked up.
        if (text == null || textCase == null)
            return text;
        return textCase.apply(text);
    }

    public static String localize(String key) {
        return localize(key, null);
    }

    public static String format(String pattern, Object... args) {
        // With no arguments there is nothing to fill in, so the pattern is returned as it is, even
        // when it contains % or a brace.
        if (pattern == null || args == null || args.length == 0)
            return pattern;
        try {
            // A '%' selects String.format and takes precedence over braces: format("%d%%", 5)
            // gives "5%".
            if (pattern.indexOf('%') >= 0)
                return String.format(pattern, args);
            // Otherwise braces go to MessageFormat, which formats numbers by locale and treats
            // single quotes as quoting; format("{0} items", 1234) gives "1,234 items" in an
            // English locale.
            if (pattern.indexOf('{') >= 0)
                return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            // IllegalFormatException extends IllegalArgumentException, so a bad % pattern and a
            // bad brace pattern both come back unformatted.
            return pattern;
        }
        // A pattern with neither marker ignores its arguments.
        return pattern;
    }

    /**
     * Looks the key up exactly like localize and fills nothing in.
     */
    public static String format(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String get(String key) {
        return localize(key, null);
    }

    public static String get(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    /**
     * Unlike the other get overloads, this reads a setting rather than a text, and returns def
     * when neither PrefStore nor the properties hold the key; a null second argument needs a cast
     * to pick an overload.
     */
    public static String get(String key, String def) {
        String value = getSetting(key);
        return value == null ? def : value;
    }

    /**
     * From here to withCase, each method only forwards to localize with its case, or with null
     * where it takes none.
     */
    public static String lookup(String key) {
        return localize(key, null);
    }

    public static String getMessage(String key) {
        return localize(key, null);
    }

    public static String getText(String key) {
        return localize(key, null);
    }

    public static String getText(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String translate(String key) {
        return localize(key, null);
    }

    public static String translate(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String getString(String key) {
        return localize(key, null);
    }

    public static String getString(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String text(String key) {
        return localize(key, null);
    }

    public static String text(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String resolve(String key) {
        return localize(key, null);
    }

    public static String translateLabel(String key) {
        return localize(key, null);
    }

    public static String plain(String key) {
        return localize(key, null);
    }

    public static String getPlain(String key) {
        return localize(key, null);
    }

    public static String getRaw(String key) {
        return localize(key, null);
    }

    public static String getRawMessage(String key) {
        return localize(key, null);
    }

    public static String lookupRaw(String key) {
        return localize(key, null);
    }

    public static String lookupAlt(String key) {
        return localize(key, null);
    }

    public static String message(String key) {
        return localize(key, null);
    }

    public static String localizeText(String key) {
        return localize(key, null);
    }

    public static String localizeAll(String key) {
        return localize(key, null);
    }

    public static String titleOf(String key) {
        return localize(key, null);
    }

    public static String textOf(String key) {
        return localize(key, null);
    }

    public static String textOf(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String styled(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String applyCase(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String getCased(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String withCase(String key, TextCase textCase) {
        return localize(key, textCase);
    }

    public static String formatMessage(String pattern, Object... args) {
        return format(pattern, args);
    }

    public static String formatText(String pattern, Object... args) {
        return format(pattern, args);
    }

    public static boolean isPresent(String key) {
        // Checks only that the key is non-empty and does not look it up.
        return key != null && !key.isEmpty();
    }

    public static boolean matches(String key, String other) {
        String text = localize(key, null);
        // Both keys are looked up and compared ignoring case; a null text for the first key, or a
        // null other, gives false.
        return text != null && other != null && text.equalsIgnoreCase(localize(other, null));
    }

    public static boolean hasId(String message) {
        return extractId(message) != null;
    }

    // A message id is the leading token before the first ':' (letters, digits, '-', '_' and '.').
    public static String extractId(String message) {
        if (message == null)
            return null;
        int end = message.indexOf(':');
        // A colon at position 0, or no colon at all, means there is no id.
        if (end <= 0)
            return null;
        // The id is trimmed before the check: "E-12: disk full" gives "E-12", but "a b: c" gives
        // null because of the inner space.
        String id = message.substring(0, end).trim();
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-' && c != '_' && c != '.')
                return null;
        }
        // Blanks before the colon trim to an empty id, so "  :" gives null.
        return id.isEmpty() ? null : id;
    }

    public static String expandName(String name) {
        // Falls back to the name itself when no setting has that key.
        String value = getSetting(name);
        return value == null ? name : value;
    }

    public static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only <, >, & and the double quote are replaced; an apostrophe passes through
            // unchanged.
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String normalize(String name) {
        if (name == null)
            return null;
        // Applies NFC first, then trims, then turns each run of whitespace into one space, so "
        // a" followed by two tabs and "b " gives "a b".
        return Normalizer.normalize(name, Normalizer.Form.NFC).trim().replaceAll("\\s+", " ");
    }

    public static Icon loadIcon(String path) {
        if (path == null)
            return null;
        // The class path is tried first, with a leading slash added so the path counts from the
        // class path root rather than from this package.
        URL url = Messages2.class.getResource(path.startsWith("/") ? path : "/" + path);
        if (url == null) {
            File file = new File(path);
            // A relative file path is resolved against the install directory, not the working
            // directory.
            if (!file.isAbsolute())
                file = new File(getInstallDir(), path);
            if (!file.isFile())
                return null;
            return new ImageIcon(file.getPath());
        }
        return new ImageIcon(url);
    }

    // ---- settings

    public static String getSetting(String key) {
        if (key == null)
            return null;
        // PrefStore values take precedence over the loaded properties.
        String value = PrefStore.getValue(key, null);
        return value != null ? value : properties.getProperty(key);
    }

    public static String getValue(String key) {
        return getSetting(key);
    }

    public static String getProperty(String key) {
        return getSetting(key);
    }

    public static int getInt(String key, int def) {
        String value = getSetting(key);
        if (value == null)
            return def;
        try {
            // Surrounding spaces are allowed, so " 12 " gives 12, while "1.5" or "12k" gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int lookupInt(String key) {
        // -1 stands for a missing or non-numeric setting.
        return getInt(key, -1);
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = getSetting(key);
        // Any present value other than a case-insensitive "true" gives false rather than def, so
        // "yes" reads as false.
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static boolean isOptionSet(String key) {
        return getBoolean(key, false);
    }

    public static boolean isLogEnabled(String key) {
        return getBoolean(key, false);
    }

    public static int verbosity() {
        return Log.getVerbosity();
    }

    public static int readDefaultLevel() {
        // Index 1 is read here and index 0 by readPilarLevel; for a null key getSetting returns
        // null, so the result is 0 until an entry is set.
        return getInt(levelKeys[1], 0);
    }

    public static int readPilarLevel() {
        return getInt(levelKeys[0], 0);
    }

    public static String readProperty() {
        return PrefStore.getStringSetting();
    }

    public static double minDistance() {
        return minDistance;
    }

    public static double minScore() {
        return minScore;
    }

    public static Properties getProperties() {
        // Returns the live object, so changes made by callers affect every later setting lookup;
        // loadProperties gives a copy instead.
        return properties;
    }

    public static Properties loadProperties() {
        Properties copy = new Properties();
        // A copy taken now, so later loadFile calls do not reach it.
        copy.putAll(properties);
        return copy;
    }

    public static Map<Object, Object> getCategories() {
        // The same Properties object that getProperties returns, seen as a map.
        return properties;
    }

    public static List<String[]> getPairs() {
        return pairs;
    }

    static SourceList getCurrentSource() {
        return new SourceList(getInstallDir(), pairs);
    }

    public static List<String> getSpecialNames() {
        return specialNames;
    }

    // Reads the install directory: each file is a (kind, name) pair, the kind being its suffix;
    // property files there are read into the settings.
    public static void loadFile(File dir, GraphicsConfiguration gc) throws IOException {
        // installDir is set before the listing, so it holds even when the directory cannot be read
        // and pairs stays empty.
        installDir = dir;
        pairs.clear();
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (files == null)
            return;
        // Sorting by path fixes the order, so a key set in several property files keeps the value
        // from the last of them by name.
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile())
                continue;
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            // The kind is the lowercased suffix: "A.PROPERTIES" is read too, a name without a dot
            // gets the kind "", and ".x" gets "x".
            String kind = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            pairs.add(new String[] {kind, name});
            if (kind.equals("properties")) {
                try (InputStream in = new FileInputStream(f)) {
                    // A properties file that fails to read throws out of the loop, leaving pairs
                    // filled only up to that file.
                    properties.load(in);
                }
            }
        }
    }

    public static void writeFile(File file, GraphicsConfiguration gc) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes only the loaded properties, not PrefStore values; Properties.store adds a
            // timestamp comment line.
            properties.store(out, null);
        }
    }

    public static String defaultVersion() {
        return Dates.getVersion() + "";
    }

    public static int buildNumber() {
        // Major 3 and minor 7 give 307; a minor of 100 or more overlaps the numbers of the next
        // major.
        return Dates.getMajor() * 100 + Dates.getMinor();
    }

    public static char fallbackLocale() {
        // Picks a list separator that differs from the decimal separator of the default locale:
        // ';' where decimals use a comma, ',' otherwise.
        return new java.text.DecimalFormatSymbols().getDecimalSeparator() == ',' ? ';' : ',';
    }

    // ---- directories

    public static File getInstallDir() {
        if (installDir != null)
            return installDir;
        try {
            // The code source is the jar file or the class directory, and a jar yields the folder
            // that holds it.
            File code = new File(Messages2.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return code.isFile() ? code.getParentFile() : code;
        } catch (Exception e) {
            return new File(System.getProperty("user.dir"));
        }
    }

    public static File getBaseDir() {
        return getInstallDir();
    }

    public static File getRootDir() {
        return getInstallDir();
    }

    public static File baseDirectory() {
        return getInstallDir();
    }

    public static File defaultCacheDir() {
        return getInstallDir();
    }

    public static File getDataDirectory() {
        // The user's home directory, which getConfigDir and defaultDirectory also return.
        return new File(System.getProperty("user.home"));
    }

    public static File getConfigDir() {
        return getDataDirectory();
    }

    public static File defaultDirectory() {
        return getDataDirectory();
    }

    // ---- windows

    public static JFrame createFrame(String title, GraphicsConfiguration gc) {
        JFrame frame = gc == null ? new JFrame(title) : new JFrame(title, gc);
        // Closing disposes only this frame and leaves the program running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        return frame;
    }

    public static JFrame ownerFrame(String title, GraphicsConfiguration gc) {
        JFrame frame = frameFor(gc);
        // The title is set only on a hidden frame, so a visible user window keeps its own title.
        if (frame != null && title != null && !frame.isVisible())
            frame.setTitle(title);
        return frame;
    }

    // The visible frame on the given screen, else a hidden frame kept there as owner of dialogs.
    public static JFrame frameFor(GraphicsConfiguration gc) {
        // Without a display no frame can be made, so callers get null.
        if (GraphicsEnvironment.isHeadless())
            return null;
        for (Frame f : Frame.getFrames()) {
            // The first visible JFrame in Frame.getFrames order on that screen wins, and a null
            // configuration accepts any screen; the hidden owner frames made below are skipped
            // while they stay hidden.
            if (f instanceof JFrame && f.isVisible() && (gc == null || gc.equals(f.getGraphicsConfiguration())))
                return (JFrame) f;
        }
        JFrame owner = owners.get(gc);
        // Made once per configuration and reused; it is not shown here, so the visible check above
        // passes over it.
        if (owner == null) {
            owner = createFrame("", gc);
            owners.put(gc, owner);
        }
        return owner;
    }

    public static JFrame dialogParent(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame dialogOwner(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame parentFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame getOwner(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame parentOf(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame textFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame getFrame(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame forConfig(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame settingsFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame defaultSettings(GraphicsConfiguration gc) {
        // Not cached: each call makes a new, untitled frame.
        return createFrame(null, gc);
    }

    public static GraphicsConfiguration configurationOf(EventObject e) {
        Object source = e == null ? null : e.getSource();
        // A null event, or a source that is not a Component, gives null, which frameFor reads as
        // any screen.
        return source instanceof Component ? ((Component) source).getGraphicsConfiguration() : null;
    }

    public static GraphicsConfiguration fromEvent(EventObject e) {
        return configurationOf(e);
    }

    public static GraphicsConfiguration ownerOf(EventObject e) {
        return configurationOf(e);
    }

    public static GraphicsConfiguration sourceOf(EventObject e) {
        return configurationOf(e);
    }

    public static GraphicsConfiguration messageFor(EventObject e) {
        return configurationOf(e);
    }

    // ---- actions

    public static void configureAction(Action action, String iconKey, String name, String description) {
        // Null arguments leave the action's existing values untouched.
        if (name != null)
            action.putValue(Action.NAME, name);
        if (description != null)
            action.putValue(Action.SHORT_DESCRIPTION, description);
        // A null or unfound icon path leaves SMALL_ICON as it was.
        Icon icon = loadIcon(iconKey);
        if (icon != null)
            action.putValue(Action.SMALL_ICON, icon);
    }

    public static void setAction(Action action, String iconKey, String name, String description) {
        configureAction(action, iconKey, name, description);
    }

    public static void initNamedAction(Action action, String iconKey, String name, String description) {
        configureAction(action, iconKey, name, description);
    }

    public static void initAction(Action action, String key) {
        // Sets only the name, from the key's text in sentence case; the description and icon stay
        // as they were.
        configureAction(action, null, localize(key, TextCase.Sentence), null);
    }

    public static void setupAction(Action action, String key) {
        initAction(action, key);
    }

    public static void bind(Action action, String key) {
        initAction(action, key);
    }

    public static void bindLabel(Action action, String label) {
        configureAction(action, null, label, null);
    }

    public static void attach(Action action, String key) {
        initAction(action, key);
    }

    public static void register(Action action) {
        // With every argument null, configureAction sets no property.
        configureAction(action, null, null, null);
    }

    // ---- guard keys

    public static Messages2[] getGuardKeys() {
        // Each guard-key method below returns the shared array itself or stores the passed array
        // in its place, with no copy; clear, reset, verify and release store their argument just
        // as set does.
        return guardKeys;
    }

    public static void setGuardKeys(Messages2[] keys) {
        guardKeys = keys;
    }

    public static Messages2[] getFlags() {
        return guardKeys;
    }

    public static void setFlags(Messages2[] keys) {
        guardKeys = keys;
    }

    public static Messages2[] getCache() {
        return guardKeys;
    }

    public static Messages2[] getDefaults() {
        return guardKeys;
    }

    public static Messages2[] getFlagStore() {
        return guardKeys;
    }

    public static Messages2[] getInstance() {
        return guardKeys;
    }

    public static Messages2[] getOverrides() {
        return guardKeys;
    }

    public static Messages2[] getPending() {
        return guardKeys;
    }

    public static Messages2[] getSettings() {
        return guardKeys;
    }

    public static Messages2[] current() {
        return guardKeys;
    }

    public static void clear(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void register(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void reset(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void setKeys(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void store(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void verify(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void set(Messages2[] keys) {
        guardKeys = keys;
    }

    public static void release(Messages2[] keys) {
        guardKeys = keys;
    }
}
