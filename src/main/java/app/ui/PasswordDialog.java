package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog {

  private static final String[] S;
  private static String statusEmpty;
  private static String statusPending;
  private static String statusHalf;
  private static String statusMatch;
  private final String dialogTitle;
  private final JPasswordField passwordField = new JPasswordField(40);
  private final JPasswordField confirmField = new JPasswordField(40);
  private final JPasswordField keyField = new JPasswordField(40);
  private final JPasswordField keyConfirmField = new JPasswordField(40);
  private final JLabel statusLabel = new JLabel(statusEmpty);
  private final Component parent;
  private int status = 0;
  private final JPanel panel;

  public PasswordDialog(String dialogTitle, GraphicsConfiguration gc) {
    this.dialogTitle = dialogTitle;
    parent = Messages2.parentFor(gc);

    PasswordKeyListener listener = new PasswordKeyListener(this, null);

    passwordField.addKeyListener(listener);
    keyField.addKeyListener(listener);
    panel = buildPanel();
  }

  private JPanel buildPanel() {
    JPanel root = new JPanel(new GridLayout2(4, 2));

    root.add(new JLabel(Messages2.resolve(S[6])));
    BaseDialog top = new BaseDialog();
    top.addRow(Messages2.resolve(S[12]) + S[7], passwordField);
    top.addRow(Messages2.resolve(S[5]) + S[3], confirmField);
    root.add(top);

    root.add(new JLabel(Messages2.resolve(S[8])));
    BaseDialog bottom = new BaseDialog();
    bottom.addRow(Messages2.resolve(S[1]) + S[3], keyField);
    bottom.addRow(Messages2.resolve(S[4]) + S[3], keyConfirmField);
    root.add(bottom);

    root.add(statusLabel);
    return root;
  }

  public KeyMaterial promptForKeys(KeyMaterial preset)
      throws ResourceException {
    try {
      if (!preset.hasNoPasswords()) {
        passwordField.setText(preset.getFirstPassword());
        confirmField.setText(preset.getFirstPassword());
        keyField.setText(preset.getSecondPassword());
        keyConfirmField.setText(preset.getSecondPassword());
      }
      return promptUntilValid();
    } catch (ResourceException ex) {
      throw ex;
    }
  }

  private KeyMaterial promptUntilValid() throws ResourceException {
    String parentType;
    parentType = PasswordPrompt.getKey();
    DialogSupport.prepare();

    while (true) {
      try {
        int choice = JOptionPane.showConfirmDialog(
            parent,
            panel,
            Messages2.resolve(S[11]) + " " + dialogTitle,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            Edition.getIcon());

        if (choice != JOptionPane.OK_OPTION) {
          if (parentType != null) {
            throw new ResourceException();
          }
          continue;
        }

        if (Arrays.equals(passwordField.getPassword(), confirmField.getPassword())
            && Arrays.equals(keyField.getPassword(), keyConfirmField.getPassword())) {
          return new KeyMaterial(passwordField.getPassword(), keyField.getPassword());
        }
      } catch (ResourceException ex) {
        throw ex;
      }
    }
  }

  static JPasswordField getPasswordField(PasswordDialog dialog) {
    return dialog.passwordField;
  }

  static JPasswordField getKeyField(PasswordDialog dialog) {
    return dialog.keyField;
  }

  static int getStatus(PasswordDialog dialog) {
    return dialog.status;
  }

  static String getStatusEmpty() {
    return statusEmpty;
  }

  static JLabel getStatusLabel(PasswordDialog dialog) {
    return dialog.statusLabel;
  }

  static String getStatusPending() {
    return statusPending;
  }

  static String getStatusHalf() {
    return statusHalf;
  }

  static String getStatusMatch() {
    return statusMatch;
  }

  static int setStatus(PasswordDialog dialog, int status) {
    dialog.status = status;
    return status;
  }

  static {
    // Decodes the embedded string table; it is stored in two blobs of segments,
    // each segment after the first one preceded by its length.
    String[] decoded = new String[13];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char segmentLength = '\u0004';
    int offset = -1;
    int key = 17;
    boolean secondBlob = false;
    while (blobLength > 0) {
      offset++;
      char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 78;
            break;
          case 1:
            mask = 20;
            break;
          case 2:
            mask = 1;
            break;
          case 3:
            mask = 13;
            break;
          case 4:
            mask = 6;
            break;
          case 5:
            mask = 102;
            break;
          default:
            mask = 21;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += segmentLength) < blobLength) {
        segmentLength = blob.charAt(offset);
        continue;
      }
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      segmentLength = '\u000e';
      offset = -1;
      key = 2;
      secondBlob = true;
    }
    S = decoded;
    statusEmpty = Messages2.resolve(S[9]);
    statusHalf = Messages2.resolve(S[10]);
    statusPending = Messages2.resolve(S[0]);
    statusMatch = Messages2.resolve(S[2]);
  }
}
