/*
 * Resolves a help or documentation target to a local file or a remote address and opens it in the
 * system browser. Local resolution goes through a lazily loaded index, fixed path patterns under a
 * base directory and a table of candidate paths keyed by link. If that fails it falls back to a
 * reachable remote base URL, and then to one fixed file. Opening tries the desktop browse action
 * first, then a platform launch command after an HTTP check. The class shares static state across
 * calls: base directory, loaded index, per-directory index cache, handled keys and flags. Public
 * entry points set the base directory before any lookup reads it.
 */
package app.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class BrowserLauncher {

    /**
     * Table of every text the class uses (file names, patterns, log texts, commands), read by
     * index everywhere below and filled once in the static initializer.
     */
    private static final String[] strings;

    static {
        // Sized 169 because the indices used in this class run up to 168.
        String[] decoded = new String[169];
        int offset = 0;
        // Clears the flags before any method can read them.
        setFlags(null);
        String input = "";
        int count = input.length();
        char blockSize = 10;
        // Starts at -1 so that the first increment in the loop reads from index 0.
        int position = -1;
        int mask = 119;
        boolean lastPart = false;

        // Each pass transforms one block into one table entry; after a block, the character at the
        // next position gives the next block's length.
        while (count > 0) {
            position += 1;
            String block = input.substring(position, position + blockSize);
            char[] chars = block.toCharArray();
            int index = 0;
            do {
                int keyValue;
                // The index modulo 7 picks one of seven key values, each combined with the current
                // mask by XOR.
                switch (index % 7) {
                    case 0:
                        keyValue = 32;
                        break;
                    case 1:
                        keyValue = 104;
                        break;
                    case 2:
                        keyValue = 98;
                        break;
                    case 3:
                        keyValue = 109;
                        break;
                    case 4:
                        keyValue = 35;
                        break;
                    case 5:
                        keyValue = 90;
                        break;
                    default:
                        keyValue = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ keyValue));
                index += 1;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            decoded[offset++] = new String(chars).intern();

            position += blockSize;
            // More input remains, so the next block length is read from it and the loop repeats.
            if (position < count) {
                blockSize = input.charAt(position);
                continue;
            }
            // Both inputs are consumed, so the table is complete.
            if (lastPart) {
                break;
            }
            // switch to the second encoded part
            input = "";
            count = input.length();
            // The second input has its own first block length and mask; lastPart ends the loop
            // once it is exhausted.
            blockSize = 27;
            position = -1;
            mask = 22;
            lastPart = true;
        }

        strings = decoded;
        // Starts empty; openOnce adds to it and reset leaves it untouched.
        launchedKeys = new HashSet<>();

        // Each row starts with a link key; the remaining elements are relative paths under
        // baseDir, which resolveFile tries in order when the link matches the key.
        String[][] candidates = new String[][] {
            { strings[64], strings[3] },
            { strings[48], strings[144] },
            { strings[1], strings[13] },
            { strings[118], strings[19], strings[130] },
            { strings[41], strings[137], strings[38] },
            { strings[113], strings[14], strings[132] },
            { strings[66], strings[139], strings[89] },
            { strings[55], strings[39] },
            { strings[16], strings[167], strings[155] },
            { strings[112], strings[138], strings[147] },
            { strings[146], strings[28], strings[5] },
            { strings[150], strings[106], strings[74] },
            { strings[23], strings[117], strings[15] },
            { strings[56], strings[127] },
            { strings[72], strings[46] },
            { strings[152], strings[69], strings[101] },
            { strings[141], strings[162] },
            { strings[111], strings[32] },
            { strings[90], strings[164], strings[77] },
            { strings[70], strings[134] },
            { strings[160], strings[124] },
            { strings[159], strings[99] },
            { strings[104], strings[95] },
            { strings[98], strings[148] },
            { strings[110], strings[59] },
            { strings[121], strings[153] },
            { strings[161], strings[156] },
            { strings[75], strings[11] },
            { strings[37], strings[8] },
            { strings[96], strings[42] },
            { strings[122], strings[68] },
            { strings[135], strings[168] },
            { strings[76], strings[30] },
            { strings[47], strings[31] },
            { strings[49], strings[35] },
            { strings[36], strings[12] },
            { strings[50], strings[60] },
            { strings[51], strings[53] },
            { strings[29], strings[52] },
            { strings[125], strings[61] },
            { strings[165], strings[92] },
            { strings[151], strings[115] },
            { strings[62], strings[81] }
        };
        candidatePaths = candidates;

        // Stays null until a public entry point sets it from Messages2.getBaseDir().
        baseDir = null;
        manifestCache = new HashMap<>();
    }

    /**
     * Read into a local at the start of several methods; a non-null value makes them take their
     * alternate branches. Set by setFlags and by openOnce.
     */
    private static int[] flags;
    /**
     * Concatenated uri+linkUri keys already handled by openOnce, so each pair is processed at most
     * once per run.
     */
    private static Set<String> launchedKeys;

    private static File baseDir;
    /**
     * Loaded lazily by resolveFile from a local file or by openFromRemote from a URL. Whichever
     * loads first is then used by both until reset.
     */
    private static PropertyIndex manifest;

    private static final String[][] candidatePaths;

    /**
     * Per-directory indexes used by open, keyed by the target string exactly as passed in.
     */
    private static final Map<String, PropertyIndex> manifestCache;

    /**
     * Drops the base directory and all loaded indexes so the next call reads them again. Handled
     * keys and flags are kept.
     */
    public static void reset() {
        baseDir = null;
        manifest = null;
        manifestCache.clear();
    }

    /**
     * Lookup order: the index entry for the directory, two path patterns built from the directory,
     * the index entry for the link, then the candidate table rows for the link. The first existing
     * file wins; null means nothing was found.
     */
    private static NamedFile resolveFile(String directory, String linkUri)
    throws IOException {
        int[] local = getFlags();

        String opcode;
        File candidate;

        // A load failure is shown in a dialog and leaves manifest null, so the next call tries to
        // load it again.
        if (manifest == null) {
            try {
                candidate = new File(baseDir, strings[17]);
                if (candidate.exists()) {
                    manifest = PropertyIndex.load(candidate);
                }
            }
            catch (IOException exc) {
                Dialogs.showException(Messages2.getMessage(strings[26]), exc);
            }
        }

        if (manifest != null) {
            opcode = manifest.lookup(directory);
            if (opcode == null) {
                // A directory with no index entry falls back to one fixed entry.
                opcode = strings[105];
            }
            if (opcode != null) {
                String prefix = opcode;
                // 35 is '#'. Since divider must be positive, a leading '#' is not split off. For
                // example, "guide/page.html#intro" gives the file "guide/page.html" and the name
                // "#intro", with the '#' kept.
                int divider = opcode.lastIndexOf(35);
                if (divider > 0) {
                    prefix = opcode.substring(0, divider);
                }

                candidate = new File(baseDir, prefix);
                // Used only when the file part exists; otherwise the pattern lookups follow.
                if (candidate.exists()) {
                    if (divider > 0) {
                        return new NamedFile(candidate, opcode.substring(divider));
                    }
                    else {
                        return new NamedFile(candidate);
                    }
                }
            }
        }

        // Fixed patterns with the directory substituted, tried in order.
        candidate = new File(baseDir, Messages2.format(strings[114], directory));
        if (candidate.exists()) {
            return new NamedFile(candidate);
        }

        candidate = new File(baseDir, Messages2.format(strings[82], directory));
        if (candidate.exists()) {
            return new NamedFile(candidate);
        }

        // Every later step needs the link.
        if (linkUri == null) {
            return null;
        }

        if (manifest != null) {
            opcode = manifest.lookup(linkUri);
            if (opcode != null) {
                candidate = new File(baseDir, Messages2.format(strings[119], opcode));
                if (candidate.exists()) {
                    return new NamedFile(candidate);
                }
            }
        }

        // Rows whose key differs from linkUri are skipped. In a matching row, the first existing
        // path is returned.
        for (String[] entry : candidatePaths) {
            if ( !entry[0].equals(linkUri) && (local == null)) {
            	continue;
            }
            for (int index = 1; index < entry.length; index++) {
                candidate = new File(baseDir, entry[index]);
                boolean exists = candidate.exists();
                if (local != null) {
                    // probe the same entry again from its first path
                    index = 0;
                	continue;
                }
                if (exists) {
                    return new NamedFile(candidate);
                }
                if (local != null) {
                	break;
                }
            }
            if (local != null) {
            	break;
            }
        }

        return null;
    }

    /**
     * Used by openResolved when resolveFile finds nothing: four fixed names under baseDir are
     * checked in order, and the first that exists is returned.
     */
    private static File findBaseFile() {
        File file = new File(baseDir, strings[2]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[20]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[103]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[149]);
        if (file.exists()) {
            return file;
        }

        return null;
    }

    /**
     * Last local resort for tryOpen: one fixed name under baseDir, or null.
     */
    private static File findLegacyFile() {
        File file = new File(baseDir, strings[25]);
        if (file.exists()) {
            return file;
        }
        else {
            return null;
        }
    }

    /**
     * Checks once per uri and link whether a local file resolves, and logs an event when none
     * does. It does not open anything.
     */
    public static void openOnce(String uri, String linkUri) {
        getFlags();

        try {
            // Null parts become "null" in the key; for example, uri "x" with a null link gives
            // "xnull".
            String key = uri + linkUri;

            if (launchedKeys.contains(key)) {
                return;
            }
            // The key is recorded before resolving, so a failed pair is not retried.
            launchedKeys.add(key);

            baseDir = Messages2.getBaseDir();

            // A null result from resolveFile throws here when its file is read. The catch then
            // leads into the same logging as an unresolved file.
            File file = resolveFile(uri, linkUri).file;
            if (file != null) {
                return;
            }
        }
        catch (Exception ignored) {
            // ignore
        }

        Log.logEvent(strings[83], Messages2.getMessage(strings[131]),
                     uri);
        // With no flag store available, a five-element flags array is installed, which changes the
        // branches later methods take.
        if (Messages2.getFlagStore() == null) {
            setFlags(new int[5]);
        }
    }

    /**
     * Tries the local resolution, then the remote server, then the fixed legacy file, and returns
     * true at the first that succeeds. Any exception is logged and gives false.
     */
    public static boolean tryOpen(String uri, String linkUri) {
        boolean result;

        try {
            // Refreshed on every call, so a changed base directory takes effect without reset.
            baseDir = Messages2.getBaseDir();

            if (openResolved(uri, linkUri)) {
                return true;
            }

            if (openFromRemote(uri, linkUri)) {
                return true;
            }

            File fallback = findLegacyFile();
            if (fallback != null) {
                // The return value of openLocalFile is ignored; finding the legacy file is enough
                // for true.
                openLocalFile(fallback, uri);
                result = true;
            }
            else {
                result = false;
            }
        }
        catch (Exception exc) {
            Log.logError(exc);
            MessageLog.logLine(LogLevel.ERROR, strings[43] + exc);
            result = false;
        }

        return result;
    }

    /**
     * Opens the resolved file, or failing that the first fixed base file. The '#'-name from
     * resolveFile is passed on, so it can reach the browser through a redirect page.
     */
    private static boolean openResolved(String directory, String linkUri)
            throws IOException {
        int[] local = getFlags();

        File target;
        NamedFile resolved = resolveFile(directory, linkUri);
        target = (resolved == null) ? null : resolved.file;

        if (target == null) {
            target = findBaseFile();
        }

        // With nothing found and no directory given, the missing base directory path is logged as
        // a FileNotFoundException.
        if ((target == null) && (directory == null)) {
            MessageLog.logThrowable(
                new FileNotFoundException(baseDir.getAbsolutePath()));

            if (local == null) {
            	return false;
            }
        }

        if (target == null) {
            MessageLog.logFormatted(LogLevel.WARNING, strings[21],
                                    Messages2.getMessage(strings[93]),
                                    directory);
            return false;
        }

        String namedTarget = (resolved == null) ? null : resolved.name;

        return openLocalFileWith(target, namedTarget, directory);
    }

    /**
     * Needs a reachable base URL from configuration. An index fetched here is stored in the shared
     * field and later also used by resolveFile.
     */
    private static boolean openFromRemote(String directory, String linkUri) {
        String baseUrl = findReachableUrl(
            Messages2.getProperty(strings[44]));
        if (baseUrl == null) {
            return false;
        }

        if (manifest == null) {
            try {
                URL manifestUrl = new URL(baseUrl + strings[107]);
                manifest = PropertyIndex.load(manifestUrl);
            }
            catch (IOException ignored) {
                // ignore
            }
        }

        // The default page is used when no index could be loaded; otherwise the index entry for
        // the directory is formatted into the URL.
        String url = baseUrl + strings[7];
        if (manifest != null) {
            String opcode = manifest.lookup(directory);
            if (opcode == null) {
                opcode = strings[105];
            }
            url = Messages2.format(strings[10], baseUrl, opcode);
        }

        return launchUrl(url);
    }

    /**
     * Keeps letters, digits, '_' and '-', replaces '*' with a fixed string and drops everything
     * else; for example, "a.b c" becomes "abc".
     */
    private static String sanitizeName(String name) {
        int[] local = getFlags();

        StringBuilder buffer = new StringBuilder();

        for (char ch : name.toCharArray()) {
            if (ch == '*') {
                buffer.append(strings[63]);
            }
            if (ch == '_') {
                buffer.append(ch);
            }
            if (ch == '-') {
                buffer.append(ch);
            }
            if (Character.isLetterOrDigit(ch)) {
                buffer.append(ch);
            }
            if (local != null) {
            	break;
            }
        }

        return buffer.toString();
    }

    public static boolean openLink(String uri) {
        return openLinkWithQuery(uri, null);
    }

    /**
     * The query appears only in the log line; the address opened is the uri alone.
     */
    public static boolean openLinkWithQuery(String uri, String query) {
        Log.logValue(strings[71], uri + strings[108] + query);

        boolean result = false;

        try {
            // Unless the option is set, the desktop browse action is tried first; launchUrl runs
            // when it is skipped or reports false.
            if ( !Messages2.isOptionSet(strings[9])) {
                result = browseUri(new URI(uri));
            }
            if ( !result) {
                result = launchUrl(uri);
            }
        }
        catch (Exception exc) {
            // A malformed uri throws from the URI constructor and ends here, shown in a dialog
            // with the result left false.
            Dialogs.showException(uri, exc);
        }

        return result;
    }

    private static boolean openLocalFile(File target, String linkUri)
            throws IOException {
        return openLocalFileWith(target, null, linkUri);
    }

    /**
     * When the name looks like a web page reference, a temporary redirect page is opened instead
     * of the file itself. If writing that page fails, the error is logged and the plain file is
     * opened.
     */
    private static boolean openLocalFileWith(File target, String namedTarget,
                                             String linkUri)
            throws IOException {
        if (Messages2.isLogEnabled(strings[109])) {
            MessageLog.logLine(LogLevel.INFO,
                               strings[4] + target.getAbsolutePath());
        }

        File launchTarget = target;
        if (isWebPage(namedTarget)) {
            try {
                launchTarget = createRedirectPage(target, namedTarget,
                                                  linkUri);
            }
            catch (IOException exc) {
                Log.logError(exc);
            }
        }

        boolean result = false;
        if ( !Messages2.isOptionSet(strings[116])) {
            result = browseUri(launchTarget.toURI());
        }
        if ( !result) {
            result = launchUrl(launchTarget.toURI().toString());
        }

        return result;
    }

    /**
     * True when the name contains either of two fixed substrings; null is not a web page.
     */
    private static boolean isWebPage(String name) {
        if (name == null) {
            return false;
        }
        
        boolean result = name.contains(strings[24]) || name.contains(strings[22]);

        return result;
    }

    /**
     * The page embeds the file URI with the name appended, for example "file:/docs/page.html" plus
     * "#intro", together with the link text. It is written to a temp file that the JVM deletes on
     * exit.
     */
    private static File createRedirectPage(File target, String name,
                                           String uri) throws IOException {
        String url = target.toURI().toString();
        if (name != null) {
            url += name;
        }

        File tempFile = File.createTempFile(strings[94], strings[143]);
        tempFile.deleteOnExit();

        PrintWriter writer = new PrintWriter(tempFile);
        writer.println(strings[65]);
        writer.println(strings[34]);
        writer.println(strings[129] + url + strings[154]);
        writer.println(strings[136]);
        writer.println(strings[73]);
        writer.printf(strings[80], strings[6]);
        writer.printf(strings[86], url, uri);
        writer.println(strings[157]);
        writer.println(strings[18]);
        writer.close();

        return tempFile;
    }

    /**
     * Returns false when the desktop or its browse action is unsupported, so callers can fall
     * back. Returns true once browse returns without throwing.
     */
    private static boolean browseUri(URI uri) throws IOException {
        if ( !Desktop.isDesktopSupported()) {
            return false;
        }

        Desktop desktop = Desktop.getDesktop();
        if ( !desktop.isSupported(Desktop.Action.BROWSE)) {
            return false;
        }

        if (Messages2.isLogEnabled(strings[91])) {
            MessageLog.logLine(LogLevel.INFO, strings[40] + uri);
        }

        desktop.browse(uri);

        return true;
    }

    /**
     * First sends an HTTP request with a fixed method and launches only on status 200. The launch
     * then goes by platform: a reflective one-String static method on macOS, a built command on
     * Windows, or the first available open command elsewhere. True means the launch was started;
     * any failure is logged and gives false.
     */
    private static boolean launchUrl(String uri) {
        boolean result = false;

        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod(strings[78]);
            conn.connect();
            int statusCode = conn.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (Messages2.isLogEnabled(strings[109])) {
                    MessageLog.logLine(LogLevel.INFO,
                                       strings[45] + Platform.getOsName());
                }

                Runtime runtime;

                if (Platform.isMacOs()) {
                    // Loaded by name and invoked statically, so this class has no compile-time
                    // dependency on it.
                    Class<?> fileMgr = Class.forName(strings[57]);
                    Method openUrl;
                    openUrl = fileMgr.getDeclaredMethod(strings[79],
                                                        String.class);
                    openUrl.invoke(null, uri);
                    result = true;
                }
                else if (Platform.isWindows()) {
                    runtime = Runtime.getRuntime();
                    runtime.exec(buildCommand(strings[85], uri));
                    result = true;
                }
                else {
                    String command = findOpenCommand();
                    if (command == null) {
                        // Thrown into the catch below, so a system with no open command logs an
                        // error and returns false.
                        throw new Exception(strings[84]);
                    }

                    runtime = Runtime.getRuntime();
                    runtime.exec(new String[] { command, uri });
                    result = true;
                }
            }
            else
                if (Messages2.isLogEnabled(strings[109])) {
                    MessageLog.logLine(LogLevel.INFO,
                                       strings[0] + statusCode);
                }
        }
        catch (Exception exc) {
            MessageLog.logFormatted(LogLevel.ERROR, strings[54], uri, exc);
        }

        return result;
    }

    /**
     * Splits the prefix on whitespace. The argument becomes its own element when the prefix is
     * empty, blank or ends in whitespace; otherwise it is joined to the last token. For example,
     * "a b " gives [a, b, arg], and "a b=" gives [a, b=arg].
     */
    private static String[] buildCommand(String prefix, String argument) {
        List<String> parts = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(prefix);
        while (tokens.hasMoreTokens()) {
            parts.add(tokens.nextToken());
        }
        // The isEmpty check short-circuits, so charAt is never reached on an empty prefix.
        if (parts.isEmpty()
                || Character.isWhitespace(prefix.charAt(prefix.length() - 1))) {
            parts.add(argument);
        }
        else {
            int last = parts.size() - 1;
            parts.set(last, parts.get(last) + argument);
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Runs a fixed probe program with each candidate name in turn and waits for it. The first
     * candidate whose probe exits with 0 is returned, or null if none does.
     */
    private static String findOpenCommand()
            throws IOException, InterruptedException {
        String[] commands = new String[] { strings[140], strings[100], strings[87], strings[120], strings[97], strings[166] };
        int[] local = getFlags();
        int count = commands.length;
        int index = 0;

        while (index < count) {
            Runtime runtime = Runtime.getRuntime();
            String command = commands[index];

            Process proc =
                runtime.exec(new String[] { strings[123], command });
            int result;
            result = proc.waitFor();

            if (result == 0) {
                return command;
            }

            index++;
            if (local != null) {
            	break;
            }
        }

        return null;
    }

    /**
     * parts[0] is the target path and parts[1] an optional qualifier, so parts needs at least two
     * elements. kind and heading form the query. A web-style qualifier is opened as a link, a
     * package target through the local file server, and a file directly. A directory is mapped
     * through its own index to a page, with two default names as fallback. Exceptions are logged.
     */
    public static void open(String[] parts, String kind, String heading) {
        int[] local = getFlags();

        try {
            // With both kind and heading null, the query stays empty.
            String query = "";
            if (kind != null) {
                query += "" + kind + strings[133];
            }
            if (heading != null) {
                query += heading;
            }

            String target = parts[0];
            String qualifier = parts[1];

            if ((qualifier != null)
                    && (qualifier.startsWith(strings[145]) || qualifier
                        .startsWith(strings[27]))) {
                openLinkWithQuery(qualifier, query);
                return;
            }

            if (target == null) {
                return;
            }

            if (openPackageTarget(parts, query)) {
                return;
            }

            File file = new File(target);
            // Relative targets are resolved against the application root directory.
            if ( !file.isAbsolute()) {
                file = new File(Messages2.getRootDir(), target);
            }
            if ( !file.exists()) {
                return;
            }

            if (file.isFile()) {
                if (qualifier == null) {
                    openLocalFile(file, query);
                    if (local == null) {
                        return;
                    }
                }
                // The qualifier is passed as the name, so a web-page-like qualifier goes through a
                // redirect page.
                openLocalFileWith(file, qualifier, query);
                if (local == null) {
                    return;
                }
            }

            String path = kind;

            PropertyIndex index = manifestCache.get(target);
            // A failed load is shown in a dialog and not cached, so the next call tries again.
            if (index == null) {
                try {
                    index = PropertyIndex.load(new File(file, strings[58]));
                    manifestCache.put(target, index);
                }
                catch (Exception exc) {
                    Dialogs.showException(strings[58], exc);
                }
            }

            if (index != null) {
                path = mapPath(kind, index);
            }

            if ((path == null) || (path.length() == 0)) {
                // The first fixed default name is preferred; the second is checked only when the
                // first is missing.
                File defaultFile = new File(file, strings[33]);
                if ( !defaultFile.exists()) {
                    defaultFile = new File(file, strings[142]);
                }
                if (defaultFile.exists()) {
                    openLocalFile(defaultFile, query);
                }

                if (local == null) {
                	return;
                }
            }

            // The mapped path is relative to the target directory.
            openLocalFile(new File(file, path), query);
        }
        catch (Exception exc) {
            Log.logError(exc);
        }
    }

    /**
     * Accepts only targets that start with a fixed prefix and contain ':'. The text before the
     * first ':' is expanded to an alias, and the file server's port for it is looked up. A
     * negative port means no server. Any failure returns false, so open goes on with file
     * handling.
     */
    private static boolean openPackageTarget(String[] parts, String query) {
        boolean result;

        try {
            if ( !parts[0].startsWith(strings[163])) {
                return false;
            }

            int sep = parts[0].indexOf(':');
            if (sep < 0) {
                return false;
            }

            String alias = Messages2.expandName(parts[0].substring(0, sep));
            if ((alias == null) || (alias.length() == 0)) {
                return false;
            }

            String remainder = parts[0].substring(sep + 1);

            int port = FileServer.portFor(alias);
            if (port < 0) {
                return false;
            }

            // The remainder after ':' is formatted into a local address with the port, and the
            // qualifier is appended unchanged.
            String url = Messages2.format(strings[128], port, remainder);
            if (parts[1] != null) {
                url += parts[1];
            }

            openLinkWithQuery(url, query);
            result = true;
        }
        catch (Exception exc) {
            Log.logError(exc);
            result = false;
        }

        return result;
    }

    /**
     * Looks the key up and, when that finds nothing, strips the last dotted segment and tries
     * again. For example, "a.b.c" tries "a.b.c", then "a.b", then "a". A found path has
     * backslashes turned into slashes.
     */
    private static String mapPath(String key, PropertyIndex index) {
        String candidate = index.lookup(key);
        if ((candidate != null) && (candidate.length() > 0)) {
            return candidate.replace('\\', '/');
        }

        int dot = key.lastIndexOf('.');
        // Requiring dot > 0 means ".x" is not cut down to an empty key; it yields null.
        if (dot > 0) {
            return mapPath(key.substring(0, dot), index);
        }

        return null;
    }

    /**
     * Null or empty input gives null. Otherwise the base is tried as is, then with one fixed
     * substring replaced by another.
     */
    private static String findReachableUrl(String base) {
        if ((base == null) || base.isEmpty()) {
            return null;
        }

        String found = checkUrl(base);
        if (found != null) {
            return found;
        }

        String alternate = base.replace(strings[88], strings[126]);

        return checkUrl(alternate);
    }

    /**
     * Any response code counts as reachable, including error statuses; only an exception
     * (malformed, unreachable or non-HTTP address) gives null. The connection is closed in every
     * case.
     */
    private static String checkUrl(String urlStr) {
        HttpURLConnection conn = null;
        String result;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.getResponseCode();

            result = urlStr;
        }
        catch (Exception exc) {
            result = null;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Looks for a file in the config directory named from the target and the sanitized query,
     * shortening the query at its last '.' after each miss. For example, "a.b.c" tries "abc", then
     * "ab", then "a". After that the fixed fallback file is tried, and otherwise a warning is
     * logged. A null query throws in sanitizeName and returns false.
     */
    public static boolean openFromDirectory(String target, String query) {
        int[] local = getFlags();

        try {
            File configDir = Messages2.getConfigDir();
            if ( !configDir.exists() || !configDir.isDirectory()) {
                return false;
            }

            String remaining = query;
            while (true) {
                String sanitized = sanitizeName(remaining);

                String fileName = Messages2.format(strings[67], target, sanitized);
                File file = new File(configDir, fileName);

                int dot;
                if (file.exists()) {
                    // The result of opening the first existing file is returned directly; shorter
                    // names are not tried.
                    boolean opened = openLocalFile(file, query);
                    if (local == null) {
                        return opened;
                    }
                    dot = opened ? 1 : 0;
                }
                else {
                    // -1 once no dot is left, which ends the loop.
                    dot = remaining.lastIndexOf('.');
                }

                if ((dot >= 0) || (local != null)) {
                    remaining = remaining.substring(0, dot);
                    if (local == null) {
                        continue;
                    }
                }
                break;
            }

            File legacyFile = new File(configDir, strings[142]);
            if (legacyFile.exists()) {
                return openLocalFile(legacyFile, query);
            }
            MessageLog.logFormatted(LogLevel.WARNING,
                                    strings[158], target, query);
            return false;
        }
        catch (Exception exc) {
            MessageLog.logLine(LogLevel.ERROR, strings[102] + exc);
            return false;
        }
    }

    /**
     * Shared by every method that reads flags at entry; null selects their ordinary branches.
     */
    public static void setFlags(int[] flags) {
        BrowserLauncher.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

}
