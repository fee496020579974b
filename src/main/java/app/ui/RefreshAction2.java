package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to refresh the current device
 */
class RefreshAction2 extends AbstractAction {
    final DeviceWindow owner;

    RefreshAction2(DeviceWindow owner) {
        this.owner = owner;
        Messages2.register(this);
    }

    /**
     * Runs the device tasks of the owner window.
     * @param e the event details
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        DeviceWindow.runDeviceTasksOf(owner);
    }

}
