package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * Base class for dialogs that prompt for passwords.
 */
public abstract class PasswordPrompt {
    /**
     * Prompts the user for a password.
     *
     * @return the entered password
     * @throws ResourceException if the prompt was canceled
     */
    public abstract char[] getPassword() throws ResourceException;

    /**
     * Prompts the user for a new password.
     *
     * @return the entered password
     * @throws ResourceException if the prompt was canceled
     */
    public abstract char[] getNewPassword() throws ResourceException;

    /**
     * Creates either a graphical or console-based prompt, depending on the capabilities of the local platform.
     *
     * @param title of the file for which to prompt
     * @return the means to prompt for a password
     */
    public static PasswordPrompt create(String title, GraphicsConfiguration config) {
        return GraphicsEnvironment.isHeadless() ? new ConsolePasswordPrompt() : new DualPasswordPrompt(title, config);
    }

    public static void setKey(String key) {
        PasswordPrompt.key = key;
    }

    public static String getKey() {
        return key;
    }

    private static String key;

    static {
        if (PasswordPrompt.getKey() == null)
            PasswordPrompt.setKey("");
    }
}
