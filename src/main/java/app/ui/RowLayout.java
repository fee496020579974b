/*
 * Places components on a grid whose column and row sizes are worked out again on each call from
 * their specs. Each component's span is parsed from its constraint when it is added and kept in a
 * map, which insertRow shifts. layoutContainer turns the sizes into offsets with gaps between
 * them, then stretches each component from its first cell's offset to the end of its last cell.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid layout with sized columns and rows. A size of at least 1 is in pixels, one between 0 and 1 a
 * share of the whole, -1 fills what is left, -2 takes the preferred and -3 the minimum size of the
 * cells. Components are added with the constraint "column, row" or "column1, row1, column2, row2".
 */
class RowLayout implements LayoutManager2 {
	static final double FILL = -1.0;
	static final double PREFERRED = -2.0;
	static final double MINIMUM = -3.0;

	private double[] columns;
	private double[] rows;
	private int hgap;
	private int vgap;
	/**
	 * Each component's span as {column1, row1, column2, row2}; insertRow changes these arrays in
	 * place.
	 */
	private final Map<Component, int[]> cells = new HashMap<Component, int[]>();

	RowLayout(double[] columns, double[] rows) {
		this.columns = columns.clone();
		this.rows = rows.clone();
	}

	void setHgap(int hgap) {
		this.hgap = hgap;
	}

	void setVgap(int vgap) {
		this.vgap = vgap;
	}

	int getRowCount() {
		return rows.length;
	}

	/** Inserts a row before the given index; cells at or below it move down one row. */
	void insertRow(int index, double size) {
		// An index equal to the row count appends the row at the end.
		if (index < 0 || index > rows.length)
			throw new IllegalArgumentException(String.valueOf(index));
		double[] grown = new double[rows.length + 1];
		System.arraycopy(rows, 0, grown, 0, index);
		grown[index] = size;
		System.arraycopy(rows, index, grown, index + 1, rows.length - index);
		rows = grown;
		for (int[] cell : cells.values()) {
			// Both ends are shifted, so a component spanning rows 1 to 3 grows to end at row 4
			// when a row is inserted at 2.
			if (cell[1] >= index)
				cell[1]++;
			if (cell[3] >= index)
				cell[3]++;
		}
	}

