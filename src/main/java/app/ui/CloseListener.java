/*
 * Handles the close box of a device window. When Session.isSafe is false for the window's device,
 * the device tasks are stopped at once. Otherwise a confirmation is asked for: answer 0 runs the
 * tasks, answer 1 stops them, and any other answer does nothing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {

    final DeviceWindow owner;

    CloseListener(DeviceWindow window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!Session.isSafe(DeviceWindow.getDevice(owner))) {
            DeviceWindow.stopDeviceTasksOf(owner);
            return;
        }
        switch (Dialogs.askConfirm(DeviceWindow.getFrame(owner).getTitle(), DeviceWindow.getFrame(owner).getGraphicsConfiguration())) {
            case 0:
                DeviceWindow.runDeviceTasksOf(owner);
                break;
            case 1:
                DeviceWindow.stopDeviceTasksOf(owner);
                break;
            default:
        }
    }
}
