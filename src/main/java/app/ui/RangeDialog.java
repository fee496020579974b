/*
 * A row with a first-profile combo box, two exclusive radio buttons '<' and '>', and a
 * second-profile combo box; the getters read the current choices. Both boxes offer the same
 * profiles, and '<' starts selected.
 */
package app.ui;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// Asks for two profiles and whether the value of the first must be lower or higher than that of the second.
class RangeDialog extends JPanel {

	RangeDialog(Session context, List<Person> columns, List<Person> preset) {
		super(new FlowLayout(FlowLayout.LEFT));
		Person[] all = columns.toArray(new Person[0]);
		_first = new JComboBox<>(all);
		_second = new JComboBox<>(all);
		// A preset of one profile sets only the first box. Without a second preset, the second box
		// starts on the list's second profile if there is one, so with no preset at all the boxes
		// show the first and second profiles.
		if (preset.size() > 0)
			_first.setSelectedItem(preset.get(0));
		if (preset.size() > 1)
			_second.setSelectedItem(preset.get(1));
		else if (all.length > 1)
			_second.setSelectedIndex(1);
		_ascending = new JRadioButton("<", true);
		_descending = new JRadioButton(">");
		// The ButtonGroup keeps exactly one of '<' and '>' selected, so exactly one of isAscending
		// and isDescending is true.
		ButtonGroup group = new ButtonGroup();
		group.add(_ascending);
		group.add(_descending);
		add(_first);
		add(_ascending);
		add(_descending);
		add(_second);
	}

	Person getFirst() {
		// The cast holds because the boxes contain only the given profiles; with an empty list the
		// result is null.
		return (Person) _first.getSelectedItem();
	}

	Person getSecond() {
		return (Person) _second.getSelectedItem();
	}

	boolean isAscending() {
		return _ascending.isSelected();
	}

	boolean isDescending() {
		return _descending.isSelected();
	}

	private final JComboBox<Person> _first;
	private final JComboBox<Person> _second;
	private final JRadioButton _ascending;
	private final JRadioButton _descending;
}
