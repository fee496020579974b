package app.ui;

import javax.swing.JButton;

/** Closes the help window: keeping the options set in it, or, when it is read-only, leaving them as they were. */
class NavButton extends JButton {

    NavButton(final HelpWindow owner) {
        super(Messages2.get(""));
        addActionListener(e -> {
            if (HelpWindow.readOnlyOf(owner)) {
                HelpWindow.cancelWindow(owner);
            } else {
                HelpWindow.close(owner);
            }
        });
    }
}
