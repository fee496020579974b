/*
 * Turns mouse presses on the main window's table into row actions. Presses on the first two rows
 * are ignored. In model column 0, the press goes to the grid's removal handling. In column 1, a
 * double left click or any right press opens an editor dialog. Unless the window is read-only, the
 * dialog's apply or clear result is written back to the table model, which is then recalculated
 * and refreshed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableClickHandler extends MouseAdapter {
	/**
	 * The row under the last press, in view coordinates. mousePressed sets it and both handlers
	 * read it, so the handlers must only run after it is set.
	 */
	private int selectedRow;
	final MainWindow4 owner;

	private TableClickHandler(MainWindow4 owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Messages[] sharedOptions = MainWindow4.getSharedOptions();
		Point point = event.getPoint();
		selectedRow = MainWindow4.getTable(this.owner).rowAtPoint(point);
		if (selectedRow < 0) {
			return;
		}

		// Converting to the model index keeps each action on its column even after the user moves
		// columns around.
		int columnAtPoint = MainWindow4.getTable(this.owner).columnAtPoint(point);
		int modelColumn = MainWindow4.getTable(this.owner).convertColumnIndexToModel(columnAtPoint);
		if (modelColumn < 0) {
			return;
		}

		// handleRemoveClick subtracts 2 from the row to get the index it passes to the grid.
		if (selectedRow < 2) {
			return;
		}

		if (modelColumn == 0) {
			handleRemoveClick(event);
			if (sharedOptions == null) return;
		}
		if (modelColumn == 1) {
			if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() > 1) {
				handleEditClick(event);
				if (sharedOptions == null) return;
			} if (event.getButton() == MouseEvent.BUTTON3) {
				handleEditClick(event);
			}
		}
	}

	private void handleRemoveClick(MouseEvent event) {
		// The table is refreshed from the model only when the grid reports that it handled the
		// click.
		boolean handled = MainWindow4.getGrid(this.owner).handleClick(event, MainWindow4.getTable(this.owner), this.selectedRow - 2);
		if (handled) {
			MainWindow4.getTableModel(this.owner).fireTableDataChanged();

		}
	}

	private void handleEditClick(MouseEvent event) {
		Messages[] sharedOptions = MainWindow4.getSharedOptions();
		ProjectNode node = MainWindow4.getTableModel(this.owner).getNodeAt(this.selectedRow);
		Messages[] flags = sharedOptions;
		// No editor opens for a missing node or for one that has its own children.
		if (node == null || node.hasOwnChildren()) {
			return;
		}

		Item3 item = MainWindow4.getTableModel(this.owner).getItem(node);
		double amount = MainWindow4.getTableModel(this.owner).getAmount(node);
		String note = MainWindow4.getTableModel(this.owner).getNote(node);
		Set elements = MainWindow4.getTableModel(this.owner).getElements(node);
		// A missing element set is replaced with an empty one. The apply and clear paths then work
		// on this same instance, which is passed to setEntry.
		if (elements == null) {
			elements = new HashSet<>();
		}

		RangeEditorPanel editor = new RangeEditorPanel(node, amount, item, note, elements);
		String dialogTitle = node.toString();
		String[] labels = messages;
		String applyLabel = Messages2.get(labels[1]);
		String clearLabel = Messages2.get(labels[2]);
		String closeLabel = Messages2.get(labels[0]);
		Object[] options;
		Object initialOption;
		// A read-only window normally offers only the close button. The three-button set appears
		// there only when the shared options are present.
		if (MainWindow4.isReadOnly(this.owner)) {
			options = new Object[]{closeLabel};
			initialOption = options[0];
			if (flags != null) {
				options = new Object[]{applyLabel, clearLabel, closeLabel};
				initialOption = options[0];
			}
		} else {
			options = new Object[]{applyLabel, clearLabel, closeLabel};
			initialOption = options[0];
		}

		// If applyLabel is null, options is passed as null and JOptionPane shows its default
		// YES_NO_CANCEL buttons. The result is the index of the pressed button, or -1 if the
		// dialog is closed.
		int choice = JOptionPane.showOptionDialog(MainWindow4.getFrame(this.owner), new JScrollPane(editor), dialogTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				Edition.getIcon(), applyLabel == null ? null : options, initialOption);

		// In read-only mode the choice is thrown away, so nothing is written back.
		if (MainWindow4.isReadOnly(this.owner)) {
			return;
		}

		Item3 selectedItem = editor.getValue();
		if (selectedItem == null) {
			return;
		}

		// Choice 0, the first button: the editor writes its element selection into the shared set
		// before the entry is stored.
		if (choice == 0) {
			editor.setItems(elements);
			MainWindow4.getTableModel(this.owner).setEntry(node, selectedItem, editor.getAmount(), editor.getNote(), elements);
			MainWindow4.getTableModel(this.owner).recalculate();
			MainWindow4.getTableModel(this.owner).fireTableDataChanged();

		}

		// Choice 1: the set is emptied and the entry is reset to Item3.NONE with amount 0 and no
		// note.
		if (choice == 1) {
			elements.clear();
			MainWindow4.getTableModel(this.owner).setEntry(node, Item3.NONE, 0.0, null, elements);
			MainWindow4.getTableModel(this.owner).recalculate();
			MainWindow4.getTableModel(this.owner).fireTableDataChanged();

		}
	}

	// Access constructor; the second argument is unused.
	TableClickHandler(MainWindow4 owner, Placeholder6 unused) {
		this(owner);
	}

	/**
	 * Labels by index, each looked up through Messages2.get: 0 is close, 1 is apply and 2 is
	 * clear.
	 */
	private static final String[] messages;
	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 6;
		int position = -1;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 87;
						break;
					case 3:
						key = 104;
						break;
					case 4:
						key = 5;
						break;
					case 5:
						key = 111;
						break;
					default:
						key = 126;
						break;
				}
				chars[index] = (char) (chars[index] ^ (75 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
