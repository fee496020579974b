/*
 * Builds a vertical panel of labels with the edition name, the major.minor version and the build
 * date, and shows it in a modal information message with the edition icon.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.BoxLayout;

/**
 * Shows the program's edition, version and build.
 */
class AboutDialog {

    AboutDialog(Session session, GraphicsConfiguration gc) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(Edition.getEditionName()));
        panel.add(new JLabel(Dates.getMajor() + "." + Dates.getMinor()));
        panel.add(new JLabel(Dates.getBuildDate()));
        // Build info adds a line only when it is present.
        if (Dates.getBuildInfo() != null)
            panel.add(new JLabel(Dates.getBuildInfo()));
        // With no session the dialog has no title.
        String title = session == null ? null : session.toString();
        JOptionPane.showMessageDialog(Messages2.parentOf(gc), panel, title,
            JOptionPane.INFORMATION_MESSAGE, Edition.getIcon());
    }
}
