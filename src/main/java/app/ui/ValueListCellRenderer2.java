/*
 * Renders Item2 entries of a JList as opaque labels. Each label's text combines a normalized score
 * from the NodeScorer with the item's string form, using LABEL_FORMAT. Colours follow the list's
 * selection or plain colours, so a reused label never keeps the colours of a previous row.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ValueListCellRenderer2 extends JLabel implements ListCellRenderer<Item2> {
    private final NodeScorer valueSource;
    private static final String LABEL_FORMAT;

    static {
        // LABEL_FORMAT is built once per class load by XORing each character with 55 ^ a key
        // cycling by index mod 7.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 69;
                    break;
                }
                case 1: {
                    key = 63;
                    break;
                }
                case 2: {
                    key = 95;
                    break;
                }
                case 3: {
                    key = 80;
                    break;
                }
                case 4: {
                    key = 52;
                    break;
                }
                case 5: {
                    key = 125;
                    break;
                }
                default: {
                    key = 90;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (55 ^ key));
        }
        LABEL_FORMAT = new String(chars).intern();
    }

    ValueListCellRenderer2(NodeScorer valueSource) {
        this.valueSource = valueSource;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Item2> list, Item2 value, int index, boolean isSelected, boolean cellHasFocus) {
        // The score is computed on every render and passed before the item text, so LABEL_FORMAT
        // has to take a floating-point argument followed by a string.
        double n = valueSource.normalizedScore(value);
        setText(String.format(LABEL_FORMAT, n, value.toString()));
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }
}
