/*
 * Fixes one close routine per constructor and runs it from windowClosing. Item and outline editors
 * close without a question when nothing needs saving. Otherwise they ask and act on answer 0 or 1;
 * any other answer does nothing. The other two kinds of window close directly.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    private final Runnable closer;

    WindowCloseListener(ItemEditDialog editor, Object unused) {
        closer = () -> {
            // When the editor is not dirty, closing simply cancels. Answer 0 saves and answer 1
            // cancels.
            if (!ItemEditDialog.isDirtyOf(editor)) {
                ItemEditDialog.cancelFrom(editor);
                return;
            }
            switch (Dialogs.askConfirm(ItemEditDialog.getTitle(editor), ItemEditDialog.getDialog(editor).getGraphicsConfiguration())) {
                case 0:
                    ItemEditDialog.saveFrom(editor);
                    break;
                case 1:
                    ItemEditDialog.cancelFrom(editor);
                    break;
                default:
            }
        };
    }

    WindowCloseListener(MainWindow3 window, Object unused) {
        // Closing runs a fresh CloseAction with a null event, the same path as that window's own
        // close command.
        closer = () -> new CloseAction(window).actionPerformed(null);
    }

    /**
     * Delegates entirely to MainWindow5.closeFrom, with no confirmation here.
     */
    WindowCloseListener(MainWindow5 window) {
        closer = () -> MainWindow5.closeFrom(window);
    }

    WindowCloseListener(OutlineWindow window, Object unused) {
        closer = () -> {
            // Answer 0 closes and answer 1 finishes the outline. Without a pending save, the
            // window closes at once.
            if (!OutlineWindow.isSaveNeeded(window)) {
                OutlineWindow.doClose(window);
                return;
            }
            switch (Dialogs.askConfirm(OutlineWindow.getTitle(window), OutlineWindow.getFrame(window).getGraphicsConfiguration())) {
                case 0:
                    OutlineWindow.doClose(window);
                    break;
                case 1:
                    OutlineWindow.doFinish(window);
                    break;
                default:
            }
        };
    }

    @Override
    public void windowClosing(WindowEvent e) {
        closer.run();
    }
}
