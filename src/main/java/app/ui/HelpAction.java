package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the help document over the window it is called from. */
class HelpAction extends AbstractAction {
    private final Supplier<JFrame> frame;

    HelpAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getFrame(owner));
    }

    HelpAction(BrowserFrame owner) {
        this(() -> BrowserFrame.getFrame(owner));
    }

    HelpAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getFrame(owner));
    }

    HelpAction(ItemEditorWindow owner) {
        this(() -> ItemEditorWindow.getFrame(owner));
    }

    HelpAction(MainWindow owner) {
        this(() -> MainWindow.getFrame(owner));
    }

    HelpAction(MainWindow2 owner) {
        this(() -> owner.frame);
    }

    HelpAction(MainWindow3 owner) {
        this(() -> MainWindow3.getFrame(owner));
    }

    HelpAction(OutlineWindow owner) {
        this(() -> OutlineWindow.getFrame(owner));
    }

    HelpAction(SyncWindow owner) {
        this(() -> SyncWindow.getFrame(owner));
    }

    private HelpAction(Supplier<JFrame> frame) {
        this.frame = frame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new HelpDialogAction(frame.get()).actionPerformed(e);
    }
}
