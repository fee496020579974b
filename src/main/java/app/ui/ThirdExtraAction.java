/*
 * Exports the grid window's table as CSV. A click asks the session's loader for a file and writes
 * a header of all column names. It then writes one record per table row that has a node, with the
 * node's simple name in place of column 0. Write errors are shown in a dialog instead of being
 * thrown.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Writes the grid's items, with their entries and the values shown, to a CSV file the user chooses. */
class ThirdExtraAction extends AbstractAction
{
	final MainWindow4 owner;

	ThirdExtraAction(MainWindow4 owner)
	{
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Session session = MainWindow4.getModel(owner);
		JFrame frame = MainWindow4.getFrame(owner);
		String title = MainWindow4.getTitle(owner);
		File file = session.getLoader().chooseFile(session, title, frame.getGraphicsConfiguration());
		// A null file means none was chosen, and nothing is written.
		if (file == null)
			return;
		GridTableModel model = MainWindow4.getTableModel(owner);
		try (PrintWriter out = new PrintWriter(new FileWriter(file)))
		{
			CsvWriter2 csv = new CsvWriter2(out, session);
			for (int column = 0; column < model.getColumnCount(); column++)
				csv.appendString(model.getColumnName(column));
			csv.flush();
			for (int row = 0; row < model.getRowCount(); row++)
			{
				ProjectNode node = model.getNodeAt(row);
				// Rows without a node are skipped, so the file can hold fewer records than the
				// table has rows.
				if (node == null)
					continue;
				csv.appendString(node.getSimpleName());
				// Starts at column 1 because column 0 was written as the node name.
				for (int column = 1; column < model.getColumnCount(); column++)
					csv.appendObject(model.getValueAt(row, column));
				csv.flush();
			}
		}
		catch (IOException ex)
		{
			Dialogs.showException(session, title, ex);
		}
	}
}
