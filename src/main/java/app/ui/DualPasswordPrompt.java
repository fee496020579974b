/*
 * Swing prompt that asks either for one password or for two passwords, each typed twice, and keeps
 * the last accepted values. The static block fills strings before any instance exists, and every
 * label and dialog title is built from its entries. The constructor builds both panels once and
 * each prompt call reuses them, clearing fields once their content has been taken. Callers receive
 * clones of the stored arrays, so changing a result leaves the prompt's state untouched.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class DualPasswordPrompt extends PasswordPrompt {
    private static String infoText;
    private static String noticeText;
    private static String hintText;
    private static String captionText;
    private final String title;
    private final Component parent;
    /**
     * Last accepted values; getNewPassword copies each into its entry and confirm fields so the
     * dialog reopens already filled and matching.
     */
    private char[] password;
    private char[] secondPassword;
    private final JPasswordField passwordField = new JPasswordField(40);
    private final JPasswordField confirmField = new JPasswordField(40);
    private final JPasswordField secondField = new JPasswordField(40);
    private final JPasswordField secondConfirmField = new JPasswordField(40);
    /**
     * Instance initializers run after the static block, so infoText is already set when this label
     * is created.
     */
    private final JLabel infoLabel = new JLabel(infoText);
    private int state = 0;
    private final JPasswordField singleField = new JPasswordField(40);
    private JPanel mainPanel;
    private JPanel singlePanel;
    private static final String[] strings;

    // Decodes the string table and loads the static messages.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 18;
        int pos = -1;
        int key = 49;
        boolean lastPart = false;
        // Each chunk is XORed per character with key and one of seven masks picked by position
        // modulo 7, then interned and appended to decoded; the character after a chunk gives the
        // next chunk's length, and a second data string with its own key and start length follows
        // the first.
        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            data = "";
            length = data.length();
            chunk = 2;
            pos = -1;
            key = 21;
        }
        strings = decoded;
        // These indices must match the order in which the loop appended entries to decoded.
        infoText = Messages2.lookup(strings[13]);
        noticeText = Messages2.lookup(strings[11]);
        hintText = Messages2.lookup(strings[5]);
        captionText = Messages2.lookup(strings[10]);
    }

    public DualPasswordPrompt(String title, GraphicsConfiguration config) {
        this.title = title;
        parent = Messages2.parentFor(config);
        // Both panels are built once and reused by every prompt, so their fields keep state
        // between calls.
        mainPanel = buildPanel();
        singlePanel = buildSinglePasswordPanel();
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel(new GridLayout2(4, 2));
        panel.add(new JLabel(Messages2.lookup(strings[2])));

        BaseDialog filePanel = new BaseDialog();
        filePanel.addField(Messages2.lookup(strings[7]) + strings[3], passwordField);
        filePanel.addField(Messages2.lookup(strings[9]) + strings[12], confirmField);
        panel.add(filePanel);

        panel.add(new JLabel(Messages2.lookup(strings[8])));

        BaseDialog secondPanel = new BaseDialog();
        secondPanel.addField(Messages2.lookup(strings[0]) + strings[12], secondField);
        secondPanel.addField(Messages2.lookup(strings[4]) + strings[12], secondConfirmField);
        panel.add(secondPanel);

        panel.add(infoLabel);
        return panel;
    }

    private JPanel buildSinglePasswordPanel() {
        BaseDialog result = new BaseDialog();
        result.addField(Messages2.lookup(strings[0]) + strings[12], singleField);
        return result;
    }

    /**
     * Shows the two-pair dialog until both pairs match; a mismatch in either pair reopens it with
     * the typed text intact, and cancelling throws ResourceException when getKey returns a
     * non-null key.
     */
    @Override
    public char[] getNewPassword() throws ResourceException {
        String key = PasswordPrompt.getKey();
        if (password != null) {
            String copy = new String(password);
            passwordField.setText(copy);
            confirmField.setText(copy);
        }
        if (secondPassword != null) {
            String copy = new String(secondPassword);
            secondField.setText(copy);
            secondConfirmField.setText(copy);
        }
        Dialogs.applyDefaults();
        while (true) {
            int answer = JOptionPane.showConfirmDialog(parent, mainPanel, Messages2.lookup(strings[6]) + ' ' + title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Edition.getIcon());
            if (answer != JOptionPane.YES_OPTION) {
                if (key == null)
                    continue;
                throw new ResourceException();
            }
            // For example, a first pair that matches together with a second pair differing by one
            // character fails this test and loops back to the dialog.
            if (Arrays.equals(passwordField.getPassword(), confirmField.getPassword())
                    && Arrays.equals(secondField.getPassword(), secondConfirmField.getPassword())) {
                // Copies are stored before the fields are cleared, since clearing empties what the
                // fields would return.
                password = copyChars(passwordField.getPassword());
                passwordField.setText("");
                confirmField.setText("");
                secondPassword = copyChars(secondField.getPassword());
                secondField.setText("");
                secondConfirmField.setText("");
                // A clone, so a caller wiping the result does not erase the value used to prefill
                // the next prompt.
                return copyChars(password);
            }
        }
    }

    /**
     * The field is read and cleared before the answer is checked, so password is overwritten even
     * when the dialog is cancelled.
     */
    @Override
    public char[] getPassword() throws ResourceException {
        Dialogs.applyDefaults();
        int answer = JOptionPane.showConfirmDialog(parent, singlePanel, Messages2.lookup(strings[1]) + ' ' + title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Edition.getIcon());
        password = singleField.getPassword();
        singleField.setText("");
        if (answer != JOptionPane.YES_OPTION)
            throw new ResourceException();
        return copyChars(password);
    }

    /**
     * Null passes through unchanged; a char array clone is an independent copy of its characters.
     */
    private char[] copyChars(char[] chars) {
        return chars == null ? null : chars.clone();
    }
}
