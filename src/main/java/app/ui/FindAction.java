package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

/** Finds entries: the items that the items selected in a dependency editor depend on, or a prompted text in a view. */
class FindAction extends AbstractAction {
    private final Runnable work;

    /** Marks in the right tree the items that the items selected in the left tree are linked to. */
    FindAction(BrowserWindow owner) {
        this(() -> {
            BrowserWindow.runCaptureLeft(owner);
            Set<ProjectNode> selected = BrowserWindow.getLeftSelection(owner);
            TreeNodeRenderer2 renderer = BrowserWindow.getRightRenderer(owner);
            renderer.clearHighlights();
            BrowserWindow.getRightTree(owner).clearSelection();
            for (ProjectNode node : selected) {
                for (ProjectNode target : node.getOutgoingLinks().keySet()) {
                    renderer.setCustomColor(target, Palette.lightRed);
                    BrowserWindow.getRightTree(owner).selectObject(target);
                }
            }
            BrowserWindow.getRightTree(owner).repaint();
        });
    }

    /** Asks for the text to find and selects the first matching entry; the next action continues the search. */
    FindAction(MainWindow2 owner) {
        this(owner, () -> new PromptedNodeSearch(owner.frame, owner.context));
    }

    /** Makes the navigator the window's search and selects the first entry it finds; the next action continues it. */
    FindAction(MainWindow2 owner, Supplier<TreeNavigator> navigator) {
        this(() -> {
            TreeNavigator search = MainWindow2.accessSetActiveTask(owner, navigator.get());
            search.process(owner.currentPanel());
        });
    }

    private FindAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
