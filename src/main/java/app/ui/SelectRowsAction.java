package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectRowsAction extends AbstractAction {

	final TreePanel panel;

	private static final String	actionName = "";

	SelectRowsAction(TreePanel treePanel) {
		panel = treePanel;
		Messages2.bindLabel(this, actionName);
	}

	SelectRowsAction(DeviceWindow owner) {
		this(DeviceWindow.getTreePanel(owner));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int rows[] = panel.getTree().getSelectionRows();

		panel.getTree().selectRows(2, rows, false);
		panel.getProgressBar().step(1);
	}
}
