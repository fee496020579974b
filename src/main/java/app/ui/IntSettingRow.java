/*
 * Supplies one label, text field and status row for InfoDialog, editing a single integer
 * preference. The constructor shows the current value from PrefStore as text. apply parses the
 * text, clamps it and stores it as a string under the row's key. The key is a static string built
 * once when the class loads, in the same way as in ChoiceSettingRow.
 */
package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

class IntSettingRow implements InfoSection {

    /**
     * Built once in the static block and interned; each instance copies it into key before
     * building its controls.
     */
    private static final String SHARED_KEY;

    private JLabel label;
    private JTextField field;
    private JLabel statusLabel;
    private String key;
    final InfoDialog owner;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is XORed with the seed and a seven-entry table
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // Each position uses seed ^ table[index % 7].
            chars[index] = (char) (chars[index] ^ (78 ^ mask));
            index++;
        } while (index < chars.length);
        SHARED_KEY = new String(chars).intern();
    }

    IntSettingRow(InfoDialog owner) {
        this.owner = owner;
        key = SHARED_KEY;
        this.initControls(PrefStore.getIntSetting());
    }

    private void initControls(int value) {
        label = new JLabel(Messages2.getText(key));
        // The field accepts any text, so the value is only checked in apply.
        field = new JTextField(String.valueOf(value));
        statusLabel = new JLabel("");
    }

    @Override
    public JComponent getLabel() {
        return label;
    }

    @Override
    public JComponent getValue() {
        return field;
    }

    @Override
    public JComponent getAction() {
        return statusLabel;
    }

    @Override
    public void apply() {
        try {
            // parseInt does not trim and rejects blank, decimal or padded text such as " 12". It
            // also rejects numbers beyond int range, so those are ignored rather than clamped.
            int value = Integer.parseInt(field.getText());
            // Clamps into 8..36: entering 50 stores 36, entering 3 stores 8, and 20 is kept as it
            // is.
            value = Math.max(8, Math.min(36, value));
            // Only the clamped value is stored; the field still shows what the user typed.
            PrefStore.putValue(key, String.valueOf(value));
        } catch (NumberFormatException e) {
            // non-numeric input leaves the setting unchanged
        }
    }
}
