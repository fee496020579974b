/*
 * Supplies one label, combo box and status row for InfoDialog, editing a single string preference.
 * The constructor reads the current value from PrefStore and builds the controls with choices from
 * StringTableLoader. apply writes the selected string back under the row's key. That key is one
 * static string built once when the class loads and shared by all instances.
 */
package app.ui;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

class ChoiceSettingRow implements InfoSection {

    /**
     * Built once in the static block and interned, then copied into key by every instance.
     */
    private static final String SHARED_KEY;

    private JLabel label;
    private JComboBox<? extends String> combo;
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
                    mask = 38;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // Seed and table entry are combined first, so each position uses seed ^ table[index %
            // 7].
            chars[index] = (char) (chars[index] ^ (115 ^ mask));
            index++;
        } while (index < chars.length);
        SHARED_KEY = new String(chars).intern();
    }

    ChoiceSettingRow(InfoDialog owner) {
        this.owner = owner;
        key = SHARED_KEY;
        // key is assigned before this call because initControls looks up the label text by key.
        this.initControls(PrefStore.getStringSetting());
    }

    private void initControls(String value) {
        label = new JLabel(Messages2.getText(key));
        combo = new JComboBox<>(StringTableLoader.awaitStrings());
        // The combo box is not editable, so if the stored value is not among the choices the
        // selection stays where it was.
        combo.setSelectedItem(value);

        // An empty label fills the action column, and nothing in this class updates it.
        statusLabel = new JLabel("");
    }

    @Override
    public JComponent getLabel() {
        return label;
    }

    @Override
    public JComponent getValue() {
        return combo;
    }

    @Override
    public JComponent getAction() {
        return statusLabel;
    }

    @Override
    public void apply() {
        // When nothing is selected the cast yields null, and that null is handed to PrefStore
        // unchanged.
        String selected = (String) combo.getSelectedItem();
        PrefStore.putValue(key, selected);
    }
}
