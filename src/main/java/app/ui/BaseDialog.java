/*
 * Lays out labelled fields in a two-column grid, one row per call; addField does the same as
 * addRow.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class BaseDialog extends JPanel {

    /**
     * Next free grid row; each addRow uses it, then moves on by one.
     */
    private int rows;

    public BaseDialog() {
        super(new GridBagLayout());
    }

    public void addRow(String label, JComponent field) {
        JLabel text = new JLabel(label);
        text.setLabelFor(field);
        GridBagConstraints left = new GridBagConstraints();
        left.gridx = 0;
        left.gridy = rows;
        left.anchor = GridBagConstraints.LINE_START;
        left.insets = new Insets(2, 4, 2, 4);
        add(text, left);
        GridBagConstraints right = new GridBagConstraints();
        right.gridx = 1;
        right.gridy = rows;
        // Only the field column takes extra width, so fields stretch while labels keep their size.
        right.weightx = 1.0;
        right.fill = GridBagConstraints.HORIZONTAL;
        right.insets = new Insets(2, 4, 2, 4);
        add(field, right);
        rows++;
    }

    public void addField(String label, JComponent field) {
        addRow(label, field);
    }
}
