package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Popup action of the outline tree: expands everything below the selected rows. */
class PrimaryNodeAction extends AbstractAction {
	private final TreePopupListener owner;

	PrimaryNodeAction(TreePopupListener owner) {
		super(Messages2.get(""));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (TreePopupListener.getSelectedNode(owner) == null) {
			return;
		}
		TreePopupListener.getTree(owner).expandLevels(Integer.MAX_VALUE, null, false);
	}
}
