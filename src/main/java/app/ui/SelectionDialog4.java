/*
 * Shows a selection panel inside a modal OK/Cancel JOptionPane and records the outcome at
 * construction: whether OK was pressed, the panel's resulting tag set, and whether that set
 * differs from the one passed in. The dialog blocks inside the constructor, so the getters only
 * report a finished choice.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.JOptionPane;

public class SelectionDialog4 {
    /**
     * Stays null unless the dialog was confirmed.
     */
    private Set<Tag> selected;
    private boolean changed = false;
    private final boolean confirmed;
    private static final String defaultTitle;

    /**
     * lockable is passed to the SelectionPanel unchanged.
     */
    public SelectionDialog4(String title, Session context, Set<Tag> selected, boolean lockable, GraphicsConfiguration parent) {
        SelectionPanel selectionPanel = new SelectionPanel(context, selected, lockable);
        TimelineScrollPane timelineScrollPane = new TimelineScrollPane(this, selectionPanel, selectionPanel);
        // A null title falls back to defaultTitle passed through Messages2.textOf.
        if (title == null) {
            title = Messages2.textOf(defaultTitle);
        }
        // Any result other than OK_OPTION, including closing the dialog, leaves confirmed false.
        this.confirmed = JOptionPane.showConfirmDialog(Messages2.parentOf(parent), timelineScrollPane, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        if (this.confirmed) {
            this.selected = selectionPanel.getSelection();
            // Set.equals compares members only, so a selection with the same tags counts as
            // unchanged.
            this.changed = !this.selected.equals(selected);
        }
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public Set<Tag> getSelected() {
        return this.selected;
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 125;
                    break;
                }
                case 1: {
                    mask = 34;
                    break;
                }
                case 2: {
                    mask = 28;
                    break;
                }
                case 3: {
                    mask = 86;
                    break;
                }
                case 4: {
                    mask = 30;
                    break;
                }
                case 5: {
                    mask = 40;
                    break;
                }
                default: {
                    mask = 10;
                    break;
                }
            }
            // Each char is XORed with 5 ^ mask, where mask cycles through seven values by index
            // modulo 7.
            chars[index] = (char)(chars[index] ^ (5 ^ mask));
            ++index;
        } while (index < chars.length);
        defaultTitle = new String(chars).intern();
    }
}
