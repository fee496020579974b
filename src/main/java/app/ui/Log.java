/*
 * Writes program messages to standard error through one private routine, emit. Every public method
 * calls emit with a debug flag, a message and optional arguments, and adds nothing beyond them.
 * Debug and trace output is dropped unless the static verbosity, which other classes in the
 * package read and set, is above 2. A Throwable prints its stack trace. Other messages are
 * formatted with String.format when arguments are given, falling back to joining the parts with
 * spaces. An empty result prints nothing.
 */
package app.ui;

import java.io.PrintStream;
import java.util.IllegalFormatException;

/**
 * Program log on the error stream (a file when the command line redirects the output).
 * Debug lines are written only above the normal verbosity.
 */
public class Log {
    /**
     * 2 is the normal level; debug and trace output needs 3 or more.
     */
    private static int verbosity = 2;

    static int getVerbosity() {
        return verbosity;
    }

    static void setVerbosity(int value) {
        verbosity = value;
    }

    private static void emit(boolean debug, Object message, Object... args) {
        // Debug messages are dropped at verbosity 2 or below, while non-debug messages are written
        // at any verbosity, even 0 or a negative one.
        if (debug && verbosity <= 2)
            return;
        PrintStream out = System.err;
        // A Throwable prints its stack trace and any arguments are ignored.
        if (message instanceof Throwable) {
            ((Throwable) message).printStackTrace(out);
            return;
        }
        String text = message == null ? null : message.toString();
        // Formats only when there are arguments, so a lone message containing '%' prints as
        // written; String.format ignores surplus arguments, so log("done", 5) prints done.
        if (text != null && args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // A bad pattern keeps its text and the arguments are appended: log("%d", "x")
                // throws IllegalFormatConversionException inside and prints "%d x".
                text = join(text, args);
            }
        } else if (args != null && args.length > 0) {
            // A null message with arguments prints just the arguments joined, so
            // logUnknownTag("a", "b", 7) prints "a b 7".
            text = join(null, args);
        }
        // Nothing is printed for an empty result, such as a message whose toString is empty.
        if (text == null || text.isEmpty())
            return;
        out.println(text);
    }

    /**
     * Puts one space before each argument, but only once the builder holds text, so an empty first
     * part adds no leading space; a null argument appears as null.
     */
    private static String join(String first, Object[] args) {
        StringBuilder sb = new StringBuilder(first == null ? "" : first);
        for (Object arg : args) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(arg);
        }
        return sb.toString();
    }

    public static void log(Object message) {
        emit(false, message);
    }

    public static void log(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void debug(Object message) {
        emit(true, message);
    }

    public static void debug(Object format, Object... args) {
        emit(true, format, args);
    }

    public static void trace(Object message) {
        emit(true, message);
    }

    public static void trace(Object format, Object... args) {
        emit(true, format, args);
    }

    public static void info(Object message) {
        emit(false, message);
    }

    public static void info(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void warn(Object message) {
        emit(false, message);
    }

    public static void warn(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void warnFormat(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void warnFormatted(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void error(Object message) {
        emit(false, message);
    }

    public static void error(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void write(Object message) {
        emit(false, message);
    }

    public static void write(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void record(Object message) {
        emit(false, message);
    }

    public static void record(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void report(Object message) {
        emit(false, message);
    }

    public static void report(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void logf(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void logFormat(Object format, Object... args) {
        emit(false, format, args);
    }

    /**
     * The value becomes the single format argument.
     */
    public static void logValue(Object format, Object value) {
        emit(false, format, value);
    }

    public static void logEvent(Object format, Object... args) {
        emit(false, format, args);
    }

    public static void logInfo(Object message) {
        emit(false, message);
    }

    public static void logError(Throwable error) {
        emit(false, error);
    }

    public static void logException(Throwable error) {
        emit(false, error);
    }

    public static void logThrowable(Throwable error) {
        emit(false, error);
    }

    public static void exception(Throwable error) {
        emit(false, error);
    }

    public static void reportUnsupported() {
        // Prints the stack trace of a freshly made exception, so the log shows the call chain
        // leading to this method.
        emit(false, new UnsupportedOperationException());
    }

    public static void reportUnsupported(String operation) {
        emit(false, new UnsupportedOperationException(operation));
    }

    public static void logUnknownNode(String name) {
        emit(false, null, name);
    }

    public static void logUnknownKey(String name) {
        emit(false, null, name);
    }

    public static void logUnknownCategory(String name) {
        emit(false, null, name);
    }

    public static void logUnknownThreat(String name) {
        emit(false, null, name);
    }

    public static void logUnknownState(String name) {
        emit(false, null, name);
    }

    public static void logUnknownVariant(String name) {
        emit(false, null, name);
    }

    public static void logUnknownField(String name) {
        emit(false, null, name);
    }

    public static void logUnknownAspect(String name) {
        emit(false, null, name);
    }

    public static void logUnknownTag(String name, Object owner, int line) {
        emit(false, null, name, owner, line);
    }

    public static void logUnknownAspectTag(String name, Object aspect, int line) {
        emit(false, null, name, aspect, line);
    }

    public static void flush() {
        System.err.flush();
        System.out.flush();
    }

    /**
     * Closing only flushes both standard streams; they stay open for later messages.
     */
    public static void close() {
        flush();
    }
}
