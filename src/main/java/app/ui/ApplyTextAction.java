/*
 * Reads the owning SearchPanel's input field, trims surrounding whitespace and passes the text to
 * the panel's apply; exceptions are logged, not thrown.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyTextAction extends AbstractAction
{
	final SearchPanel owner;

	ApplyTextAction(SearchPanel owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			String text = SearchPanel.getInputField(owner).getText().trim();
			owner.apply(text);
		}
		catch(Exception ex)
		{
			Log.error(ex);
		}
	}
}
