package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SpinnerNumberModel;

/**
 * Moves the level field of a selection dialog on by a step, back to its minimum past the last level.
 */
class SpinAction extends AbstractAction {
	private static final String actionName = "";

	private final SelectionDialog owner;
	private final IndexSource source;
	private final int step;

	SpinAction(SelectionDialog owner, IndexSource source, int step) {
		this.owner = owner;
		this.source = source;
		this.step = step;
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SpinnerNumberModel model = (SpinnerNumberModel) source.getModel();
		int minimum = ((Number) model.getMinimum()).intValue();
		int next = source.getIndex() + step;
		Comparable<?> maximum = model.getMaximum();
		if (next < minimum || (maximum != null && next > ((Number) maximum).intValue())) {
			next = minimum;
		}
		source.setValue(Integer.valueOf(next));
		SelectionDialog.getDialog(owner).repaint();
	}
}
