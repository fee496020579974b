package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Asks which parts of another project are merged into this one, and keeps the entries the merge
 * found missing so that they can be logged at the end.
 */
class OptionsDialog {
    private final List<Object> missing = new ArrayList<>();

    boolean optionOne;
    boolean optionTwo;
    boolean optionThree;
    boolean optionSeven;
    boolean optionEight;
    boolean optionNine;
    boolean optionTen;
    final Map<Kind, Boolean> keyStates = new EnumMap<>(Kind.class);

    OptionsDialog(int mode, Session target) {
        boolean all = mode == 0;
        optionOne = optionTwo = optionThree = optionSeven = optionEight = optionNine = optionTen = all;
        for (Kind kind : Kind.values()) {
            keyStates.put(kind, all);
        }
    }

    /** Shows the choices; true when the user confirms them. */
    boolean unlock(GraphicsConfiguration gc) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        JCheckBox[] boxes = new JCheckBox[7];
        boolean[] values = { optionOne, optionTwo, optionThree, optionSeven, optionEight, optionNine, optionTen };
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new JCheckBox(Messages2.get(""), values[i]);
            panel.add(boxes[i]);
        }
        Map<Kind, JCheckBox> kindBoxes = new EnumMap<>(Kind.class);
        for (Kind kind : Kind.values()) {
            JCheckBox box = new JCheckBox(Messages2.get(kind.name()), keyStates.get(kind));
            kindBoxes.put(kind, box);
            panel.add(box);
        }
        if (!Dialogs.confirm(panel, gc)) {
            return false;
        }
        optionOne = boxes[0].isSelected();
        optionTwo = boxes[1].isSelected();
        optionThree = boxes[2].isSelected();
        optionSeven = boxes[3].isSelected();
        optionEight = boxes[4].isSelected();
        optionNine = boxes[5].isSelected();
        optionTen = boxes[6].isSelected();
        for (Map.Entry<Kind, JCheckBox> entry : kindBoxes.entrySet()) {
            keyStates.put(entry.getKey(), entry.getValue().isSelected());
        }
        return true;
    }

    /** Notes an entry of the merged project that has no counterpart here. */
    void addMissing(Object entry) {
        if (entry != null && !missing.contains(entry)) {
            missing.add(entry);
        }
    }

    /** Writes the entries noted as missing to the message log, and forgets them. */
    void logEntries() {
        for (Object entry : missing) {
            MessageLog.logLine(LogLevel.WARNING, String.valueOf(entry));
        }
        missing.clear();
    }
}
