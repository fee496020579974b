package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes the selected cells of the clicked column of a tree table editable. */
class EditAction extends AbstractAction {
    private final Runnable work;

    EditAction(TableMouseHandler handler) {
        this(() -> {
            if (!TreeTablePanel.isReadOnly(handler.owner)) {
                handler.owner.setEditable(true);
                TreeTablePanel.setModified(handler.owner, true);
                handler.owner.repaintAll();
            }
        });
        setEnabled(!TreeTablePanel.isReadOnly(handler.owner));
    }

    private EditAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
