/*
 * Adds one check box per tag from the session settings to a single-column grid, in settings order.
 * The map pairs each tag with its box, and getSelection reads back which boxes are checked.
 */
package app.ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * One check box per tag of the project, checked for the tags given; with locking on, tags that
 * cannot be edited keep their state.
 */
class SelectionPanel extends JPanel {
    /**
     * Insertion order matches the settings, so getSelection returns tags in display order.
     */
    private final Map<Tag, JCheckBox> boxes = new LinkedHashMap<>();

    SelectionPanel(Session context, Set<Tag> selected, boolean lockable) {
        super(new GridLayout(0, 1));
        setBackground(Color.WHITE);
        for (Tag tag : context.getSettings().getTags()) {
            // A null set leaves every box unchecked.
            JCheckBox box = new JCheckBox(tag.getDisplayName(false), selected != null && selected.contains(tag));
            box.setOpaque(false);
            box.setToolTipText(tag.getNote());
            // A disabled box keeps its initial state, and getSelection still reports it when
            // checked.
            if (lockable && !tag.canEdit()) {
                box.setEnabled(false);
            }
            boxes.put(tag, box);
            add(box);
        }
    }

    Set<Tag> getSelection() {
        Set<Tag> result = new LinkedHashSet<>();
        for (Map.Entry<Tag, JCheckBox> entry : boxes.entrySet()) {
            if (entry.getValue().isSelected()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
