package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Allow selection of multiple contiguous rows in a table **/
class RowSelectionHandler extends MouseAdapter {

	private MouseEvent lastEvent;
	private int row;
	private int anchorRow = -1;
	final RowTablePanel owner;

	private RowSelectionHandler(RowTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		lastEvent = event;
		Point point = event.getPoint();
		row = RowTablePanel.getTable(owner).rowAtPoint(point);
		if (row < 0) {
			return;
		}
		int column = RowTablePanel.getTable(owner).columnAtPoint(point);
		if (RowTablePanel.getTable(owner).convertColumnIndexToModel(column) != 0) {
			return;
		}
		updateSelection();
	}

	/** If input event included Shift key, set the rows from the clicked one towards the anchor
	 *  to the anchor's state; otherwise toggle the clicked row and make it the anchor **/
	private void updateSelection() {
		if ((lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
			boolean wasOn = RowTablePanel.getTableModel(owner).isSelected(anchorRow);
			if (row < anchorRow) {
				for (int i = row; i < anchorRow; ++i) {
					setRowSelected(i, wasOn);
				}
			}
			if (anchorRow < row) {
				for (int i = row; i > anchorRow; --i) {
					setRowSelected(i, wasOn);
				}
			}
		} else {
			RowTablePanel.getTableModel(owner).toggleRow(row);
			anchorRow = row;
		}
		RowTablePanel.getTableModel(owner).fireTableDataChanged();
	}

	private void setRowSelected(int row, boolean selected) {
		if (selected) {
			RowTablePanel.getTableModel(owner).setSelected(row, selected);
		} else {
			RowTablePanel.getTableModel(owner).deselectRow(row);
		}
	}

	RowSelectionHandler(RowTablePanel owner, SyntheticTagC access) {
		this(owner);
	}
}