	/** Sets the size of a row, adding rows up to it where needed. */
	void setRowSize(int index, double size) {
		// Setting row 5 of a 3-row layout first adds rows 3 to 5 as PREFERRED, then gives row 5
		// its size.
		if (index >= rows.length) {
			double[] grown = new double[index + 1];
			System.arraycopy(rows, 0, grown, 0, rows.length);
			for (int i = rows.length; i < grown.length; i++)
				grown[i] = PREFERRED;
			rows = grown;
		}
		rows[index] = size;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A null constraint puts the component in cell 0, 0.
		cells.put(comp, parse(constraints == null ? "0, 0" : constraints.toString()));
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	private static int[] parse(String constraint) {
		// "1, 2" gives {1,2,1,2} and "1, 2, 3, 4" gives {1,2,3,4}; with three numbers the third is
		// ignored, because an end cell is read only when four parts are given.
		String[] parts = constraint.trim().split("[,\\s]+");
		int[] cell = new int[4];
		try {
			cell[0] = Integer.parseInt(parts[0]);
			cell[1] = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			cell[2] = parts.length > 3 ? Integer.parseInt(parts[2]) : cell[0];
			cell[3] = parts.length > 3 ? Integer.parseInt(parts[3]) : cell[1];
		} catch (NumberFormatException e) {
			// a constraint that holds no cell takes the first one, as a missing constraint does
			return new int[4];
		}
		return cell;
	}

	/**
	 * available feeds share and fill tracks; when preferred is true, FILL tracks are sized like
	 * PREFERRED instead.
	 */
	private int[] sizes(Container parent, double[] specs, boolean horizontal, int available, boolean preferred) {
		int[] result = new int[specs.length];
		int used = 0;
		int fills = 0;
		for (int i = 0; i < specs.length; i++) {
			double spec = specs[i];
			// Because pixels are tested first, exactly 1.0 means one pixel, not the whole; 0.25 of
			// 400 gives 100.
			if (spec >= 1.0) {
				result[i] = (int) spec;
			} else if (spec > 0.0) {
				result[i] = (int) (spec * available);
			} else if (spec == PREFERRED || spec == MINIMUM || (spec == FILL && preferred)) {
				result[i] = cellSize(i, horizontal, spec == MINIMUM);
			} else if (spec == FILL) {
				fills++;
				continue;
			}
			used += result[i];
		}
		if (fills > 0 && !preferred) {
			// Gaps come out before splitting: three columns with hgap 5, one of 100 and two fills
			// in 400 leave 400-100-10=290, so each fill gets 145; an odd remainder is left unused.
			int gaps = Math.max(0, specs.length - 1) * (horizontal ? hgap : vgap);
			int rest = Math.max(0, available - used - gaps);
			for (int i = 0; i < specs.length; i++) {
				if (specs[i] == FILL)
					result[i] = rest / fills;
			}
		}
		return result;
	}

	/**
	 * Only visible components lying wholly in this one track count; a component spanning several
	 * tracks sizes none of them.
	 */
	private int cellSize(int index, boolean horizontal, boolean minimum) {
		int size = 0;
		for (Map.Entry<Component, int[]> entry : cells.entrySet()) {
			int[] cell = entry.getValue();
			int from = horizontal ? cell[0] : cell[1];
			int to = horizontal ? cell[2] : cell[3];
			if (from != index || to != index || !entry.getKey().isVisible())
				continue;
			Dimension d = minimum ? entry.getKey().getMinimumSize() : entry.getKey().getPreferredSize();
			size = Math.max(size, horizontal ? d.width : d.height);
		}
		return size;
	}

	private Dimension size(Container parent, boolean preferred) {
		Insets insets = parent.getInsets();
		// With available 0, share tracks count as 0; in the minimum size, fill tracks also come
		// out as 0.
		int[] widths = sizes(parent, columns, true, 0, preferred);
		int[] heights = sizes(parent, rows, false, 0, preferred);
		int width = insets.left + insets.right + Math.max(0, widths.length - 1) * hgap;
		for (int w : widths)
			width += w;
		int height = insets.top + insets.bottom + Math.max(0, heights.length - 1) * vgap;
		for (int h : heights)
			height += h;
		return new Dimension(width, height);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			int[] widths = sizes(parent, columns, true, width, false);
			int[] heights = sizes(parent, rows, false, height, false);
			int[] xs = offsets(widths, insets.left, hgap);
			int[] ys = offsets(heights, insets.top, vgap);
			for (Component comp : parent.getComponents()) {
				int[] cell = cells.get(comp);
				// A component with no recorded cell, or one starting beyond the grid, is shrunk to
				// nothing.
				if (cell == null || cell[0] >= widths.length || cell[1] >= heights.length) {
					comp.setBounds(0, 0, 0, 0);
					continue;
				}
				// An end past the last track is clamped, so a span running off the grid stops at
				// the last column or row.
				int c2 = Math.min(cell[2], widths.length - 1);
				int r2 = Math.min(cell[3], heights.length - 1);
				int x = xs[cell[0]];
				int y = ys[cell[1]];
				// Columns at x 0 and 105 with widths 100 and 50, spanned 0 to 1, give width
				// 105+50-0=155, which includes the gap.
				comp.setBounds(x, y, xs[c2] + widths[c2] - x, ys[r2] + heights[r2] - y);
			}
		}
	}

	private static int[] offsets(int[] sizes, int start, int gap) {
		int[] result = new int[sizes.length];
		int pos = start;
		for (int i = 0; i < sizes.length; i++) {
			result[i] = pos;
			pos += sizes[i] + gap;
		}
		return result;
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * No sizes are cached, so there is nothing to reset.
	 */
	@Override
	public void invalidateLayout(Container target) {
	}
}
