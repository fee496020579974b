package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ScaleDialog
{ 
	private final boolean unlicensed = Edition.isUnlicensed();
	private final Session model;
	private GraphView panel;
	private JDialog dialog;
	private JTextField valueField;
	private double scale = 1.0;
	private JCheckBox logCheckBox;

	private static final String[] labels;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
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
						key = 91;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 38;
						break;
					case 3:
						key = 75;
						break;
					case 4:
						key = 115;
						break;
					case 5:
						key = 60;
						break;
					default:
						key = 62;
						break;
				}
				chars[index] = (char)(chars[index] ^ (49 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position >= packedLength) break;
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
	}
	
	/**
	 * Create and show a dialog displaying a graph view.
	 * @param model The session for the application instance that created this dialog.
	 * @param title Title for the dialog.
	 * @param parentWindow Owner window of the dialog.
	 */
	public ScaleDialog(Session model, String title, Window parentWindow)
	{
		this.model = model;
		dialog = new JDialog(parentWindow);
		dialog.setTitle(title);
		JToolBar toolBar = buildToolBar();
		dialog.getContentPane().add(toolBar, labels[1]);
		panel = new GraphView(model);
		dialog.getContentPane().add(new JScrollPane(panel));
		dialog.setSize(WindowHelper.sizeFor(dialog, 80, 100));
		WindowHelper.centerOn((Component) dialog);
		dialog.setVisible(true);
	}//end constructor

	/**
	 * Build the toolbar associated with this dialog.
	 * @return The dialog's toolbar.
	 */
	private JToolBar buildToolBar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		if(!unlicensed){
			toolBar.add(new IncreaseScaleAction(this));
			toolBar.add(new DecreaseScaleAction(this));
			toolBar.add(new ResetScaleAction(this));
		}
		valueField = new JTextField();
		valueField.setColumns(5);
		Dimension fieldPreferredSize = valueField.getPreferredSize();
		valueField.setMaximumSize(fieldPreferredSize);
		valueField.setText(ExpressionParser.format(scale));
		valueField.addActionListener(new ScaleFieldListener(this));
		toolBar.add(valueField);
		toolBar.add(Box.createHorizontalGlue());
		logCheckBox = new JCheckBox(labels[0]);
		logCheckBox.addActionListener(new LogScaleToggleListener(this));
		toolBar.add(logCheckBox);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new CloseDialogAction(dialog));
		return toolBar;
	}//end buildToolBar
	
	/**
	 * Set dialog's visibility state.
	 * @param visibilityState - boolean value: true to make visible, otherwise false. 
	 */
	public void setVisible(boolean visibilityState)
	{
		dialog.setVisible(visibilityState);
	}//end setVisible
	
	/**
	 * Load a new graph into the view for display.
	 * @param data Graph to display. 
	 */
	public void setData(DiagramModel data)
	{
		panel.setGraph(data);
	}//end setData
		
	/**
	 * Pass an object to the view for selection.
	 * @param data Object to select in the view. 
	 */
	public void setData(Object data)
	{
		panel.select(data);
	}//end setData

	// Accessors used by the dialog's listeners and actions.

	static JTextField getValueField(ScaleDialog scaleDialog)
	{
		return scaleDialog.valueField;
	}

	static double setScale(ScaleDialog scaleDialog, double scale)
	{
		scaleDialog.scale = scale;
		return scale;
	}

	static double getScale(ScaleDialog scaleDialog)
	{
		return scaleDialog.scale;
	}

	static GraphView getPanel(ScaleDialog scaleDialog)
	{
		return scaleDialog.panel;
	}

	static Session getModel(ScaleDialog scaleDialog)
	{
		return scaleDialog.model;
	}

	static JDialog getDialog(ScaleDialog scaleDialog)
	{
		return scaleDialog.dialog;
	}

	static JCheckBox getLogCheckBox(ScaleDialog scaleDialog)
	{
		return scaleDialog.logCheckBox;
	}
	
}//end class ScaleDialog
