/*
 * Builds the form of a prompted search as a two-column grid of labels and combo boxes. The boxes
 * offer profile columns, a rating level, a depth from 0 to 3, and the names of the session's task
 * pages. The filter box starts disabled, and the depth box's listener enables it only while depth
 * 3 is chosen and some page names exist. Callers read the choices through the getters.
 */
package app.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The question a prompted search asks: which column (profile), below which level, and which entries
 * (by depth, or from depth 3 on by a task group).
 */
class SearchDialog extends JPanel {
    /**
     * The largest depth offered, and also the depth from which the filter box is enabled.
     */
    private static final int FILTER_DEPTH = 3;

    private final JComboBox<Person> columnBox;
    private final JComboBox<RatingLevel> levelBox;
    private final JComboBox<Integer> depthBox;
    private final JComboBox<String> filterBox;

    SearchDialog(Session context, List<Person> columns) {
        super(new GridLayout(0, 2, 5, 5));
        columnBox = new JComboBox<>(columns.toArray(new Person[0]));
        levelBox = new JComboBox<>(RatingLevel.MATURITY_05);
        // Starts on the last maturity level in the list.
        levelBox.setSelectedIndex(RatingLevel.MATURITY_05.length - 1);
        // Holds 0 through FILTER_DEPTH, so with 3 there are four entries.
        Integer[] depths = new Integer[FILTER_DEPTH + 1];
        for (int i = 0; i < depths.length; i++) {
            depths[i] = Integer.valueOf(i);
        }
        depthBox = new JComboBox<>(depths);
        List<String> names = new ArrayList<>();
        for (GroupNode group : context.getTasks().getPages()) {
            names.add(group.getName());
        }
        filterBox = new JComboBox<>(names.toArray(new String[0]));
        filterBox.setEnabled(false);
        // Checked again on every depth change, so picking a lower depth disables the filter box
        // again.
        depthBox.addActionListener(e -> filterBox.setEnabled(getDepth() >= FILTER_DEPTH && filterBox.getItemCount() > 0));
        add(new JLabel(Messages2.get("")));
        add(columnBox);
        add(new JLabel(Messages2.get("")));
        add(levelBox);
        add(new JLabel(Messages2.get("")));
        add(depthBox);
        add(new JLabel(Messages2.get("")));
        add(filterBox);
    }

    Person getNode() {
        return (Person) columnBox.getSelectedItem();
    }

    RatingLevel getLevel() {
        return (RatingLevel) levelBox.getSelectedItem();
    }

    int getDepth() {
        Integer depth = (Integer) depthBox.getSelectedItem();
        // Zero when nothing is selected.
        return depth == null ? 0 : depth.intValue();
    }

    String getFilter() {
        return (String) filterBox.getSelectedItem();
    }
}
