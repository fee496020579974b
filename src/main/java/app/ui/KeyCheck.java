package app.ui;

/**
 * Checks the library name a project file records: not blank, printable, on one line.
 */
public class KeyCheck {

    public static boolean isValid(String key) {
        if (key == null || key.trim().isEmpty())
            return false;
        for (int i = 0; i < key.length(); i++) {
            if (Character.isISOControl(key.charAt(i)))
                return false;
        }
        return true;
    }
}
