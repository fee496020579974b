/*
 * Collects log messages from across the program and routes each one, by level, to the first
 * available sink: a config data node, standard output when silenced, an appended output file,
 * standard output when headless, or a Swing window built on first use. Message texts and keys come
 * from the messages array, which the static initializer fills once through unpack. The window uses
 * one of two layouts, three text tabs or a menu bar over a table, and log writes into whichever
 * one exists. Most public helpers wrap log through logLine. Several of them consult a reported*
 * set so that a value is reported only once, and some pass a value to recordEvent in place of
 * printing it.
 */
package app.ui;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class MessageLog {
    /**
     * When set, error messages are also mirrored to Log before level filtering. It is off by
     * default, as is infoEnabled, while warningEnabled starts on.
     */
    private static boolean errorEnabled;
    private static boolean warningEnabled = true;
    private static boolean infoEnabled;
    private static JMenuBar menuBar;
    private static JTable table;
    private static JFrame frame;
    private static JTabbedPane tabs;
    private static JTextArea errorArea;
    private static JTextArea warningArea;
    private static JTextArea infoArea;
    private static LogTableModel tableModel;
    private static PrintWriter writer;
    /**
     * Set by silence and cleared by setOutputFile. While it is set, log prints to standard output
     * even if a writer exists, and ensureWindow opens nothing.
     */
    private static boolean silent;
    /**
     * When non-null, log stores messages in this node instead of printing them, and recordEvent
     * stores events in it.
     */
    private static DataNode config;
    /**
     * Each reported* set remembers values already logged, so its method reports a value only once;
     * reportedNames is shared by logUniqueName and logUniqueType.
     */
    private static final Set<String> reportedNames;
    /**
     * Used by logUniqueCaller.
     */
    private static final Set<String> reportedTypes;
    private static final Set<String> reportedFields;
    private static final Set<String> reportedMethods;
    /**
     * Shared by logPairOnce and logOnce, keyed by the message text alone.
     */
    private static final Set<String> reportedPairs;
    /**
     * Used by logUniqueSeen.
     */
    private static final Set<String> reportedDeprecations;
    /**
     * Used by logDeprecated.
     */
    private static final Set<String> reportedCallers;
    private static final Set<String> reportedClasses;
    private static final Set<String> reportedWarnings;
    private static final Set<String> reportedOptions;
    /**
     * Node sets of traces that logStack has already printed; they are compared by set equality, so
     * order within a trace does not matter.
     */
    private static final Set<Set<ProjectNode>> seenTraces;
    /**
     * Scratch set reused by logStack to hold the first, second and last entry of the trace being
     * checked.
     */
    private static final Set<ProjectNode> currentTrace;
    /**
     * Threshold read by isLoggable; it is 2 by default and changed through setVerbosity.
     */
    private static int verbosity = 2;
    private static final String[] messages;

    static {
        // There are 75 slots; the second unpack starts at the index the first one returned, so
        // both packed strings fill one array.
        String[] decoded = new String[75];
        int count = unpack(decoded, 0, "", 20, 63);
        unpack(decoded, count, "", 13, 66);
        messages = decoded;
        config = null;
        reportedNames = new HashSet();
        reportedTypes = new HashSet();
        reportedFields = new HashSet();
        reportedMethods = new HashSet();
        reportedPairs = new HashSet();
        reportedDeprecations = new HashSet();
        reportedCallers = new HashSet();
        reportedClasses = new HashSet();
        reportedWarnings = new HashSet();
        reportedOptions = new HashSet();
        seenTraces = new HashSet();
        currentTrace = new HashSet();
    }

    // Splits a packed string into length-prefixed chunks, unmasks each one and stores it
    // from the given index on; returns the next free index.
    private static int unpack(String[] out, int index, String packed, int length, int key) {
        // An empty packed string stores nothing and returns the index unchanged.
        if (packed.isEmpty()) return index;
        // Character k of a chunk is unmasked with key ^ mask[k % 7], so the mask repeats every
        // seven characters.
        int[] mask = {5, 91, 117, 74, 113, 21, 12};
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            // Interning makes equal texts share one instance.
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The first chunk's length comes from the parameter; after that, each chunk's length
            // is the character just before it.
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static void ensureWindow() {
        // No window is built when output is silenced or the runtime is headless.
        if (silent || GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Any exception while building or showing the window is swallowed; log then finds its
        // target null and falls back to standard error.
        try {
            // The frame and its layout are built only once; later calls just configure the frame
            // and show it again.
            if (frame == null) {
                frame = Messages2.createFrame(Messages2.format(messages[42], Edition.getEditionName()), (GraphicsConfiguration) null);
                // If createFrame yields null, no layout is built, and tabs and table stay null.
                if (frame == null) {
                    return;
                }
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowCloser());
                // The Dates check picks the layout: three text tabs or a menu bar over a table.
                if (Dates.isAfter(2021, 2)) {
                    addTabs();
                } else {
                    addMenuAndTable();
                }
            }
            WindowHelper.configureFrame(frame);
            frame.setVisible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Tabs are added in the order error, warning, info, so indexes 0, 1 and 2 match the
     * setSelectedIndex calls in log. The info area starts with text formatted from the edition
     * name and today's date, and the info tab is selected first.
     */
    private static void addTabs() {
        tabs = new JTabbedPane();
        frame.getContentPane().add(tabs);
        errorArea = new JTextArea();
        tabs.add(Messages2.getMessage(messages[2]), new JScrollPane(errorArea));
        warningArea = new JTextArea();
        tabs.add(Messages2.getMessage(messages[19]), new JScrollPane(warningArea));
        infoArea = new JTextArea(Messages2.format(messages[17], Edition.getEditionName(), Dates.today()));
        tabs.add(Messages2.getMessage(messages[67]), new JScrollPane(infoArea));
        tabs.setSelectedIndex(2);
    }

    private static void addMenuAndTable() {
        menuBar = new JMenuBar();
        // These four items must stay the first four components of the bar in this order, because
        // logLine reads them by index 0 to 3.
        addMenuItem(menuBar, messages[45], new LogClearAction());
        addMenuItem(menuBar, messages[4], new SaveAction());
        addMenuItem(menuBar, messages[23], new CopyAction());
        addMenuItem(menuBar, messages[16], new ExitAction());
        // Glue after the items pushes anything added later to the right edge.
        menuBar.add(Box.createHorizontalGlue());
        frame.setJMenuBar(menuBar);
        tableModel = new LogTableModel();
        table = new JTable(tableModel);
        // Row height comes from the scaled look-and-feel height, and refreshLayout reapplies it.
        int rows = LookAndFeelConfig.getScaledHeight();
        table.setRowHeight(rows);
        frame.add(new JScrollPane(table));
        TableBindings.bindSelection(table, new SelectionListener(null));
        TableBindings.bindSort(table, new SortListener(null));
        table.setTableHeader(null);
        table.setShowGrid(false);
        TableColumnModel columns = table.getColumnModel();
        // Equal minimum, maximum and preferred widths pin the level column at 50 pixels, while the
        // message column only prefers 500 and takes the remaining space.
        columns.getColumn(tableModel.COLUMN_LEVEL).setMinWidth(50);
        columns.getColumn(tableModel.COLUMN_LEVEL).setMaxWidth(50);
        columns.getColumn(tableModel.COLUMN_LEVEL).setPreferredWidth(50);
        columns.getColumn(tableModel.COLUMN_MESSAGE).setPreferredWidth(500);
        table.setDefaultRenderer(Color.class, new ColorCellRenderer());
        table.setDefaultRenderer(String.class, new ItemTypeRenderer(2));
    }

    static JFrame getFrame() {
        return frame;
    }

    static JTable getTable() {
        return table;
    }

    private static void addMenuItem(JMenuBar bar, String message, ActionListener listener) {
        JMenuItem item = new JMenuItem(message);
        item.addActionListener(listener);
        bar.add(item);
    }

    /**
     * A value that is not an integer is ignored, which keeps the previous verbosity and leaves Log
     * untouched.
     */
    static void setVerbosity(String value) {
        try {
            verbosity = Integer.parseInt(value);
            Log.setVerbosity(verbosity);
        } catch (NumberFormatException e) {
        }
    }

    public static void log(LogLevel level, String msg) {
        // Mirroring to Log happens before the verbosity check, so a mirrored message is sent even
        // if log then drops it.
        if (errorEnabled && level == LogLevel.ERROR) {
            Log.log(messages[60], (Object) msg);
        }
        if (warningEnabled && level == LogLevel.WARNING) {
            Log.log(messages[6], (Object) msg);
        }
        if (infoEnabled && level == LogLevel.INFO) {
            Log.log(messages[20], (Object) msg);
        }
        if (isLoggable(level)) {
            return;
        }
        // With a config node, messages go only there: blank ones are skipped, and the rest are
        // trimmed and stored under the key that also titles that level's tab.
        if (config != null) {
            if (TextUtil.isBlank(msg)) {
                return;
            }
            String trimmed = msg.trim();
            if (level == LogLevel.ERROR) {
                config.putPair(messages[2], null, trimmed);
                return;
            }
            if (level == LogLevel.WARNING) {
                config.putPair(messages[19], null, trimmed);
                return;
            }
            if (level == LogLevel.INFO) {
                config.putPair(messages[67], null, trimmed);
            }
            return;
        }
        // The order matters: silence wins over an output file, and an output file wins over a
        // headless console.
        if (silent) {
            System.out.print(msg);
            return;
        }
        if (writer != null) {
            // Flushing after every message keeps the file current.
            writer.print(msg);
            writer.flush();
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.print(msg);
            return;
        }
        try {
            if (frame == null) {
                ensureWindow();
            }
            // Without a table the window shows one text tab per level
            if (tableModel == null) {
                if (level == LogLevel.ERROR) {
                    errorArea.append(msg);
                    tabs.setSelectedIndex(0);
                } else if (level == LogLevel.WARNING) {
                    warningArea.append(msg);
                    tabs.setSelectedIndex(1);
                } else if (level == LogLevel.INFO) {
                    infoArea.append(msg);
                    tabs.setSelectedIndex(2);
                }
            }
            // In table mode each call becomes one table entry, so the trailing newline from
            // logLine arrives as its own entry.
            if (tableModel != null) {
                tableModel.addEntry(level, msg);
            }
        } catch (Exception e) {
            // Any failure writing to the window, including a layout that was never built, sends
            // the text to standard error instead.
            System.err.print(msg);
        }
    }

    // Returns true when the level lies below the verbosity threshold and the message is dropped
    private static boolean isLoggable(LogLevel level) {
        // Example: at the default verbosity 2, code 3 gives 2 < 2, which is false, so the message
        // is kept. After setVerbosity("1") the same code gives 1 < 2, which is true, so it is
        // dropped. Code 2 is dropped only at verbosity 0 or below, and code 4 or any other code
        // never is.
        switch (LevelMap.codes[level.ordinal()]) {
            case 2:
                return verbosity < 1;
            case 3:
                return verbosity < 2;
            case 4:
            default:
                return false;
        }
    }

    /**
     * Writes the message and then a separate newline through log. While a menu bar exists, every
     * call first relabels its first four items from Messages; a failed lookup or cast is passed to
     * Log and does not stop the message.
     */
    public static void logLine(LogLevel level, String message) {
        if (menuBar != null) {
            try {
                JMenuItem clearItem = (JMenuItem) menuBar.getComponent(0);
                clearItem.setText(Messages.getString(messages[27]));
                JMenuItem errorItem = (JMenuItem) menuBar.getComponent(1);
                errorItem.setText(Messages.getString(messages[2]));
                JMenuItem warningItem = (JMenuItem) menuBar.getComponent(2);
                warningItem.setText(Messages.getString(messages[19]));
                JMenuItem infoItem = (JMenuItem) menuBar.getComponent(3);
                infoItem.setText(Messages.getString(messages[67]));
            } catch (Exception e) {
                Log.log(e);
            }
        }
        log(level, message);
        log(level, "\n");
    }

    /**
     * Unlike logLine, no newline is added. A Throwable is written as its simple class name and
     * message; when Dialogs.isActive is false, its toString follows as well. Any other item is
     * written through toString, so a null item throws.
     */
    public static void logObject(LogLevel level, Object item) {
        boolean returnEarly = Dialogs.isActive();
        if (item instanceof Throwable) {
            Throwable throwable = (Throwable) item;
            log(level, Messages2.format(messages[22], throwable.getClass().getSimpleName(), throwable.getMessage()));
            if (returnEarly) {
                return;
            }
        }
        log(level, item.toString());
    }

    public static void add(LogLevel level, String message) {
        logLine(level, message);
    }

    public static void logText(LogLevel level, Object item) {
        logLine(level, item.toString());
    }

    /**
     * Ends in logText, so the throwable is written as its toString plus a newline at ERROR, and
     * wrapException takes the same path.
     */
    public static void logThrowable(Throwable error) {
        logText(LogLevel.ERROR, error);
    }

    public static void wrapException(IOException error) {
        logThrowable(error);
    }

    public static void logNewline(LogLevel level) {
        log(level, "\n");
    }

    public static void logFormatted(LogLevel level, String format, Object... args) {
        log(level, Messages2.format(format, args));
    }

    /**
     * Opens the file in append mode, so earlier content is kept.
     */
    public static void setOutputFile(File file) {
        try {
            writer = new PrintWriter(new FileOutputStream(file, true));
            // Silence is cleared because log checks it before the writer, so the file would
            // otherwise get no output. If opening fails, the exception is ignored and writer and
            // silent keep their old values.
            silent = false;
        } catch (Exception e) {
        }
    }

    public static void silence() {
        silent = true;
    }

    /**
     * Only the error and warning areas and the table are emptied; the info area and the reported*
     * sets keep their contents.
     */
    static void clear() {
        if (errorArea != null) errorArea.setText("");
        if (warningArea != null) warningArea.setText("");
        if (tableModel != null) tableModel.clear();
    }

    public static void flushLog() {
        if (writer != null) {
            writer.flush();
        }
    }

    public static void logErrorMessage(String detail) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[44], detail));
    }

    /**
     * This pattern repeats below: recordEvent stores the event and returns true whenever a config
     * node exists, so the formatted error line is written only when there is no config.
     */
    public static void logUnlessKnown(String message) {
        if (!recordEvent(Flags2.NAME_FLAG, messages[54], message)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[70], message));
        }
    }

    public static void logMissing(String item) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[29], item));
    }

    /**
     * With a source, the pair line is written, and the unsupported message follows only when
     * Dialogs.isSuppressed is true. Without a source, only the unsupported message is written.
     */
    public static void logFrom(Group4 source, String message) {
        boolean suppressed = Dialogs.isSuppressed();
        if (source != null) {
            logPair(source.getName(), message);
            if (!suppressed) {
                return;
            }
        }
        logUnsupported(message);
    }

    public static void logPair(String category, String value) {
        // Category and value are joined with no separator before formatting.
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[69], category + "" + value));
    }

    public static void logUnsupported(String message) {
        if (!recordEvent(Flags2.MISSING_FLAG, messages[55], message)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[49], message));
        }
    }

    /**
     * Writes a header line and then optional detail lines. A negative count such as -1 leaves out
     * the count line, while 0 is still written.
     */
    public static void logCountWarning(String header, String replacement, int count) {
        logLine(LogLevel.WARNING, Messages2.formatMessage(messages[3], header));
        if (!TextUtil.isBlank(replacement)) {
            logFormatted(LogLevel.WARNING, messages[65], replacement);
        }
        if (count >= 0) {
            String countText = String.valueOf(count);
            logFormatted(LogLevel.WARNING, messages[63], Messages2.getMessage(messages[1]), countText);
        }
    }

    /**
     * Follows the layout of logCountWarning, with a key line in place of the replacement line.
     */
    public static void logDetailWarning(String header, ResourceKey key, int count) {
        logLine(LogLevel.WARNING, Messages2.formatMessage(messages[3], header));
        if (key != null) {
            logFormatted(LogLevel.WARNING, messages[63], Messages2.getMessage(messages[59]), key.toString());
        }
        if (count >= 0) {
            String countText = String.valueOf(count);
            logFormatted(LogLevel.WARNING, messages[63], Messages2.getMessage(messages[1]), countText);
        }
    }

    /**
     * Uses its own header and label texts; the attachment line appears only for a non-null
     * attachment.
     */
    public static void logAttachmentWarning(String header, Item3 attachment, int count) {
        logLine(LogLevel.WARNING, Messages2.formatMessage(messages[36], header));
        if (attachment != null) {
            logFormatted(LogLevel.WARNING, messages[57], Messages2.getMessage(messages[62]), attachment.toString());
        }
        if (count >= 0) {
            String countText = String.valueOf(count);
            logFormatted(LogLevel.WARNING, messages[63], Messages2.getMessage(messages[33]), countText);
        }
    }

    public static void logInvalid(String value) {
        if (!recordEvent(Flags2.METHOD_FLAG, messages[64], value)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[50], value));
        }
    }

    /**
     * The option is marked as reported before recordEvent runs, so it is recorded or logged only
     * on its first call.
     */
    public static void logUniqueOption(String option) {
        if (reportedOptions.add(option)) {
            if (!recordEvent(Flags2.OPTION_FLAG, messages[53], option)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[52], option));
            }
        }
    }

    public static void logUniqueName(String name) {
        if (reportedNames.add(name)) {
            if (!recordEvent(Flags2.TYPE_FLAG, messages[25], name)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[9], name));
            }
        }
    }

    /**
     * The type warning is written on every call with a non-blank typeName; only the error about
     * context is limited to once. That error shares reportedNames with logUniqueName, so a context
     * already passed there is not reported again.
     */
    public static void logUniqueType(String context, String typeName) {
        if (!TextUtil.isBlank(typeName)) {
            logFormatted(LogLevel.WARNING, messages[38], typeName, context);
        }
        if (reportedNames.add(context)) {
            if (!recordEvent(Flags2.TYPE_FLAG, messages[73], context)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[0], context));
            }
        }
    }

    public static void logFailure(String detail) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[32], detail));
    }

    /**
     * Only the first call for a given text logs, and recordEvent is never consulted.
     */
    public static void logNewWarning(String warning) {
        if (reportedWarnings.add(warning)) {
            logLine(LogLevel.WARNING, Messages2.formatMessage(messages[26], warning));
        }
    }

    public static void logUnknownVersion(String item) {
        if (!recordEvent(Flags2.CALLER_FLAG, messages[24], item)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[31], item));
        }
    }

    /**
     * Items containing a '-' (char code 45) are ignored entirely.
     */
    public static void logBadName(String item) {
        if (item.indexOf(45) >= 0) {
            return;
        }
        if (!recordEvent(Flags2.OPTION_TAG_FLAG, messages[46], item)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[61], item));
        }
    }

    public static void logRejected(String reason) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[35], reason));
    }

    /**
     * Writes the message, then for an IniElement its name and one line per attribute. The node's
     * toString is skipped for an IniElement unless Dialogs.isSuppressed is true. In that case
     * output stops after the first attribute, or, when there are no attributes, ends with
     * toString. Other nodes are followed by their toString, so node must not be null.
     */
    public static void logIssue(String message, Node node) {
        boolean returnEarly = Dialogs.isSuppressed();
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[39], message));
        if (node instanceof IniElement) {
            IniElement element = (IniElement) node;
            logLine(LogLevel.ERROR, node.getName());
            for (Map.Entry<String, String> entry : element.getAttributes().entrySet()) {
                logFormatted(LogLevel.ERROR, messages[68], entry.getKey(), entry.getValue());
                if (returnEarly) {
                    return;
                }
            }
            if (!returnEarly) {
                return;
            }
        }
        logLine(LogLevel.ERROR, node.toString());
    }

    /**
     * Same once-only pattern as logUniqueName, keyed by reportedFields.
     */
    public static void logUniqueField(String value) {
        if (reportedFields.add(value)) {
            if (!recordEvent(Flags2.REFERENCE_FLAG, messages[48], value)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[40], value));
            }
        }
    }

    /**
     * Same once-only pattern, keyed by reportedMethods.
     */
    public static void logUniqueMethod(String method) {
        if (reportedMethods.add(method)) {
            if (!recordEvent(Flags2.FIELD_FLAG, messages[12], method)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[43], method));
            }
        }
    }

    /**
     * Same once-only pattern, keyed by reportedTypes.
     */
    public static void logUniqueCaller(String caller) {
        if (reportedTypes.add(caller)) {
            if (!recordEvent(Flags2.PAIR_FLAG, messages[7], caller)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[51], caller));
            }
        }
    }

    /**
     * With a source, the pair is logged once, and logOnce follows when Dialogs.isActive is false.
     * Both share reportedPairs keyed by value, so that follow-up writes nothing. For example,
     * logSourced(g, "x") logs the pair and adds "x", and logOnce("x") then returns silently.
     */
    public static void logSourced(Group4 source, String value) {
        boolean returnEarly = Dialogs.isActive();
        if (source != null) {
            logPairOnce(source.getName(), value);
            if (returnEarly) {
                return;
            }
        }
        logOnce(value);
    }

    /**
     * Deduplication uses txt alone, so the same text under a different grp is not logged again.
     */
    public static void logPairOnce(String grp, String txt) {
        if (reportedPairs.add(txt)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[21], grp + "" + txt));
        }
    }

    private static void logOnce(String message) {
        if (reportedPairs.add(message)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[5], message));
        }
    }

    public static void logNotFound(String message) {
        if (!recordEvent(Flags2.TRACE_FLAG, messages[34], message)) {
            logLine(LogLevel.ERROR, Messages2.formatMessage(messages[15], message));
        }
    }

    public static void logUnresolved(String item) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[47], item));
    }

    /**
     * Delegates to logPair, so this form is not limited to once.
     */
    public static void logUnresolved(String source, String item) {
        logPair(source, item);
    }

    public static void logSkipped(String item) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[18], item));
    }

    /**
     * Same once-only pattern, keyed by reportedCallers.
     */
    public static void logDeprecated(String source) {
        if (reportedCallers.add(source)) {
            if (!recordEvent(Flags2.DEPRECATED_FLAG, messages[72], source)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[28], source));
            }
        }
    }

    /**
     * Same once-only pattern, keyed by reportedClasses.
     */
    public static void logUniqueClass(String cls) {
        if (reportedClasses.add(cls)) {
            if (!recordEvent(Flags2.SEEN_FLAG, messages[66], cls)) {
                logLine(LogLevel.ERROR, Messages2.formatMessage(messages[56], cls));
            }
        }
    }

    public static void logOverflow(String message) {
        logLine(LogLevel.ERROR, Messages2.formatMessage(messages[58], message));
    }

    /**
     * Goes straight to Log, bypassing the levels, sinks and window of log.
     */
    public static void logUniqueSeen(String name) {
        if (reportedDeprecations.add(name)) {
            Log.log(Messages2.formatMessage(messages[41], name));
        }
    }

    /**
     * Sums getCount over non-null items (counts 3, null and 4 give 7) and logs the total at INFO.
     * When Dialogs.isSuppressed is true and items is non-empty, it returns before logging
     * anything; an empty array logs 0 either way.
     */
    public static void logCount(String description, AppContext... items) {
        boolean returnEarly = Dialogs.isSuppressed();
        int total = 0;
        for (AppContext item : items) {
            if (returnEarly) {
                return;
            }
            if (item != null) {
                total += item.getCount();
            }
        }
        logFormatted(LogLevel.INFO, messages[8], description, Integer.valueOf(total));
    }

    public static boolean isSilent() {
        return silent;
    }

    public static boolean isWriting() {
        return writer != null;
    }

    public static void logStack(List<ProjectNode> stack) {
        boolean suppressed = Dialogs.isSuppressed();
        Iterator<ProjectNode> it = stack.iterator();
        // The scan stops at once when suppressed. Otherwise any external node ends the method with
        // no output, and only a stack with no external node goes on.
        while (true) {
            if (it.hasNext()) {
                ProjectNode node = it.next();
                boolean external = node.isExternal();
                if (suppressed) {
                    break;
                }
                if (external) {
                    return;
                }
                continue;
            }
            // currentTrace becomes the first, second and last entries. With fewer than two entries
            // a get throws partway through, and the set keeps what was added, such as just the
            // first entry.
            try {
                currentTrace.clear();
                currentTrace.add(stack.get(0));
                currentTrace.add(stack.get(1));
                currentTrace.add(stack.get(stack.size() - 1));
            } catch (Exception e) {
            }
            break;
        }
        // A trace whose node set was printed before is skipped; stacks with the same first, second
        // and last nodes count as one.
        if (seenTraces.contains(currentTrace)) {
            return;
        }
        // Long traces are shortened to first, second and last entry
        List<ProjectNode> path;
        if (stack.size() < 4 && !suppressed) {
            path = new ArrayList<>(stack);
        } else {
            path = new ArrayList<>();
            path.add(stack.get(0));
            path.add(stack.get(1));
            path.add(stack.get(stack.size() - 1));
        }
        // The first entry is appended again so the printed path ends where it began; the stack
        // must hold at least one entry.
        path.add(stack.get(0));
        // A fresh set is stored, so later reuse of currentTrace cannot alter it.
        Set<ProjectNode> trace = new HashSet<>(path);
        seenTraces.add(trace);
        StringBuilder stringBuilder = new StringBuilder(messages[74]);
        for (int i = 0; i < path.size(); i++) {
            // When suppressed, the method returns here after recording the trace, so nothing is
            // printed.
            if (suppressed) {
                return;
            }
            if (i > 0) {
                stringBuilder.append(messages[13]);
            }
            ProjectNode entry = path.get(i);
            String name = entry.getSimpleName();
            // Nodes with an empty simple name fall back to toString.
            if (name.isEmpty()) {
                name = entry.toString();
            }
            stringBuilder.append(name);
            // A marker follows the second name when entries were left out. A stack of 5 gives the
            // path a, b, e, a of size 4, and 6 > 4 adds it; a stack of 3 gives a, b, c, a, and 4 >
            // 4 is false.
            if (i == 1 && stack.size() + 1 > path.size()) {
                stringBuilder.append(messages[11]);
            }
        }
        logLine(LogLevel.INFO, stringBuilder.toString());
    }

    /**
     * Reapplies the current look and feel, row height and packing; it does nothing before the
     * frame exists.
     */
    public static void refreshLayout() {
        if (frame == null) return;
        SwingUtilities.updateComponentTreeUI(frame);
        int rows = LookAndFeelConfig.getScaledHeight();
        if (table != null) table.setRowHeight(rows);
        frame.pack();
    }

    public static void onReset() {
    }

    public static DataNode getConfig() {
        return config;
    }

    /**
     * Returns false only when there is no config node. Otherwise it appends an item holding the
     * category and both strings to the event node and returns true, which tells the log* callers
     * to skip their own output.
     */
    public static boolean recordEvent(int category, String planet, String galaxy) {
        if (config == null) {
            return false;
        }
        DataNode event = config.getNode(messages[10]);
        // A missing event node is replaced by a new one from DataNode.getMargin, which is stored
        // on config.
        if (event == null) {
            event = DataNode.getMargin();
            config.setValue(messages[30], event);
        }
        DataNode item = DataNode.getItems();
        item.setInt(messages[37], category);
        item.setValue(messages[14], (Object) planet);
        item.setValue(messages[71], (Object) galaxy);
        event.setData(item);
        return true;
    }

    /**
     * Once a frame is set, ensureWindow skips building, so no tabs or table are added to it.
     */
    static JFrame setFrame(JFrame newFrame) {
        frame = newFrame;
        return newFrame;
    }

    static LogTableModel getTableModel() {
        return tableModel;
    }
}
