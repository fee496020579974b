package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HeadlessPasswordPromptTest {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    @TempDir
    Path dir;

    /** Without a display, opening an enciphered project reads its password from the console. */
    @Test
    void anEncipheredProjectAsksForItsPasswordOnTheConsole() throws Exception {
        // the container as CipherSink writes it: header, six empty key fields, start block
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(SecureFile.MAGIC);
        content.write(CipherSink.VERSION);
        content.write(CipherSink.ENCIPHERED);
        content.write(new byte[6 + 16]);
        Path file = dir.resolve("p.xml");
        Files.write(file, content.toByteArray());
        InputStream in = System.in;
        ByteArrayInputStream typed = new ByteArrayInputStream("secret\n".getBytes());
        System.setIn(typed);
        try {
            // the keys then stop on the hidden name of their digest
            assertFalse(new DocumentFile(file.toFile()).load(new Session(), false, null));
        } finally {
            System.setIn(in);
        }
        assertEquals(0, typed.available());
    }
}
