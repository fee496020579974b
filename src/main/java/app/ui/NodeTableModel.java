package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with a row per tree node, in the tree's order
 */
public class NodeTableModel extends AbstractTableModel
{
    final List<Object> rows = new ArrayList<>();

    public NodeTableModel(List<?> nodes)
    {
        rows.addAll(nodes);
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return rows.get(row);
    }
}
