/*
 * Builds one text report from an error's message, or its title if there is no message, then any
 * non-null context items on their own lines, then the stack trace. It keeps that report as the
 * last one and passes it to the log. Every other record, log, report and error method calls the
 * full record, with the parts it lacks set to null.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the report of the last error shown or logged: its title, message, context and trace.
 */
public class ErrorLog {
    private static String lastReport = "";

    public static void record(Throwable error, String title, String message, Object... context) {
        StringBuilder sb = new StringBuilder();
        // An empty message counts as missing, so the title is used instead. If both are absent,
        // the report starts with a line break.
        if (message != null && !message.isEmpty())
            sb.append(message);
        else if (title != null)
            sb.append(title);
        if (context != null) {
            for (Object item : context) {
                if (item != null)
                    sb.append('\n').append(item);
            }
        }
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            sb.append('\n').append(trace);
        }
        // Each call replaces the previous report, so getLastReport returns only the latest one.
        lastReport = sb.toString();
        Log.log((Object) lastReport);
    }

    public static void record(String message) {
        record(null, null, message);
    }

    public static void log(Throwable error, String title, String message, Object... context) {
        record(error, title, message, context);
    }

    public static void log(Throwable error, String title) {
        record(error, title, null);
    }

    public static void report(Throwable error, String title, String message, Object... context) {
        record(error, title, message, context);
    }

    public static void error(String message, Throwable error) {
        record(error, null, message);
    }

    public static String getLastReport() {
        return lastReport;
    }
}
