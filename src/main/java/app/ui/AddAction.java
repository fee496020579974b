package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Adds: assigns the selected categories to the selected items, adds a profile to a list, or accepts the edited tree. */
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

    /** Adds a new profile, under a name the user gives, to the list; it is created when the changes are applied. */
    AddAction(SyncWindow owner) {
        this(() -> addProfile(owner));
        setEnabled(!SyncWindow.isReadOnly(owner));
    }

    static void addProfile(SyncWindow owner) {
        if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
            return;
        }
        String name = askName(owner, "");
        if (name == null) {
            return;
        }
        ListItem item = new ListItem(new Person(name, "", SyncWindow.getSession(owner)));
        SyncWindow.getListModel(owner).addElement(item);
        SyncWindow.getList(owner).setSelectedValue(item, true);
        SyncWindow.recordChange(owner);
    }

    private AddAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    /** Asks for a profile name that is not empty and not in the list yet; null when the user cancels. */
    static String askName(SyncWindow owner, String initial) {
        Object answer = JOptionPane.showInputDialog(SyncWindow.getFrame(owner), null, SyncWindow.getTitle(owner),
                JOptionPane.PLAIN_MESSAGE, null, null, initial);
        while (answer != null) {
            String name = answer.toString().trim();
            if (!name.isEmpty() && !SyncWindow.getNames(owner).contains(name)) {
                return name;
            }
            answer = JOptionPane.showInputDialog(SyncWindow.getFrame(owner), null, SyncWindow.getTitle(owner),
                    JOptionPane.WARNING_MESSAGE, null, null, name);
        }
        return null;
    }
}
