/*
 * Keeps a PasswordDialog's status label in step with the input. On each typed key it reads the
 * password and key fields, works out a status code, and changes the label text only when that code
 * differs from the stored one.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class PasswordKeyListener implements KeyListener {
    final PasswordDialog owner;

    private PasswordKeyListener(PasswordDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void keyTyped(KeyEvent event) {
        String key = PasswordPrompt.getKey();
        char[] password = PasswordDialog.getPasswordField(this.owner).getPassword();
        String keyCopy = key;
        int nextStatus;
        compute:
        {
            // When PasswordPrompt.getKey() is non-null, the codes are 0 for both fields empty, 2
            // for only a key, 10 for only a password and 12 for both; when it returns null, every
            // path ends at 12.
            if (password.length == 0) {
                if (PasswordDialog.getKeyField(this.owner).getPassword().length == 0) {
                    nextStatus = 0;
                    if (keyCopy != null) {
                        break compute;
                    }
                }
                nextStatus = 2;
                if (keyCopy != null) {
                    break compute;
                }
            }
            if (PasswordDialog.getKeyField(this.owner).getPassword().length == 0) {
                nextStatus = 10;
                if (keyCopy == null) {
                    nextStatus = 12;
                }
            } else {
                nextStatus = 12;
            }
        }
        // The stored status is written on every call, but setText runs only when the code changes.
        if (nextStatus != PasswordDialog.getStatus(this.owner)) {
            if (nextStatus == 0) {
                PasswordDialog.getStatusLabel(this.owner).setText(PasswordDialog.getStatusEmpty());
            }
            if (nextStatus == 2) {
                PasswordDialog.getStatusLabel(this.owner).setText(PasswordDialog.getStatusPending());
            }
            if (nextStatus == 10) {
                PasswordDialog.getStatusLabel(this.owner).setText(PasswordDialog.getStatusHalf());
            }
            if (nextStatus == 12) {
                PasswordDialog.getStatusLabel(this.owner).setText(PasswordDialog.getStatusMatch());
            }
        }
        PasswordDialog.setStatus(this.owner, nextStatus);
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    /**
     * The token is ignored and the dialog is handed to the private constructor.
     */
    PasswordKeyListener(PasswordDialog dialog, AccessToken token) {
        this(dialog);
    }
}
