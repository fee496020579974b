/*
 * Reads the owning FilterPanel2's input field, trims surrounding whitespace and passes the text to
 * the panel's apply; exceptions are logged, not thrown.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyFilterAction extends AbstractAction
{
	final FilterPanel2 owner;

	ApplyFilterAction(FilterPanel2 owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			String text = FilterPanel2.getInputField(owner).getText().trim();
			owner.apply(text);
		}
		catch(Exception ex)
		{
			Log.error(ex);
		}
	}
}
