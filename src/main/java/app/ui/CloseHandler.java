package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a MainWindow4 from its window's close box, asking first when the table has changes.
 */
class CloseHandler extends WindowAdapter
{
	final MainWindow4 owner;

	CloseHandler(MainWindow4 owner, Object unused)
	{
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		MainWindow4.refresh(owner);
	}
}
