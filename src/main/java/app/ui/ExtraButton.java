package app.ui;

import javax.swing.JButton;

/** Closes the help window and drops the options changed in it. */
class ExtraButton extends JButton {

    ExtraButton(final HelpWindow owner) {
        super(Messages2.get(""));
        addActionListener(e -> HelpWindow.cancelWindow(owner));
    }
}
