package app.ui;

import java.io.Console;
import java.util.Arrays;

/**
 * Prompts for passwords on the console, for platforms without a display.
 */
public class ConsoleSecretReader extends PasswordPrompt {

    @Override
    public char[] getPassword() throws ResourceException {
        return read();
    }

    @Override
    public char[] getNewPassword() throws ResourceException {
        char[] first = read();
        char[] second = read();
        try {
            if (!Arrays.equals(first, second)) {
                throw new ResourceException();
            }
            return first;
        } finally {
            Arrays.fill(second, '\0');
        }
    }

    private static char[] read() throws ResourceException {
        Console console = System.console();
        if (console == null) {
            throw new ResourceException();
        }
        char[] password = console.readPassword();
        if (password == null) {
            throw new ResourceException();
        }
        return password;
    }
}
