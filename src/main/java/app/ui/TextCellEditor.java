package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * A simple {@link TableCellEditor} implementation to allows us to see the
 * current cell values in the {@link JTable}. This implementation supports only
 * editing {@link String} values.
 */
@SuppressWarnings("serial")
public class TextCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * {@code true} if we only show cell values, {@code false} if we may edit cell
	 * values.
	 */
	private final boolean readOnly;

	/**
	 * The text field we use as editor component.
	 */
	private final JTextField editor;

	/**
	 * Active flag, set whenever editing of a cell starts.
	 */
	private boolean active;

	/**
	 * Initialize the editor.
	 *
	 * @param session
	 *            the current edit session
	 */
	public TextCellEditor(final Session session) {
		active = true;

		readOnly = !Session.isSafe(session);
		editor = new SelectAllTextField(this);
	}

	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		if (readOnly) {
			return false;
		}
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent) anEvent).getClickCount() > 1;
		}
		return false;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
		final int row, final int column) {
		final boolean initWhenFirstUsed = WindowHelper.getMessages() != null;
		if (value == null) {
			editor.setText(null);
			if (initWhenFirstUsed) {
				return editor;


			}
		}
		final String text = String.valueOf(value);
		editor.setText(text);
		active = true;
		editor.requestFocus();
		return editor;
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getText();
	}

	/**
	 * Read the active flag of an editor.
	 *
	 * @return the active flag
	 */
	static boolean isActive(final TextCellEditor ce) {
		return ce.active;
	}

	/**
	 * Set the active flag of an editor.
	 *
	 * @param b
	 *            the new active flag
	 * @return the new active flag
	 */
	static boolean setActive(final TextCellEditor ce, final boolean b) {
		return ce.active = b;
	}

}
