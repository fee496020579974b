/*
 * Doubles the scale dialog's scale and shows the value the dialog stores, both in its panel and in
 * its value field.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Doubles the scale of a scale dialog's view.
 */
class IncreaseScaleAction extends AbstractAction
{
	private final ScaleDialog dialog;

	IncreaseScaleAction(ScaleDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The value returned by setScale is passed to both the panel and the field, so the two
		// always show the same scale.
		double scale = ScaleDialog.setScale(dialog, ScaleDialog.getScale(dialog) * 2);
		ScaleDialog.getPanel(dialog).setScale(scale);
		ScaleDialog.getValueField(dialog).setText(ExpressionParser.format(scale));
	}
}
