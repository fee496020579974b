package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a column list as a line of text; a click on the text asks for the columns again.
 */
class ColumnChoicePanel extends JPanel {
    private ColumnList value;
    private final JLabel statusLabel;

    ColumnChoicePanel(Group option, ColumnList value, Window frame) {
        super(new BorderLayout());
        this.value = value;
        this.statusLabel = new JLabel(value.toString());
        this.statusLabel.addMouseListener(new ToggleTextMouseAdapter(this, option, frame));
        add(this.statusLabel, BorderLayout.CENTER);
    }

    static ColumnList getValue(ColumnChoicePanel panel) {
        return panel.value;
    }

    static void setValue(ColumnChoicePanel panel, ColumnList value) {
        panel.value = value;
    }

    static JLabel getStatusLabel(ColumnChoicePanel panel) {
        return panel.statusLabel;
    }
}
