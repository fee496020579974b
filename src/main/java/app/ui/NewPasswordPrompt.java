/*
 * Swing prompt for a single password: a new one typed twice, with a box to choose an empty
 * password instead, or an existing one typed once. The static block fills strings, which the
 * constructor and panel builders index for labels and titles. The constructor builds both panels
 * once and each call reuses them; the last accepted value stays in password and prefills the
 * new-password fields next time. Results are returned as clones.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class NewPasswordPrompt extends PasswordPrompt {
    private final String title;
    private final Component parent;
    private char[] password;
    private final JPasswordField newField = new JPasswordField(40);
    private final JPasswordField confirmField = new JPasswordField(40);
    /**
     * Ticked at OK time, it makes getNewPassword return an empty password without comparing the
     * fields.
     */
    private final JCheckBox emptyCheckBox;
    private final JPasswordField singleField = new JPasswordField(40);
    private JPanel newPanel;
    private JPanel singlePanel;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 14;
        int pos = -1;
        int key = 109;
        boolean lastPart = false;
        // Same table scheme as the two-pair prompt with its own masks, keys and start lengths:
        // chunks XORed per character, each next length read from the character after a chunk.
        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 73;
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
            chunk = 18;
            pos = -1;
            key = 41;
        }
        strings = decoded;
    }

    public NewPasswordPrompt(String title, GraphicsConfiguration config) {
        this.title = title;
        parent = Messages2.parentFor(config);
        // Created before the panels because buildNewPasswordPanel adds it.
        emptyCheckBox = new JCheckBox(Messages2.lookup(strings[7]));
        newPanel = buildNewPasswordPanel();
        singlePanel = buildPasswordPanel();
    }

    private JPanel buildNewPasswordPanel() {
        BaseDialog result = new BaseDialog();
        result.addField(Messages2.lookup(strings[6]) + strings[1], newField);
        result.addField(Messages2.lookup(strings[5]) + strings[3], confirmField);
        result.addField("", emptyCheckBox);
        return result;
    }

    private JPanel buildPasswordPanel() {
        BaseDialog result = new BaseDialog();
        result.addField(Messages2.lookup(strings[4]) + strings[3], singleField);
        return result;
    }

    /**
     * Reopens the dialog until it can return: OK with the box ticked gives an empty array, OK with
     * matching fields gives their content, and a mismatch loops; cancelling throws
     * ResourceException when getKey returns non-null.
     */
    @Override
    public char[] getNewPassword() throws ResourceException {
        String key = PasswordPrompt.getKey();
        if (password != null) {
            String copy = new String(password);
            newField.setText(copy);
            confirmField.setText(copy);
        }
        // Unticked on every call so an earlier empty-password choice does not carry over.
        emptyCheckBox.setSelected(false);
        Dialogs.applyDefaults();
        while (true) {
            int answer = JOptionPane.showConfirmDialog(parent,
                    newPanel,
                    Messages2.lookup(strings[0]) + ' ' + title,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    Edition.getIcon());
            if (answer != JOptionPane.YES_OPTION) {
                if (key != null)
                    throw new ResourceException();
            } else if (emptyCheckBox.isSelected()) {
                // The typed text is discarded without being compared.
                password = "".toCharArray();
                newField.setText("");
                confirmField.setText("");
                return copyChars(password);
            }
            // For example, "abc" and "abc" return "abc"; "abc" and "abd" reopen the dialog with
            // both values still typed.
            if (Arrays.equals(newField.getPassword(), confirmField.getPassword())) {
                // This stored copy is what the next call prefills into both fields.
                password = copyChars(newField.getPassword());
                newField.setText("");
                confirmField.setText("");
                return copyChars(password);
            }
        }
    }

    /**
     * Reads and clears the field before checking the answer, so password is replaced even on
     * cancel.
     */
    @Override
    public char[] getPassword() throws ResourceException {
        Dialogs.applyDefaults();
        int answer = JOptionPane.showConfirmDialog(parent,
                singlePanel,
                Messages2.lookup(strings[2]) + ' ' + title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                Edition.getIcon());
        password = singleField.getPassword();
        singleField.setText("");
        if (answer != JOptionPane.YES_OPTION)
            throw new ResourceException();
        return copyChars(password);
    }

    /**
     * Null passes through; otherwise an independent copy of the characters.
     */
    private char[] copyChars(char[] chars) {
        return chars == null ? null : chars.clone();
    }
}
