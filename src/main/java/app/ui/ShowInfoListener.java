/*
 * Action listener that opens, or shows again, SystemInfoDialog for the frame it was built with
 * each time its control fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class ShowInfoListener implements ActionListener {
    final JFrame frame;

    ShowInfoListener(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SystemInfoDialog.show(frame);
    }
}
