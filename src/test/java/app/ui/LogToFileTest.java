package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line's output file: standard output, errors and the log all reach it. */
class LogToFileTest {
    @TempDir
    Path dir;

    @Test
    void outputAndLogShareTheRedirectFile() throws Exception {
        Path file = dir.resolve("out.log");
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            // the option that names the file is hidden, so the redirect is called as main calls it
            Method redirect = pilar_bcm.class.getDeclaredMethod("redirectOutput", String.class);
            redirect.setAccessible(true);
            redirect.invoke(null, file.toString());
            System.out.print("out;");
            MessageLog.log(LogLevel.ERROR, "log;");
            System.err.print("err;");
            MessageLog.flushLog();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("out;log;err;", Files.readString(file));
    }
}
