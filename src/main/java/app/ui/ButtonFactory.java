/*
 * Builds toolbar and menu pieces from message keys; none of the create methods returns a button.
 */
package app.ui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public final class ButtonFactory {

    private ButtonFactory() {
    }

    public static Component create() {
        // A fixed 10-pixel horizontal gap.
        return Box.createHorizontalStrut(10);
    }

    public static Component create(String key) {
        return createLabel(key);
    }

    public static Component createButton() {
        return create();
    }

    public static Component createButton(String key) {
        return createLabel(key);
    }

    public static JLabel createWidget(String key) {
        return createLabel(key);
    }

    public static JLabel createStatus() {
        return new JLabel();
    }

    public static Component createSeparator() {
        return new JToolBar.Separator();
    }

    public static JMenuItem createItem(String key) {
        JMenuItem item = new JMenuItem(Messages2.getString(key));
        // The item comes back disabled and without an action.
        item.setEnabled(false);
        return item;
    }

    private static JLabel createLabel(String key) {
        JLabel label = new JLabel(Messages2.getString(key));
        // create(key), createButton(key) and createWidget all return this label, whose tooltip
        // shows the same text as the label.
        label.setToolTipText(label.getText());
        return label;
    }
}
