/*
 * On each press, opens a SelectionHost seeded with the panel's current value and the inverse of
 * the option's on state. The host's selection is stored as the new value, and its text is shown in
 * the status label.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleTextMouseAdapter extends MouseAdapter {
    final Group option;
    final Window window;
    final ColumnChoicePanel owner;

    ToggleTextMouseAdapter(ColumnChoicePanel _owner, Group _option, Window frame) {
        this.owner = _owner;
        this.option = _option;
        window = frame;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        // The host receives true when the option is off.
        boolean inv = !option.isOn();
        SelectionHost dlg   = new SelectionHost(ColumnChoicePanel.getValue(owner), inv, window.getGraphicsConfiguration());
        ColumnChoicePanel.setValue(owner, dlg.getSelection());
        ColumnChoicePanel.getStatusLabel(owner).setText(ColumnChoicePanel.getValue(owner).toString());
    }
}
