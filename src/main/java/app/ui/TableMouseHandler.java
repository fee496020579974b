/*
 * Dispatches each mouse press on the owner's table by the model column under the pointer. The
 * check column updates row selection, and shift extends a range from the last anchored row. The
 * info column shows a rating description, the tree column passes left clicks to the tree and shows
 * an item popup on right click, the flag column toggles the item, and the tag column edits tags or
 * shows a popup. Scheme columns apply or offer scheme actions, and the comment column opens the
 * comment editor. mousePressed first stores the event, row, model column and row item in fields,
 * and the helpers and popup actions read them from there. Most popups are built once and reused,
 * while the scheme menu is rebuilt on each press.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Handles mouse presses in the table: clicks on cells and the popup menus of the
 * columns.
 */
class TableMouseHandler extends MouseAdapter {
	/**
	 * Press being handled, set at the start of mousePressed so the helpers and menu actions can
	 * read its button, modifiers, click count and coordinates.
	 */
	private MouseEvent event;
	private int row;
	private int column;
	/**
	 * Stays -1 until a plain click on the check column, so a shift click before that changes
	 * nothing.
	 */
	private int anchorRow = -1; // last selected row for shift range selection
	/**
	 * Created on first need and kept, so later presses only refresh the contents and show it
	 * again.
	 */
	private JPopupMenu tablePopup;
	private JPopupMenu emptyPopup;
	/**
	 * Set only when the context settings hold exactly one entry while the rating popup is first
	 * built; its enabled state is worked out again on every show.
	 */
	private ItemAction extraItem;
	/**
	 * Row object under the last press, or null when that row holds no Item2; each helper that
	 * needs an item checks for null first.
	 */
	private Item2 item;
	private JPopupMenu headerPopup;
	private JMenu applyMenu; // filled anew each time the popup opens
	/**
	 * Always false, so the two SetAllAction entries are never added to the table popup.
	 */
	private boolean isMultiApply() {
		return false;
	}

	/**
	 * Creates the TableMouseHandler for the panel
	 * 
	 * @param owner the owning panel
	 */
	TableMouseHandler(final TreeTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Read once per press; when non-null, the first matching column handler ends the dispatch,
		// otherwise the later column checks still run.
		int[] flags = AbstractViewPanel.getFlags();
		this.event = event;
		Point point = event.getPoint();
		// A press outside any row stops here before column and item are updated, so those fields
		// keep the values from the previous press.
		this.row = TreeTablePanel.getTable(owner).rowAtPoint(point);
		if (this.row < 0)
			return;
		// The view column is converted to a model index so the comparisons with the model's column
		// constants still hold after the user reorders columns.
		column = TreeTablePanel.getTable(owner)
				.convertColumnIndexToModel(TreeTablePanel.getTable(owner).columnAtPoint(point));
		// Reset before the lookup so that a row whose object is not an Item2 leaves item null
		// rather than holding the last item.
		item = null;
		Object o = TreeTablePanel.getTableModel(owner).getRowObject(row);
		if (o instanceof Item2)
			item = (Item2) o;
		if (this.column == TreeTablePanel.getTableModel(owner).checkColumn) {
			selectRange();
			if (flags != null)
				return;
		}
		if (this.column == TreeTablePanel.getTableModel(owner).infoColumn) {
			showInfo(event);
			if (flags != null)
				return;
		}
		if (column == TreeTablePanel.getTableModel(owner).treeColumn) {
			showCellMenu();
			if (flags != null)
				return;
		}
		if (column == TreeTablePanel.getTableModel(owner).flagColumn) {
			toggleFlag();
			if (flags != null)
				return;
		}
		if (column == TreeTablePanel.getTableModel(owner).tagColumn) {
			handleDoubleClick();
			if (flags != null)
				return;
		}
		// Any column that has a scheme gets the apply menu, driven by that scheme's state tracker
		// for the current document.
		if (TreeTablePanel.getTableModel(owner).getSchemeAt(column) != null) {
			showApplyMenu(TreeTablePanel.getTableModel(owner).getSchemeAt(column)
					.settingsFor(TreeTablePanel.getDocument(owner)));
			if (flags != null)
				return;
		}
		if (column == TreeTablePanel.getTableModel(owner).commentColumn) {
			openComment();
			if (flags != null)
				return;
		}
		// Remaining columns that have column info get the rating menu; columns without info ignore
		// the press.
		ColumnInfo ci = TreeTablePanel.getTableModel(owner).getColumnInfo(column);
		if (ci != null)
			showRowMenu();
	}

