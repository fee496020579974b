package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Steps the window's history one change forward again; keeps both history buttons enabled as the history allows. */
class ForwardButton extends AbstractAction {
    private final MainWindow3 window;

    ForwardButton(MainWindow3 window) {
        super(Messages2.get(""));
        this.window = window;
        MainWindow3.getProgress(window).bindActions(MainWindow3.getBackButton(window), this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow3.getProgress(window).redo();
    }
}
