/*
 * Routes error, warning, information and confirmation messages to whichever output fits the run. A
 * config node from MessageLog can capture the message, or it goes to standard output when logging
 * is silent or writing, to MessageLog when headless, or otherwise to a JOptionPane dialog. Error
 * paths first record the problem in ErrorLog and then display ErrorLog's last report. Shared
 * static state includes a text table built once by the static initializer, lazily cached
 * translated titles, a ring of recently seen warnings, a path suffix and a suppression flag.
 * applyDefaults is called before each JOptionPane call here so locale and UIManager entries are in
 * place.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

public class Dialogs {

    /**
     * Text table filled by the static initializer and read by fixed index throughout; slots the
     * initializer does not reach stay null, which applyDefaults checks for entry 32.
     */
    private static final String[] strings;
    /**
     * Translated titles are cached on first use by getErrorTitle and getInfoTitle.
     */
    private static String errorTitle;
    private static String infoTitle;
    /**
     * Appended after the path by concatWithSuffix; changed only through setSuffix.
     */
    private static String suffix;

    /**
     * Ten sets used by isRepeatedMessage as a ring; recentIndex names the set currently being
     * filled.
     */
    private static final Set<Object>[] recentMessages;
    private static int recentIndex;

    /**
     * Two translated button labels for confirmYesNo, built on first call; the second one is the
     * preselected default.
     */
    private static Object[] choices;
    private static String confirmText;

    /**
     * Read only through isSuppressed and isActive.
     */
    private static boolean suppressed;

    static {
        String[] ss = new String[35];
        int idx = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first entry; each later length is read from the character just before its
        // entry.
        char width = 2;
        int pos = -1;
        // Key 95 marks the first run; switching to 1 when it ends makes the else-if branch fire
        // only once, so the loop stops after the second run.
        int key = 95;

        setSuppressed(false);
        // Decodes two packed runs of strings; every entry after the first is preceded by its length
        while (dataLength > 0) {
            // Steps over the length character. For example, with width 2 the first entry occupies
            // positions 0 and 1, its successor's length sits at 2, and that entry starts at 3.
            pos++;
            char[] buf = data.substring(pos, pos + width).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the run key combined with one of seven constants
                // chosen by its position modulo 7.
                buf[i] = (char) (buf[i] ^ (key ^ (i % 7 == 0
                        ? 50 : i % 7 == 1 ? 40 : i % 7 == 2 ? 32 : i % 7 == 3
                        ? 87 : i % 7 == 4 ? 57 : i % 7 == 5 ? 17 : 75)));
                i++;
            } while (i < buf.length);
            ss[idx++] = new String(buf).intern();
            pos += width;
            if (pos < dataLength) {
                width = data.charAt(pos);
            }
            else if (key == 95) {
                data = "";
                dataLength = data.length();
                width = 15;
                pos = -1;
                key = 1;
            }
            else {
                break;
            }
        }
        strings = ss;

        suffix = "";

        recentIndex = 0;
        recentMessages = new Set[10];
        // Every slot gets its own set, so isRepeatedMessage never meets a null.
        for (int i = 0; i < recentMessages.length; i++)
            recentMessages[i] = new HashSet<>();
    }

    /**
     * Sets the JOptionPane default locale from Messages. If table entry 32 is present, it also
     * installs one literal and three translated UIManager values.
     */
    public static void applyDefaults() {
        JOptionPane.setDefaultLocale(Messages.getLocale());
        // Returns early with only the locale set when this entry was never filled.
        if (strings[32] == null)
            return;
        UIManager.put(strings[32], strings[10]);
        UIManager.put(strings[7], Messages2.translate(strings[28]));
        UIManager.put(strings[8], Messages2.translate(strings[0]));
        UIManager.put(strings[17], Messages2.translate(strings[16]));
    }

    private static String getErrorTitle() {
        if (errorTitle == null)
            errorTitle = Messages2.translate(strings[2]);
        return errorTitle;
    }

    private static String getInfoTitle() {
        if (infoTitle == null)
            infoTitle = Messages2.translate(strings[31]);
        return infoTitle;
    }

    public static void setSuffix(String value) {
        // A null value is ignored, and so is any value while the feature flag at table entry 3 is
        // on; in both cases the previous suffix remains.
        if (value == null || FeatureFlags.isEnabled(strings[3])) return;
        suffix = value;
    }

    public static String getSuffix() {
        return suffix;
    }

    private static void showMessage(GraphicsConfiguration configuration, String title, String message, int type) {
        showMessage(Messages2.parentOf(configuration), title, message, type);
    }

    /**
     * Checks in a fixed order: config capture, unlocked edition, console output, headless logging,
     * then a dialog. The type codes 0, 2 and 1 are JOptionPane's error, warning and information
     * types; any other value keeps an empty prefix and INFO level.
     */
    private static void showMessage(Component parent, String title, String message, int type) {
        if (message == null)
            message = strings[9];

        DataNode config = MessageLog.getConfig();
        // When a config node exists, the message is stored there as a pair and nothing is printed
        // or shown. This happens before the edition check.
        if (config != null) {
            config.putPair(strings[12], title, message);
            return;
        }

        // An unlocked edition produces no output at all for these messages.
        if (Edition.isUnlocked()) return;

        String prefix = "";
        LogLevel level = LogLevel.INFO;
        if (type == 0) {
            prefix = Messages2.translate(strings[2]);
            level = LogLevel.ERROR;
        }
        if (type == 2) {
            prefix = Messages2.translate(strings[11]);
            level = LogLevel.WARNING;
        }
        if (type == 1) {
            prefix = Messages2.translate(strings[19]);
            level = LogLevel.INFO;
        }

        // Console form: the title, then prefix plus separator plus message, then a blank line.
        if (MessageLog.isSilent() || MessageLog.isWriting()) {
            System.out.println(title);
            System.out.println(prefix + strings[27] + message);
            System.out.println();
            return;
        }

        if (GraphicsEnvironment.isHeadless()) {
            MessageLog.logNewline(level);
            MessageLog.logLine(level, title);
            MessageLog.logLine(level, message);
            MessageLog.logNewline(level);
            return;
        }

        Object span = message;
        // A 51-character message becomes a wrapping, read-only 60-column text area, while a
        // 50-character one is passed as a plain string. Setting the width before display gives
        // word wrap a width to break against.
        if (message != null && message.length() > 50) {
            JTextArea area = new JTextArea(message);
            area.setColumns(60);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setSize(area.getPreferredSize().width, 1);
            area.setEditable(false);
            span = area;
        }

        applyDefaults();
        JOptionPane.showMessageDialog(parent, span, title, type, Edition.getIcon());
    }

    public static void showError(String title, Throwable throwable) {
        showError((Component) null, title, throwable);
    }

    /**
     * The first extra part serves as the title. An empty array or a null first part throws, the
     * catch handles it, and the default error title is used instead.
     */
    public static void reportError(Throwable throwable, Object... parts) {
        String title;
        try {
            title = parts[0].toString();
        }
        catch (Exception ignored) {
            title = getErrorTitle();
        }

        ErrorLog.record(throwable, title, formatErrorMessage(title, throwable), parts);
        // ErrorLog.record must run first, since the dialog shows the report it produces.
        showMessage((Component) null, title, ErrorLog.getLastReport(), 0);
    }

    /**
     * The parent window comes from the session's window stack, and the session itself is passed to
     * ErrorLog.record.
     */
    public static void showError(Session session, String title, Throwable throwable) {
        if (title == null)
            title = getErrorTitle();

        // Despite its name, this holds the message text from getMessageText, not a title.
        String fullTitle = formatErrorMessage(title, throwable);
        Window window = WindowNavigator.peekWindow(session);
        ErrorLog.record(throwable, title, fullTitle, session);
        showMessage(window, title, ErrorLog.getLastReport(), 0);
    }

    public static void showError(Component parent, String title, Throwable throwable) {
        if (title == null)
            title = getErrorTitle();

        String fullTitle = formatErrorMessage(title, throwable);
        ErrorLog.record(throwable, title, fullTitle);
        showMessage(parent, title, ErrorLog.getLastReport(), 0);
    }

    public static void showError(GraphicsConfiguration configuration, String title, Throwable throwable) {
        if (title == null)
            title = getErrorTitle();

        String fullTitle = formatErrorMessage(title, throwable);
        ErrorLog.record(throwable, title, fullTitle);
        showMessage(configuration, title, ErrorLog.getLastReport(), 0);
    }

    /**
     * Errors and other non-Exception throwables have their class logged. A feature flag enables
     * printing the stack trace. The returned text comes from getMessageText.
     */
    private static String formatErrorMessage(String title, Throwable throwable) {
        if (!(throwable instanceof Exception))
            Log.write(strings[1], throwable.getClass());
        if (FeatureFlags.isEnabled(strings[18]))
            throwable.printStackTrace();

        return getMessageText(throwable);
    }

    public static void showErrorMessage(String title, String message) {
        showErrorMessage((Component) null, title, message);
    }

    public static void showErrorMessage(Session session, String title, String message) {
        showErrorMessage(WindowNavigator.peekWindow(session), title, message);
    }

    public static void showErrorMessage(GraphicsConfiguration configuration, String title, String message) {
        showErrorMessage(Messages2.parentOf(configuration), title, message);
    }

    public static void showErrorMessage(Component parent, String title, String message) {
        if (title == null)
            title = getErrorTitle();
        // A null throwable makes ErrorLog record a message-only report.
        ErrorLog.record(null, title, message);
        showMessage(parent, title, ErrorLog.getLastReport(), 0);
    }

    public static void showException(String title, Exception exception) {
        showException((Component) null, title, exception);
    }

    public static void showException(Session session, String title, Exception exception) {
        showException(WindowNavigator.peekWindow(session), title, exception);
    }

    public static void showException(GraphicsConfiguration configuration, String title, Exception exception) {
        showException(Messages2.parentOf(configuration), title, exception);
    }

    /**
     * Checked exceptions and DateTimeParseException are logged and shown directly with the given
     * parent. Other runtime exceptions go through showError(String, Throwable), which records them
     * in ErrorLog and shows the report with a null parent.
     */
    public static void showException(Component parent, String title, Exception exception) {
        if (!(exception instanceof RuntimeException) || exception instanceof DateTimeParseException) {
            if (FeatureFlags.isEnabled(strings[25]))
                exception.printStackTrace();

            if (title == null)
                title = getErrorTitle();

            String message = getMessageText(exception);
            MessageLog.logFormatted(LogLevel.ERROR, strings[20], title, message);
            showMessage(parent, title, message, 0);
        }
        else showError(title, exception);
    }

    public static void showParseError(GraphicsConfiguration configuration, String title, ParseException2 exception) {
        String detail = exception.getDetail();
        String reason = exception.getReason();
        // Without a detail only the reason is shown; otherwise detail and reason are joined by a
        // single space.
        showErrorMessage(configuration, title, detail == null ? reason : detail + " " + reason);
    }

    public static void showOpenError(GraphicsConfiguration configuration, String title, ArchiveOpenException exception) {
        showException(configuration, title, exception);
    }

    public static void showFailure(String message, String title) {
        showFailure((Component) null, message, title);
    }

    /**
     * Overloads with the session or parent in second place just reorder the arguments onto the
     * forms that take it first.
     */
    public static void showFailure(String message, Session session, String title) {
        showFailure(session, message, title);
    }

    public static void showFailure(String message, Component parent, String title) {
        showFailure(parent, message, title);
    }

    public static void showFailure(Session session, String message, String title) {
        showFailure(WindowNavigator.peekWindow(session), message, title);
    }

    public static void showFailure(GraphicsConfiguration configuration, String message, String title) {
        showFailure(Messages2.parentOf(configuration), message, title);
    }

    /**
     * The message argument becomes showMessage's title and the title argument becomes its body. A
     * null message is replaced by the default error title.
     */
    public static void showFailure(Component parent, String message, String title) {
        if (message == null)
            message = getErrorTitle();
        MessageLog.logFormatted(LogLevel.ERROR, strings[14], message, title);
        showMessage(parent, message, title, 0);
    }

    public static boolean warnOnce(Session session, Object message) {
        return warnOnce(WindowNavigator.peekWindow(session), message);
    }

    public static boolean warnOnce(String subject, Object message) {
        return warnOnce((Component) null, subject + ": " + message);
    }

    /**
     * Every call is logged, but a dialog appears only if the message is not among those remembered
     * and the edition is not unlocked. All paths return false.
     */
    private static boolean warnOnce(Component parent, Object message) {
        final String title = Messages2.translate(strings[15]);
        MessageLog.logFormatted(LogLevel.WARNING, strings[6], title, message.toString());
        if (isRepeatedMessage(message)) return false;

        if (!Edition.isUnlocked())
            showMessage(parent, title, message.toString(), 2);
        return false;
    }

    // Remembers recent messages in a ring of sets, each holding up to 10 entries
    private static boolean isRepeatedMessage(Object message) {
        // Searches all ten sets, so a message seen in any retained batch counts as a repeat.
        for (Set<Object> set : recentMessages) {
            if (set.contains(message))
                return true;
        }

        if (!recentMessages[recentIndex].add(message)) return false;
        // Once the current set holds 10 messages, the index advances modulo 10 and the next set is
        // cleared, dropping the oldest batch. For example, after the 100th distinct message the
        // index wraps to 0 and set 0 is emptied, so its messages can show again.
        if (recentMessages[recentIndex].size() < 10) return false;

        recentIndex = (recentIndex + 1) % recentMessages.length;
        recentMessages[recentIndex].clear();

        return false;
    }

    public static void showInfo(String title, String message) {
        showInfo((Component) null, title, message);
    }

    /**
     * The session and GraphicsConfiguration forms call showMessage directly, skipping the default
     * title and the INFO log line that the Component form adds.
     */
    public static void showInfo(Session session, String title, String message) {
        showMessage(WindowNavigator.peekWindow(session), title, message, 1);
    }

    public static void showInfo(GraphicsConfiguration configuration, String title, String message) {
        showMessage(Messages2.parentOf(configuration), title, message, 1);
    }

    public static void showInfo(Component parent, String title, String message) {
        if (title == null)
            title = getInfoTitle();

        MessageLog.logFormatted(LogLevel.INFO, strings[22], title, message);
        showMessage(parent, title, message, 1);
    }

    /**
     * An IOException is described by type name plus message. Other throwables use a non-empty
     * message, falling back to toString.
     */
    private static String getMessageText(Throwable t) {
        if (t instanceof IOException)
            return describeThrowable(t);
        String message = t.getMessage();
        if (message != null && message.length() > 0)
            return message;
        return t.toString();
    }

    /**
     * Returns only the simple class name when there is no message. Any exception during formatting
     * falls back to toString.
     */
    private static String describeThrowable(Throwable t) {
        try {
            String type = t.getClass().getSimpleName();
            String message = t.getMessage();
            if (message == null || message.length() == 0)
                return type;
            return Messages2.format(strings[26], type, message);
        }
        catch (Exception ignored) {
            return t.toString();
        }
    }

    public static boolean confirmYesNo(Component parent, String title) {
        // Without a license the answer is false with no prompt, and in headless mode it is true.
        if (Edition.isUnlicensed()) return false;
        if (GraphicsEnvironment.isHeadless()) return true;

        if (choices == null)
            choices = new String[] {Messages2.translate(strings[24]), Messages2.translate(strings[33])};

        String message = Messages2.translate(strings[13]);
        applyDefaults();
        int result = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, Edition.getIcon(), choices, choices[1]);
        // Any result other than the first button counts as true, including closing the dialog,
        // which returns -1.
        return result != 0;
    }

    /**
     * Returns true only for OK; cancelling or closing gives false. Headless runs answer true
     * without showing anything.
     */
    public static boolean confirm(Component content, GraphicsConfiguration configuration) {
        if (GraphicsEnvironment.isHeadless()) return true;

        applyDefaults();
        return JOptionPane.showConfirmDialog(Messages2.parentOf(configuration), content, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, Edition.getIcon()) == JOptionPane.OK_OPTION;
    }

    /**
     * Returns NO_OPTION when unlicensed and YES_OPTION when headless. Otherwise it returns the
     * dialog's yes, no, cancel or closed code.
     */
    public static int askConfirm(String title, GraphicsConfiguration configuration) {
        if (Edition.isUnlicensed())
            return JOptionPane.NO_OPTION;

        if (GraphicsEnvironment.isHeadless())
            return JOptionPane.YES_OPTION;

        if (confirmText == null)
            confirmText = Messages2.translate(strings[23]);

        applyDefaults();
        return JOptionPane.showConfirmDialog(Messages2.parentOf(configuration), confirmText, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, Edition.getIcon());
    }

    /**
     * The title is converted with toString on every path, so it must not be null. The dialog uses
     * the standard warning icon rather than the edition icon.
     */
    public static void showWarning(Component parent, Object title, String message) {
        DataNode config = MessageLog.getConfig();
        if (config != null) {
            config.putPair(strings[30], title.toString(), message);
            return;
        }

        if (GraphicsEnvironment.isHeadless()) {
            MessageLog.logLine(LogLevel.WARNING, title.toString() + strings[21] + message);
            return;
        }

        applyDefaults();
        JOptionPane.showMessageDialog(parent, message, title.toString(), JOptionPane.WARNING_MESSAGE);
    }

    public static void showHtmlDialog(Window window, String title, String content, MouseListener linkListener) {
        DataNode config = MessageLog.getConfig();
        if (config != null) {
            config.putPair(strings[31], title, content);
            return;
        }

        // This constructor makes a modeless dialog, so setVisible returns without waiting for the
        // user.
        JDialog dialog = new JDialog(window, title);
        Container pane = dialog.getContentPane();

        // A JLabel renders HTML content when the text starts with an html tag. The optional mouse
        // listener lets callers react to clicks on it.
        JLabel label = new JLabel(content, SwingConstants.CENTER);
        if (linkListener != null)
            label.addMouseListener(linkListener);
        // Added without a constraint, the scroll pane takes the content pane's default
        // BorderLayout centre, and the OK button goes to the position named by table entry 5.
        pane.add(new JScrollPane(label));

        JButton okButton = new JButton(strings[29]);
        okButton.addActionListener(new DialogCloser(dialog));
        pane.add(okButton, strings[5]);

        dialog.pack();
        Dimension size = WindowHelper.getMaxSize(dialog);
        // Shrinks the packed size to the limit from WindowHelper, never enlarging it.
        dialog.setSize(Math.min(size.width, dialog.getWidth()), Math.min(size.height, dialog.getHeight()));
        WindowHelper.placeOnScreen(dialog);

        dialog.setVisible(true);
    }

    /**
     * No dialog is built here, and the parent, types and icon are not read. Silent mode prints
     * content then rendered text; otherwise both go to the INFO log. Both paths return OK_OPTION.
     */
    public static int showCustomDialog(Component parent, String renderedContent, String content, int messageType, int optionType, Icon icon) {
        if (MessageLog.isSilent()) {
            System.out.println(content);
            System.out.println(renderedContent);
            System.out.println();
            return JOptionPane.OK_OPTION;
        }

        MessageLog.logNewline(LogLevel.INFO);
        MessageLog.logLine(LogLevel.INFO, content);
        MessageLog.logLine(LogLevel.INFO, renderedContent);
        MessageLog.logNewline(LogLevel.INFO);

        return JOptionPane.OK_OPTION;
    }

    public static String formatWithSuffix(String message, String path) {
        return concatWithSuffix(message, path);
    }

    public static String concatWithSuffix(String message, String path) {
        // For example, message "M", path "/p" and suffix "S" give "M", then the separator from
        // entry 34, then "/p" and "S".
        return message + strings[34] + path + getSuffix();
    }

    public static void showFileError(String message, File file) {
        // The message joined with a translated note becomes showFailure's title text, and the
        // absolute path becomes the body.
        showFailure(message + strings[27] + Messages2.translate(strings[4]), file.getAbsolutePath());
    }

    /**
     * The outcome is written into a one-element array so the code that opened the dialog can read
     * it after closing. The event is not read.
     */
    private static void clearResultAndClose(boolean[] result, JDialog dialog, ActionEvent event) {
        result[0] = false;
        dialog.setVisible(false);
        dialog.dispose();
    }

    private static void setResultAndClose(boolean[] result, JDialog dialog, ActionEvent event) {
        result[0] = true;
        dialog.setVisible(false);
        dialog.dispose();
    }

    private static void followLink(HyperlinkEvent event) {
        // Only activation opens the URL; entered and exited hover events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            BrowserLauncher.openLink(event.getURL().toString());
    }

    public static void setSuppressed(boolean value) {
        Dialogs.suppressed = value;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Starts true, because the static initializer clears the suppression flag.
     */
    public static boolean isActive() {
        return !isSuppressed();
    }
}