	/**
	 * With shift held, copies the anchor row's selected state onto the rows between the clicked
	 * row and the anchor, including the clicked row and excluding the anchor. For example, with
	 * anchor 2 and a click on row 5, rows 5, 4 and 3 are set when getFlags is non-null; when it is
	 * null, only the clicked row is set before the loop stops. Without shift, the clicked row is
	 * selected and becomes the new anchor.
	 */
	private void selectRange() {
		int[] flags = AbstractViewPanel.getFlags();
		if ((event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
			if (anchorRow < 0)
				return;
			// The anchor row must still hold an Item2; if it now holds something else or nothing,
			// the range is cancelled.
			Object anchor = TreeTablePanel.getTableModel(owner).getRowObject(anchorRow);
			if (anchor == null)
				return;
			if (!(anchor instanceof Item2))
				return;
			Item2 item = (Item2) anchor;
			// The anchor's own state is spread over the range, so every row in it ends up matching
			// the anchor instead of each row being flipped.
			boolean val = TreeTablePanel.getTableModel(owner).isSelected(item);
			range: {
				if (row < anchorRow) {
					for (int k = row; k < anchorRow; k++) {
						TreeTablePanel.getTableModel(owner).setRowSelected(k, val);
						if (flags == null)
							break range;
					}
				}
				if (anchorRow < row) {
					for (int k = row; k > anchorRow; k--) {
						TreeTablePanel.getTableModel(owner).setRowSelected(k, val);
						if (flags == null)
							return;
					}
				}
			}
			if (flags == null) {
				TreeTablePanel.getTableModel(owner).select(TreeTablePanel.getTableModel(owner).getRowObject(row));
				anchorRow = row;
			}
		} else {
			// A plain click selects the clicked row object and moves the anchor there, so the next
			// shift click starts its range from this row.
			TreeTablePanel.getTableModel(owner).select(TreeTablePanel.getTableModel(owner).getRowObject(row));
			anchorRow = row;
		}
		// Reports that all the data changed, because a range can touch many rows.
		TreeTablePanel.getTableModel(owner).fireTableDataChanged();
	}

	/**
	 * Toggles the state of the current item and marks the panel as modified.
	 */
	private void toggleFlag() {
		// With no item or a read-only panel, the row is left as it is and the modified flag is not
		// set.
		if (item == null)
			return;
		if (TreeTablePanel.isReadOnly(owner))
			return;
		TreeTablePanel.getTableModel(owner).toggleItem(item);
		TreeTablePanel.setModified(owner, true);
	}

	/**
	 * Handles clicks on the tag cell: edits tags on a left double-click, shows the
	 * menu on right-click.
	 */
	private void handleDoubleClick() {
		int[] flags = AbstractViewPanel.getFlags();
		// Button 1 is the left button; only the second or a later click of a multi-click opens the
		// tag editor.
		if (event.getButton() == 1) {
			if (event.getClickCount() < 2)
				return;
			if (item == null)
				return;
			TagSet2 set = item.tagsFor(TreeTablePanel.getDocument(owner));
			// When the tag set can't be modified, the dialog opens read-only, and even a confirmed
			// dialog then writes nothing.
			boolean isEditable = set.canModify();
			SelectionDialog4 list = new SelectionDialog4(item.toString(), TreeTablePanel.getContext(owner),
					set.getTags(), !isEditable, Messages2.messageFor(event));
			if (isEditable && list.isConfirmed()) {
				// The item's tags for the document are fetched again and replaced as a whole with
				// the dialog's selection, then the title is refreshed.
				item.tagsFor(TreeTablePanel.getDocument(owner)).setAll(list.getSelected());
				owner.updateTitle();
			}
			if (flags != null)
				return;
		}
		// Button 3 is the right button. This popup opens even when no item is under the pointer,
		// and its edit and delete entries are left out in the educational edition.
		if (event.getButton() == 3) {
			if (emptyPopup == null) {
				emptyPopup = new JPopupMenu();
				emptyPopup.add(new CommentAction(this));
				emptyPopup.add(TreeTablePanel.getOptions(owner).expandAll);
				emptyPopup.add(TreeTablePanel.getOptions(owner).collapseAll);
				if (!Edition.isEducational()) {
					emptyPopup.add(new EditAction(this));
					emptyPopup.add(new DeleteAction(this));
				}
			}
			emptyPopup.show(TreeTablePanel.getTable(owner), event.getX(), event.getY());
		}
	}

	/**
	 * Handles clicks on the cell column: left-clicks go to the tree, right-clicks
	 * show the popup menu.
	 */
	private void showCellMenu() {
		int[] flags = AbstractViewPanel.getFlags();
		if (event.getButton() == 1) {
			// When handleClick returns false the tree did not handle the click, so nothing is
			// repainted.
			if (!TreeTablePanel.getTree(owner).handleClick(event, TreeTablePanel.getTable(owner), row))
				return;
			TreeTablePanel.getTableModel(owner).fireTableDataChanged();
			if (flags != null)
				return;
		}
		if (event.getButton() == 3) {
			// Right clicks on rows that hold no item show no popup.
			if (item == null)
				return;
			TreeTablePanel.getTree(owner).handleRowPress(TreeTablePanel.getTable(owner), row);
			if (tablePopup == null) {
				tablePopup = new JPopupMenu();
				if (!Edition.isEducational())
					tablePopup.add(new ShowDetailsAction(this));
				tablePopup.add(new CopyAction(this));
				tablePopup.add(new PasteAction(this));
				tablePopup.add(new ClearAction(this));
				tablePopup.add(new RemoveAction(this));
				tablePopup.add(new CollapseAction(TreeTablePanel.getTree(owner), TreeTablePanel.getTable(owner)));
				tablePopup.add(new ExpandAction(TreeTablePanel.getTree(owner), TreeTablePanel.getTable(owner)));
				// The apply submenu is kept in a field because its entries are rebuilt for each
				// item.
				tablePopup.add(applyMenu = new JMenu(labels[8]));
				tablePopup.add(new FilterAction(this));
				if (isMultiApply()) {
					tablePopup.add(new SetAllAction(this, false));
					tablePopup.add(new SetAllAction(this, true));
				}
				if (FeatureFlags.isEnabled(labels[1]))
					tablePopup.add(new SearchAction(this));
			}
			// Filled again on every show so its entries match the current item and document.
			SystemLoader.populate(applyMenu, item, TreeTablePanel.getDocument(owner));
			tablePopup.show(TreeTablePanel.getTable(owner), event.getX(), event.getY());
		}
	}

	/**
	 * Opens the comment editor for the current item.
	 */
	private void openComment() {
		if (item == null)
			return;
		// The editor allows changes only when the panel isn't read-only, and the table model
		// refreshes only after a confirmed edit.
		TreeTablePanel.getContext(owner).getCommentHandler().show(TreeTablePanel.getContext(owner), item,
				CommentKind.DEFAULT, TreeTablePanel.getDocument(owner), null, !TreeTablePanel.isReadOnly(owner),
				(confirmed) -> {
					if (confirmed)
						TreeTablePanel.getTableModel(owner).refresh();
				}, owner.getGraphicsConfiguration());
	}

	/**
	 * Shows a dialog with the description of the clicked item.
	 * 
	 * @param event the mouse event that triggered the request
	 */
	private void showInfo(MouseEvent event) {
		try {
			if (item == null)
				return;
			// The cast expects the item to be an Assignment; a failed cast, like any other
			// exception in this block, is logged and no dialog appears.
			Rating rating = TreeTablePanel.getNodeFilter(owner).ratingFor((Assignment) item);
			// Items that have no rating under the current node filter show nothing.
			if (rating == null)
				return;
			String info = rating.describe(item, TreeTablePanel.getContext(owner));
			GraphicsConfiguration parent = Messages2.messageFor(event);
			(new PaddedDialog(item.getTitle(), info, parent)).showNoResult();
		} catch (Exception e) {
			Log.log(e);
		}
	}

	/**
	 * Shows the popup menu to set the row rating.
	 */
	private void showRowMenu() {
		int[] flags = AbstractViewPanel.getFlags();
		// Only right clicks on a writable panel get the rating menu.
		if (TreeTablePanel.isReadOnly(owner))
			return;
		if (event.getButton() != 3)
			return;
		// Built once with a header entry, a separator, one entry for each rating level L0 to L5
		// plus NA, the optional item entry, expand and collapse, and edit and delete outside the
		// educational edition.
		if (headerPopup == null) {
			headerPopup = new JPopupMenu();
			headerPopup.add(new HeaderAction(this, ""));
			headerPopup.add(new JSeparator());
			headerPopup.add(new SetRatingAction(this, RatingLevel.L0));
			headerPopup.add(new SetRatingAction(this, RatingLevel.L1));
			headerPopup.add(new SetRatingAction(this, RatingLevel.L2));
			headerPopup.add(new SetRatingAction(this, RatingLevel.L3));
			headerPopup.add(new SetRatingAction(this, RatingLevel.L4));
			headerPopup.add(new SetRatingAction(this, RatingLevel.L5));
			headerPopup.add(new SetRatingAction(this, RatingLevel.NA));
			TagList set = TreeTablePanel.getContext(owner).getSettings();
			// Checked only when the popup is first built, so later changes to the settings neither
			// add nor remove the item entry.
			if (set.size() == 1) {
				extraItem = new ItemAction(this);
				headerPopup.add(extraItem);
			}
			headerPopup.add(TreeTablePanel.getOptions(owner).expandAll);
			headerPopup.add(TreeTablePanel.getOptions(owner).collapseAll);
			if (!Edition.isEducational()) {
				headerPopup.add(new EditAction(this));
				headerPopup.add(new DeleteAction(this));
			}
		}
		ColumnInfo info = TreeTablePanel.getTableModel(owner).getColumnInfo(column);
		// Deletable columns get a short popup built fresh on each press; when getFlags is
		// non-null, the shared rating popup is then not shown.
		if (info.isDeletable()) {
			JPopupMenu popup = new JPopupMenu();
			popup.add(TreeTablePanel.getOptions(owner).expandAll);
			if (!Edition.isEducational())
				popup.add(new EditAction(this));
			popup.show(TreeTablePanel.getTable(owner), event.getX(), event.getY());
			if (flags != null)
				return;
		}
		if (extraItem != null) {
			// Disabled first and enabled again only when getUnique2 returns true for the item
			// against the filter root.
			extraItem.setEnabled(false);
			if (Assignment.getUnique2(item, TreeTablePanel.getNodeFilter(owner).getRoot()))
				extraItem.setEnabled(true);
		}
		headerPopup.show(TreeTablePanel.getTable(owner), event.getX(), event.getY());
	}

	/**
	 * Displays the option to apply the scheme for the item or for all.
	 * 
	 * @param tracker the state tracker of the clicked scheme column
	 */
	private void showApplyMenu(StateTracker tracker) {
		// Read-only panels ignore the press. A left click applies the tracker to the current item
		// at once. Any other button builds a new menu whose actions capture the tracker and read
		// the item field only when an entry is chosen.
		if (TreeTablePanel.isReadOnly(owner))
			return;
		if (SwingUtilities.isLeftMouseButton(event)) {
			TreeTablePanel.getTableModel(owner).apply(tracker, item);
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		JMenuItem add = new JMenuItem(Messages2.translate(labels[2]));
		menu.add(add);
		add.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			// A null item makes the action target the default registry instead of a single item.
			if (item == null) {
				TreeTablePanel.getTableModel(owner).applyTo(tracker, StoreFacade.getDefaultRegistry(), true);
				if (flags != null)
					return;
			}
			TreeTablePanel.getTableModel(owner).applyTo(tracker, item, true);
		});
		JMenuItem delete = new JMenuItem(Messages2.translate(labels[10]));
		menu.add(delete);
		delete.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			if (item == null) {
				TreeTablePanel.getTableModel(owner).remove(tracker, StoreFacade.getDefaultRegistry(), null);
				if (flags != null)
					return;
			}
			TreeTablePanel.getTableModel(owner).remove(tracker, item);
		});
		JMenuItem addV = new JMenuItem(Messages2.translate(labels[0]));
		menu.add(addV);
		addV.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			TreeSelectionPanel view = new TreeSelectionPanel(Collections.emptyList(), -1);
			StatusScrollPane scroll = new StatusScrollPane(this, view, view);
			// A return value of 0 is OK_OPTION; cancelling, closing the dialog or choosing nothing
			// leaves everything unchanged.
			int val = JOptionPane.showConfirmDialog((Component) action.getSource(), scroll,
					Messages2.translate(labels[11]), JOptionPane.OK_CANCEL_OPTION, -1);
			if (val != 0)
				return;
			if (view.getSelection().isEmpty())
				return;
			// The chosen tree nodes are collected into a mask, which is passed to apply together
			// with the tracker.
			ReachabilityMask mask = new ReachabilityMask();
			mask.update(view.getSelection());
			if (item == null) {
				TreeTablePanel.getTableModel(owner).apply(tracker, StoreFacade.getDefaultRegistry(), mask.getMask());
				if (flags != null)
					return;
			}
			TreeTablePanel.getTableModel(owner).apply(tracker, item, mask.getMask());
		});
		// This entry is added only when the feature named by labels[9] is enabled.
		if (FeatureFlags.isEnabled(labels[9])) {
			JMenuItem deleteV = new JMenuItem(Messages2.translate(labels[7]));
			menu.add(deleteV);
			deleteV.addActionListener((action) -> {
				int[] flags = AbstractViewPanel.getFlags();
				TreeSelectionPanel view = new TreeSelectionPanel(Collections.emptyList(), -1);
				HeaderScrollPane scroll = new HeaderScrollPane(this, view, view);
				int val = JOptionPane.showConfirmDialog((Component) action.getSource(), scroll,
						Messages2.translate(labels[4]), JOptionPane.OK_CANCEL_OPTION, -1);
				if (val != 0)
					return;
				if (view.getSelection().isEmpty())
					return;
				ReachabilityMask mask = new ReachabilityMask();
				mask.update(view.getSelection());
				if (item == null) {
					TreeTablePanel.getTableModel(owner).remove(tracker, StoreFacade.getDefaultRegistry(), mask.getMask());
					if (flags != null)
						return;
				}
				TreeTablePanel.getTableModel(owner).remove(tracker, item, mask.getMask());
			});
		}
		JMenuItem add2 = new JMenuItem(Messages2.translate(labels[6]));
		menu.add(add2);
		add2.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			if (item == null) {
				TreeTablePanel.getTableModel(owner).applyTo(tracker, StoreFacade.getDefaultRegistry(), false);
				if (flags != null)
					return;
			}
			TreeTablePanel.getTableModel(owner).applyTo(tracker, item, false);
		});
		// The scheme is looked up again from the column field when the action runs, not when the
		// menu is built.
		JMenuItem scheme = new JMenuItem(Messages2.translate(labels[3]));
		menu.add(scheme);
		scheme.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			Scheme sch = TreeTablePanel.getTableModel(owner).getSchemeAt(column);
			if (item == null) {
				for (Item2 each : StoreFacade.getDefaultRegistry().getItems()) {
					each.applyScheme(sch, TreeTablePanel.getDocument(owner), null);
					if (flags == null)
						return;
					if (flags == null)
						break;
				}
				if (flags == null)
					item.applyScheme(sch, TreeTablePanel.getDocument(owner), null);
			} else
				item.applyScheme(sch, TreeTablePanel.getDocument(owner), null);
			// Repaints the whole table after the scheme has been applied.
			TreeTablePanel.getTableModel(owner).fireTableDataChanged();
		});
		JMenuItem schemeV = new JMenuItem(Messages2.translate(labels[5]));
		menu.add(schemeV);
		schemeV.addActionListener((action) -> {
			int[] flags = AbstractViewPanel.getFlags();
			Scheme sch = TreeTablePanel.getTableModel(owner).getSchemeAt(column);
			if (item == null) {
				for (Item2 each : StoreFacade.getDefaultRegistry().getItems()) {
					// Differs from the previous action only in calling the two-argument form of
					// applyScheme.
					each.applyScheme(sch, TreeTablePanel.getDocument(owner));
					if (flags == null)
						return;
					if (flags == null)
						break;
				}
				if (flags == null)
					item.applyScheme(sch, TreeTablePanel.getDocument(owner));
			} else
				item.applyScheme(sch, TreeTablePanel.getDocument(owner));
			TreeTablePanel.getTableModel(owner).fireTableDataChanged();
		});
		// Shown at the press position, relative to the table.
		menu.show(TreeTablePanel.getTable(owner), event.getX(), event.getY());
	}

	/**
	 * Lets the popup actions, which are given this handler, read the row item of the last press.
	 */
	static Item2 itemOf(TableMouseHandler handler) {
		return handler.item;
	}

	/**
	 * Gives other code in the package a way to open the comment editor for the item of the last
	 * press.
	 */
	static void openCommentOf(TableMouseHandler handler) {
		handler.openComment();
	}

	/**
	 * Panel whose table, model, tree, context and document each step reads through the
	 * TreeTablePanel accessors.
	 */
	final TreeTablePanel owner;

	/**
	 * Menu captions and feature names, read by index and filled once by the static initializer.
	 */
	private static final String[] labels;

	static {
		final String[] data = new String[12];
		final int[] mask = { 47, 68, 18, 22, 77, 123, 5 };
		int key = 0;
		String buffer = "";
		int len = buffer.length();
		char chunk = 7;
		int offset = -1;
		int cipher = 54;
		boolean second = false;
		// each entry is preceded by its length, except the first of each block
		while (len > 0) {
			offset++;
			char[] content = buffer.substring(offset, offset + chunk).toCharArray();
			int pos = 0;
			do {
				content[pos] = (char) (content[pos] ^ (cipher ^ mask[pos % 7]));
				pos++;
			} while (pos < content.length);
			data[key++] = new String(content).intern();
			if ((offset += chunk) < len) {
				chunk = buffer.charAt(offset);
				continue;
			}
			if (second)
				break;
			buffer = "";
			len = buffer.length();
			chunk = 14;
			offset = -1;
			cipher = 6;
			second = true;
		}
		labels = data;
	}
}
