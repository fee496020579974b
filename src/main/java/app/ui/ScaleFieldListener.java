/*
 * Reads the scale field's text when the user commits it, parses it as an expression, stores the
 * result as the dialog's scale and passes it to the graph view. It reaches the dialog's state only
 * through ScaleDialog's static accessors. A parse failure shows a failure message that includes
 * the typed text; any other exception is reported against the session.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ScaleFieldListener implements ActionListener
{
	final ScaleDialog dialog;

	ScaleFieldListener(ScaleDialog dialog)
	{
		this.dialog = dialog;
	}//end
	 
	private static final String[] messages;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 5;
		int position = -1;
		while(packedLength > 0)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for(int index = 0; index < chars.length; index++)
			{
				int key;
				switch(index % 7)
				{
					case 0:
						key = 16;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 28;
						break;
					case 4:
						key = 95;
						break;
					case 5:
						key = 73;
						break;
					default:
						key = 105;
						break;
				}
				chars[index] = (char)(chars[index] ^ (115 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position >= packedLength) break;
			chunkLength = packed.charAt(position);
		}
		messages = decoded;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String expression = ScaleDialog.getValueField(dialog).getText();
		try
		{
			// If parsing throws, setScale is never reached, so both the stored scale and the view
			// keep their old values.
			ScaleDialog.setScale(dialog, ExpressionParser.parse(expression));
			ScaleDialog.getPanel(dialog).setScale(ScaleDialog.getScale(dialog));
		}
		catch(ParseException parseException)
		{
			// This catch must come before the general Exception catch, since ParseException is a
			// subclass and Java rejects the unreachable clause.
			Dialogs.showFailure(Messages2.get(messages[0]), ScaleDialog.getModel(dialog),
				Messages2.format(messages[2], expression));
		}
		catch(Exception exception)
		{
			Dialogs.showException(ScaleDialog.getModel(dialog), Messages2.get(messages[1]), exception);
		}
	}//end actionPerformed

}//end ScaleFieldListener
