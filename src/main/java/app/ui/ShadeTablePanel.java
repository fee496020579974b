package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class ShadeTablePanel extends JPanel
{
	private final JTable table;

	/** A table whose cells take the colour of their row's shade for their column. */
	ShadeTablePanel(TableModel model, List<Color[]> shades)
	{
		super(new BorderLayout());
		this.table = new JTable(model);
		for (int i = 0; i < this.table.getColumnCount(); i++)
		{
			this.table.getColumnModel().getColumn(i).setCellRenderer(new ShadeCellRenderer(this, shades, i));
		}
		add(new JScrollPane(this.table), BorderLayout.CENTER);
	}
}
