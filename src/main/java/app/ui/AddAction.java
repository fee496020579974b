package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Adds: assigns the selected categories to the selected items, or accepts the edited tree. */
class AddAction extends AbstractAction {
    private final Runnable work;

    /** Assigns every selected category to every selected item. */
    AddAction(OutlineWindow owner) {
        this(() -> {
            OutlineWindow.doCollectSelectedItems(owner);
            if (OutlineWindow.getSelectedItems(owner).isEmpty()) {
                return;
            }
            OutlineWindow.doCollectSelectedSections(owner);
            for (Object item : OutlineWindow.getSelectedItems(owner)) {
                for (Object section : OutlineWindow.getSelectedSections(owner)) {
                    OutlineWindow.doAssignSection(owner, (ProjectNode) item, (Item2) section);
                }
            }
            OutlineWindow.getItemTree(owner).treeDidChange();
        });
        setEnabled(!OutlineWindow.isReadOnly(owner));
    }

    /** Applies the changes of the tree and closes the window, if the tree is valid. */
    AddAction(TreeEditorWindow owner) {
        this(() -> {
            if (TreeEditorWindow.checkValid(owner)) {
                TreeEditorWindow.requestAccept(owner);
            }
        });
    }

    private AddAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
