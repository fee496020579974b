/*
 * Declares the contract for a view panel: an abstract Swing panel whose subclasses implement
 * lifecycle (start, stop, refresh, reset), selection, filtering, paging, undo and redo, editing
 * and commit, and loading, saving, import and export. The class also holds one static int array,
 * shared by every instance and subclass, which the static initializer creates with four zero
 * entries unless it was already set.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractViewPanel extends JPanel {


	public AbstractViewPanel(LayoutManager layout) {
		super(layout);
	}

	static {
		// Runs once when the class is initialized; the null check keeps an array that was set
		// beforehand instead of replacing it.
		if (getFlags() == null) {
			setFlags(new int[4]);
		}
	}

	abstract void layoutContents();

	abstract void stop();

	abstract void start();

	abstract void updateTitle();

	abstract void refresh();

	abstract void applyGraphicsConfig(GraphicsConfiguration config);

	abstract Person getFirstItem();

	abstract Person getSecondItem();

	abstract void reset();

	abstract void setFilter(GroupNode currentLevel);

	abstract void addFilter(GroupNode node);

	abstract boolean isModified();

	abstract void setEditable(boolean editable);

	abstract void commit();

	abstract PropertyFilter getHistory();

	abstract void setController(Item2 handler);

	abstract Row getDocument();

	abstract void setPageSize(int currentLevel);

	abstract void setPageIndex(int currentLevel);

	abstract RowHeightTable getRenderer();

	abstract void setSelectable(boolean selectable);

	abstract void undo();

	abstract void redo();

	abstract void selectAll();

	abstract void deselectAll();

	abstract void clearSelection();

	abstract void setSelection(RatingLevel ratingLevel, boolean increase);

	abstract TreeView getSettings();

	abstract void load(Reader reader);

	abstract void save(PrintWriter out, boolean compress);

	abstract void importData();

	abstract void exportData();

	abstract void setGraphicsConfig(GraphicsConfiguration config);

	public abstract void repaintAll();

	public abstract void setReadOnly(boolean readOnly);

	public abstract List<Cell> getItems();

	/**
	 * Replaces the shared array for all panels; the reference is stored as given, so later changes
	 * to the caller's array are seen here.
	 */
	public static void setFlags(int[] flags1) {
		flags = flags1;
	}

	public static int[] getFlags() {
		return flags;
	}
	private static int[] flags;
}
