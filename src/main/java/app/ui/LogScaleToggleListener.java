package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the automatic layout of the dialog's graph view with the dialog's
 * check box.
 */
class LogScaleToggleListener implements ActionListener
{
	final ScaleDialog dialog;

	LogScaleToggleListener(ScaleDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		ScaleDialog.getPanel(dialog).setLayoutEnabled(ScaleDialog.getLogCheckBox(dialog).isSelected());
	}
}
