/*
 * Fills a one-column panel with read-only text fields for the name, title, group count, element
 * count, profile count and the isSafe flag. It shows the panel in an information dialog titled
 * with the session's text.
 */
package app.ui;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the open project's name and title, its size (groups, items, profiles) and whether it may be changed.
 */
class PropertiesDialog {

    /**
     * No instances are made; only the static show method is used.
     */
    private PropertiesDialog() {
    }

    static void show(Session session, JFrame parent) {
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
        panel.add(field(session.getName()));
        panel.add(field(session.getTitle()));
        panel.add(field(String.valueOf(session.getRegistry().getGroups().size())));
        panel.add(field(String.valueOf(session.getRegistry().getElementCount())));
        panel.add(field(String.valueOf(session.getProfiles().getAll().size())));
        panel.add(field(String.valueOf(Session.isSafe(session))));
        JOptionPane.showMessageDialog(parent, panel, session.toString(),
            JOptionPane.INFORMATION_MESSAGE, Edition.getIcon());
    }

    /**
     * Null text becomes an empty field; the 30 columns set the preferred width.
     */
    private static JTextField field(String text) {
        JTextField field = new JTextField(text == null ? "" : text, 30);
        field.setEditable(false);
        return field;
    }
}
