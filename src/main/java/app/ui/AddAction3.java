package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the values of the picked items for the picked profiles as a chart. */
class AddAction3 extends AbstractAction {
    private final SelectionDialog owner;

    AddAction3(SelectionDialog owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SeriesEntry entry = SelectionDialog.buildResultOf(owner);
        if (entry == null) {
            return;
        }
        new ChartView(SelectionDialog.getModel(owner), entry, false,
                SelectionDialog.getDialog(owner).getGraphicsConfiguration()).show();
    }
}
