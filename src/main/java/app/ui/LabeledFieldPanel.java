package app.ui;

import java.awt.Component;

import javax.swing.JComponent;

/** A form of fields, each on its own row behind the label its key names. */
@SuppressWarnings("serial")
class LabeledFieldPanel extends BaseDialog {

    @Override
    public Component add(String key, Component field) {
        addRow(Messages2.get(key), (JComponent) field);
        return field;
    }
}
