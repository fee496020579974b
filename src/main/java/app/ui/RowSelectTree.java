/*
 * Acts as the renderer for a table's tree column, drawing only the slice of the tree that belongs
 * to the table row being painted. getTableCellRendererComponent records that row, setBounds forces
 * a one-row strip, and paint fills the background and then shifts the drawing up so the matching
 * tree row lands in the strip. Clicks passed in through handleClick update a BitSet of selected
 * rows. That selection is mirrored into both the table and this tree.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RowSelectTree extends ExpandableTree implements TableCellRenderer {
	private BitSet selectedRows = new BitSet();
	/**
	 * -1 means no anchor yet, so a first shift-click selects only the clicked row.
	 */
	private int anchorRow = -1;
	private int rowOffset = 0, rowHeight, rowIndex;
	private ItemColumnTableModel rowPainter;
	private TreeItemTableModel rowDecorator;

	public RowSelectTree(ObjectTreeModel model) {
		super(model);
	}
	public void setRowDecorator(TreeItemTableModel decorator) {
		rowDecorator = decorator;
	}
	public boolean handleClick(MouseEvent me, JTable table, int row) {
		// Any click count other than 1, such as a double click, selects just this row and toggles
		// its expansion; only this path returns true.
		if(me.getClickCount() != 1) {
			selectedRows.clear();
			selectedRows.set(row);
			applySelection(table, selectedRows);
			if(isExpanded(row)) {
				collapseRow(row);
			} else {
				expandRow(row);
			}
			return true;
		} else {
			if(me.isControlDown()) {
				if(selectedRows.get(row)) {
					selectedRows.clear(row);
				} else {
					selectedRows.set(row);
				}
				applySelection(table, selectedRows);
				anchorRow = row;
				return false;
			}
			if(me.isShiftDown()) {
				selectedRows.clear();
				if(anchorRow < 0) {
					selectedRows.set(row);
				} else if(anchorRow < row) {
					// Flipping on a freshly cleared set selects the range with both ends included;
					// anchor 2 and click 5 selects 2 to 5, while anchor 3 and click 1 selects 1 to
					// 3.
					selectedRows.flip(anchorRow, row + 1);
				} else {
					selectedRows.flip(row, anchorRow + 1);
				}
			} else {
				selectedRows.clear();
				selectedRows.set(row);
			}
			applySelection(table, selectedRows);
			// The anchor moves to the clicked row even after a shift-click, so the next
			// shift-click measures its range from here.
			anchorRow = row;
		}
		return false;
	}
	private void applySelection(JTable table, BitSet selected) {
		int row = -1;
		table.clearSelection();
		clearSelection();
		do {
			// nextSetBit returns -1 once no set bit remains, which ends the loop; starting from -1
			// + 1 = 0 covers row 0.
			row = selected.nextSetBit(row + 1);
			if(row < 0) break;
			table.addRowSelectionInterval(row, row);
			addSelectionRow(row);
		} while (true);
		table.repaint();
	}
	@Override
	public void setRowHeight(int rowHeight) {
		// Kept because setBounds and paint need the height.
		this.rowHeight = rowHeight;
		super.setRowHeight(rowHeight);
	}
	public void setRowOffset(int offset) {
		// Negative offsets are clamped to 0.
		rowOffset = Math.max(offset, 0);
	}
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The requested y and height are ignored, so the component is a strip one row high at the
		// top.
		super.setBounds(x, 0, width, rowHeight);
	}
	@Override
	public void paint(Graphics g) {
		// The base colour alternates by row parity; the decorator is applied last, so its colour
		// wins.
		Color c = Messages2.rowColors[rowIndex & 1];
		if(rowPainter != null) {
			c = rowPainter.colorRow(rowIndex, c);
		}
		if(rowDecorator != null) {
			c = rowDecorator.colorRow(rowIndex, c);
		}
		g.setColor(c);
		Rectangle r = getBounds();
		g.fillRect(0, 0, r.width, r.height);
		// With row height 20 and rowIndex 3, drawing shifts up 60 pixels, so the fourth tree row
		// lands at y 0.
		g.translate(0, -rowIndex * rowHeight);
		super.paint(g);
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Table row 5 with offset 2 paints tree row 3.
		rowIndex = row - rowOffset;
		return this;
	}
}
