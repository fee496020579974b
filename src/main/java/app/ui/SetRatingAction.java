/*
 * Shows the level's label. Unless the owning tree table panel is read-only, it applies the level
 * to the selection, marks the panel modified and repaints everything.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the chosen level on the selected cells of a tree table.
 */
class SetRatingAction extends AbstractAction {
	private final TableMouseHandler handler;
	private final RatingLevel level;

	SetRatingAction(TableMouseHandler handler, RatingLevel level) {
		super(level.getLabel());
		this.handler = handler;
		this.level = level;
		setEnabled(!TreeTablePanel.isReadOnly(handler.owner));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeTablePanel panel = handler.owner;
		// The enabled state is set only in the constructor, so the read-only state is checked
		// again when the action runs.
		if (TreeTablePanel.isReadOnly(panel))
			return;
		panel.setSelection(level, false);
		TreeTablePanel.setModified(panel, true);
		panel.repaintAll();
	}
}
