package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the scale of a scale dialog's view back to one.
 */
class ResetScaleAction extends AbstractAction
{
	private final ScaleDialog dialog;

	ResetScaleAction(ScaleDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		double scale = ScaleDialog.setScale(dialog, 1.0);
		ScaleDialog.getPanel(dialog).setScale(scale);
		ScaleDialog.getValueField(dialog).setText(ExpressionParser.format(scale));
	}
}
