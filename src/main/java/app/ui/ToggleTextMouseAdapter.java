package app.ui;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleTextMouseAdapter extends MouseAdapter {
    final Group option;
    final Window window;
    final SettingsPanel owner;

    ToggleTextMouseAdapter(SettingsPanel _owner, Group _option, Window frame) {
        this.owner = _owner;
        this.option = _option;
        window = frame;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        boolean inv = !option.isOn();
        SelectionHost dlg   = new SelectionHost(SettingsPanel.getValue(owner), inv, window.getGraphicsConfiguration());
        SettingsPanel.setValue(owner, dlg.getSelection());
        SettingsPanel.getStatusLabel(owner).setText(SettingsPanel.getValue(owner).toString());
    }
}
