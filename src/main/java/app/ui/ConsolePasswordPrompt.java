/*
 * Reads passwords from standard input, printing prompts taken from a string table that the static
 * block builds. Each accepted entry is returned as a char array that is also kept in a field. A
 * new password must be typed twice, and a mismatch asks for both entries again. Any exception,
 * including the one that end of input causes when a line is null, makes the method return null.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsolePasswordPrompt extends PasswordPrompt {

    /**
     * Holds the array last returned, and callers receive this same array rather than a copy.
     */
    private char[] secret;

    @Override
    public char[] getNewPassword() {
        String key = PasswordPrompt.getKey();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            prompt:
            while (true) {
                // messages[1] asks for the new password and messages[2] asks for the confirmation.
                System.out.print(messages[1]);
                String newPassword = reader.readLine();
                System.out.print(messages[2]);
                String confirmPassword = reader.readLine();
                // without a key this keeps looping once both entries match
                do {
                    if (!newPassword.equals(confirmPassword)) {
                        // Restarts the labeled outer loop, so both entries are read again.
                        continue prompt;
                    }
                } while (key == null);
                secret = copySecret(newPassword.toCharArray());
                return secret;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public char[] getPassword() {
        try {
            System.out.print(messages[0]);
            String password = new BufferedReader(new InputStreamReader(System.in)).readLine();
            secret = copySecret(password.toCharArray());
            return secret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a copy of the array, or null for null input.
     */
    private char[] copySecret(char[] value) {
        if (value == null) {
            return null;
        }
        return value.clone();
    }

    /**
     * Holds three prompts: index 0 for getPassword, and 1 and 2 for the two entries in
     * getNewPassword.
     */
    private static final String[] messages;

    static {
        String msg = "";
        String[] messageArr = new String[3];
        int count = 0;
        int msgLength = "".length();
        // The first part is '\n' long, which is 10 characters, and each later length is read from
        // the string itself.
        char partLength = '\n';
        int index = -1;
        while (msgLength > 0) {
            index++;
            // Because index starts at -1, the first part spans 0..9. After that, index points at
            // the next length character and the increment steps past it, so the second part starts
            // at 11.
            char[] cArr = msg.substring(index, index + partLength).toCharArray();
            int p = 0;
            do {
                int xorKey;
                // The mask cycles through seven values by position within the part, so position 7
                // uses the same value as position 0.
                switch (p % 7) {
                    case 0:
                        xorKey = 2;
                        break;
                    case 1:
                        xorKey = 46;
                        break;
                    case 2:
                        xorKey = 30;
                        break;
                    case 3:
                        xorKey = 46;
                        break;
                    case 4:
                        xorKey = 117;
                        break;
                    case 5:
                        xorKey = 89;
                        break;
                    default:
                        xorKey = 45;
                        break;
                }
                // Each character is XORed with 22 combined with the position's value.
                cArr[p] = (char) (cArr[p] ^ (22 ^ xorKey));
                p++;
            } while (p < cArr.length);
            messageArr[count++] = new String(cArr).intern();
            index += partLength;
            if (index >= msgLength) {
                break;
            }
            // each part is preceded by its length
            partLength = msg.charAt(index);
        }
        messages = messageArr;
    }
}
