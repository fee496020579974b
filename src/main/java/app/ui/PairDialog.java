/*
 * Builds a left-aligned row holding a person dropdown and two radio buttons named after the two
 * documents; callers read the chosen person and direction through the getters.
 */
package app.ui;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// Asks for the profile whose values are compared between two documents, and the direction of the difference.
class PairDialog extends JPanel {

	PairDialog(Session context, String first, String second, List<Person> columns) {
		super(new FlowLayout(FlowLayout.LEFT));
		_columns = new JComboBox<>(columns.toArray(new Person[0]));
		// Starting selected, together with the group below, keeps exactly one button selected, so
		// isAscending and isDescending always disagree.
		_ascending = new JRadioButton(first + " < " + second, true);
		_descending = new JRadioButton(first + " > " + second);
		ButtonGroup group = new ButtonGroup();
		group.add(_ascending);
		group.add(_descending);
		add(_columns);
		add(new JLabel(":"));
		add(_ascending);
		add(_descending);
	}

	/**
	 * Returns null when the person list was empty.
	 */
	Person getAttribute() {
		return (Person) _columns.getSelectedItem();
	}

	boolean isAscending() {
		return _ascending.isSelected();
	}

	boolean isDescending() {
		return _descending.isSelected();
	}

	private final JComboBox<Person> _columns;
	private final JRadioButton _ascending;
	private final JRadioButton _descending;
}
