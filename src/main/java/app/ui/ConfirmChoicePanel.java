/*
 * Shows a modal OK/Cancel dialog made of exclusive radio-button pairs and reports which buttons
 * the user left selected. When an issue is supplied, a keep yes/no pair is preset from the
 * session's source filter and, on OK, written back to it. Up to four further pairs appear only
 * when rules are included, each preset to its B button, and one of them also needs the paid
 * edition. The accessors read the buttons afterwards, so they mean something only after showDialog
 * has built them. Captions come from the labels table, filled once at class load and looked up
 * through Messages2.
 */
package app.ui;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ConfirmChoicePanel extends OptionPanelBase {

    public ConfirmChoicePanel(Session session, Group4 issue) {
        super(session.getSourceFilter(), issue);
        // The initial keep choice is read from the filter once, here, so later changes to the
        // filter before showDialog do not alter the preset.
        this.defaultKeep = session.getSourceFilter().isKeptByDefault(issue);
    }

    @Override
    public boolean showDialog(JFrame frame, boolean includeRules) {
        // All four group flags mirror includeRules, so the optional groups are shown together or
        // not at all, apart from the edition check on the second.
        boolean showQuotes = includeRules;
        boolean showRefs = includeRules;
        boolean showAnnots = includeRules;
        boolean includeGaps = includeRules;
        Box box = Box.createVerticalBox();
        // Without an issue no keep buttons are created, so isKeepYesChosen reports false and OK
        // leaves the filter untouched.
        if (issue != null) {
            keepNoButton = new JRadioButton(Messages2.getString(labels[8]));
            keepYesButton = new JRadioButton(Messages2.getString(labels[10]));
            ButtonGroup buttons = new ButtonGroup();
            buttons.add(keepNoButton);
            buttons.add(keepYesButton);
            // Only the yes button is set, so when defaultKeep is false neither keep button starts
            // selected; pressing OK then stores false.
            keepYesButton.setSelected(defaultKeep);

            box.add(new JLabel(Messages2.getString(labels[2])));
            box.add(keepNoButton);
            box.add(keepYesButton);
            box.add(Box.createVerticalStrut(10));
        }
        if (showQuotes) {
            firstOptionA = new JRadioButton(Messages2.getString(labels[1]));
            firstOptionB = new JRadioButton(Messages2.getString(labels[9]));
            ButtonGroup buttons = new ButtonGroup();
            buttons.add(firstOptionA);
            buttons.add(firstOptionB);
            // Preselecting B means each pair starts with a choice; the ButtonGroup keeps at most
            // one of A and B selected.
            firstOptionB.setSelected(true);

            box.add(new JLabel(Messages2.getString(labels[4])));
            box.add(firstOptionA);
            box.add(firstOptionB);
            box.add(Box.createVerticalStrut(10));
        }
        // This group needs both the paid edition and includeRules; otherwise its buttons stay null
        // and its accessor reports false.
        if (Edition.isPaid() && showRefs) {
            secondOptionA = new JRadioButton(Messages2.getString(labels[1]));
            secondOptionB = new JRadioButton(Messages2.getString(labels[9]));
            ButtonGroup buttons = new ButtonGroup();
            buttons.add(secondOptionA);
            buttons.add(secondOptionB);
            secondOptionB.setSelected(true);

            box.add(new JLabel(Messages2.getString(labels[3])));
            box.add(secondOptionA);
            box.add(secondOptionB);
            box.add(Box.createVerticalStrut(10));
        }
        if (showAnnots) {
            thirdOptionA = new JRadioButton(Messages2.getString(labels[1]));
            thirdOptionB = new JRadioButton(Messages2.getString(labels[9]));
            ButtonGroup buttons = new ButtonGroup();
            buttons.add(thirdOptionA);
            buttons.add(thirdOptionB);
            thirdOptionB.setSelected(true);

            box.add(new JLabel(Messages2.getString(labels[11])));
            box.add(thirdOptionA);
            box.add(thirdOptionB);
            box.add(Box.createVerticalStrut(10));
        }
        if (includeGaps) {
            fourthOptionA = new JRadioButton(Messages2.getString(labels[1]));
            fourthOptionB = new JRadioButton(Messages2.getString(labels[9]));
            ButtonGroup buttons = new ButtonGroup();
            buttons.add(fourthOptionA);
            buttons.add(fourthOptionB);
            fourthOptionB.setSelected(true);

            box.add(new JLabel(Messages2.getString(labels[12])));
            box.add(fourthOptionA);
            box.add(fourthOptionB);
            box.add(Box.createVerticalStrut(10));
        }
        // The title is labels[5] formatted with one of two captions chosen by whether an issue is
        // present, plus labels[0].
        int option = JOptionPane.showConfirmDialog(
            frame, box,
            Messages2.format(labels[5], issue == null ? Messages2.getString(labels[6]) : Messages2.getString(labels[7]), Messages2.getString(labels[0])),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.DEFAULT_OPTION,
            Edition.getIcon()
        );

        // Cancel and closing the window both give a value other than OK_OPTION, which returns
        // false without writing to the filter.
        if (option == JOptionPane.OK_OPTION) {
            if (issue != null) {
                sourceFilter.setKeptByDefault(issue, keepYesButton.isSelected());
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isFirstOptionBChosen() {
        // These accessors test for null first because a button exists only after a showDialog call
        // that built its group; fields keep the buttons from the latest call that created them.
        return firstOptionB != null && firstOptionB.isSelected();
    }

    @Override
    public boolean isSecondOptionBChosen() {
        return thirdOptionB != null && thirdOptionB.isSelected();
    }

    @Override
    public boolean isThirdOptionBChosen() {
        return secondOptionB != null && secondOptionB.isSelected();
    }

    @Override
    public boolean isFourthOptionBChosen() {
        return fourthOptionB != null && fourthOptionB.isSelected();
    }

    @Override
    public boolean isKeepYesChosen() {
        return keepYesButton != null && keepYesButton.isSelected();
    }

    private final boolean defaultKeep;
    private JRadioButton keepNoButton;
    private JRadioButton keepYesButton;
    private JRadioButton firstOptionA;
    private JRadioButton firstOptionB;
    private JRadioButton secondOptionA;
    private JRadioButton secondOptionB;
    private JRadioButton thirdOptionA;
    private JRadioButton thirdOptionB;
    private JRadioButton fourthOptionA;
    private JRadioButton fourthOptionB;

    /**
     * Thirteen captions, indexed directly by showDialog; an index outside 0 to 12 throws.
     */
    private static final String[] labels;

    // Labels are kept encoded in two packed parts and decoded once at class load.
    static {
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int length = "".length();
        int segmentLength = 7;
        // Starting at -1 lets the pre-increment land on the first character of the current
        // segment; after each segment, the character following it holds the next segment's length
        // and is skipped by the next pre-increment.
        int index = -1;
        int base = 95;
        boolean lastPart = false;
        while (length > 0) {
            index++;
            strings[count++] = decode(packed.substring(index, index + segmentLength), base);
            index += segmentLength;
            // When the current part runs out, the loop either stops, if this was the second part,
            // or switches to the second part with its own first segment length and base.
            if (index < length) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            length = "".length();
            segmentLength = 6;
            index = -1;
            base = 110;
        }
        labels = strings;
    }

    /**
     * Each character is XORed with the base combined with one of seven keys chosen by its position
     * modulo 7, and the result is interned. The do-while reads the first character before any
     * length check, so the segment must not be empty.
     */
    private static String decode(String segment, int base) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 3;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (base ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
