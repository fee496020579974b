/*
 * Opens a modal option dialog for editing a PropertyOverride in a cell of a ValueTablePanel's
 * table. mousePressed stores the hit row, view column and model column. A left press on the row
 * label column then goes to the panel's click handler, while a right press or a double left press
 * on a value cell calls editValue. editValue finds the row's node and the column's Person scope,
 * and wraps the existing override, or a fresh default one, in a RangeEditorPanel. It writes the
 * result back through the model's setValueAt. Button captions and the title separator come from
 * dialogTexts, built once in the static block.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class EditDialogMouseAdapter extends MouseAdapter {
    /**
     * Set by mousePressed and read by leftButton and editValue; col is the view index used for
     * selection, colMdl the model index used for data.
     */
    private int row, col, colMdl;
    final ValueTablePanel owner;

    private EditDialogMouseAdapter(ValueTablePanel w1) {
        this.owner   = w1;
    }
    /** Creates a listener for mouse presses on the table cells.
     * @param w1 the observed panel
     * @param _caller unused access tag
     */
    EditDialogMouseAdapter(ValueTablePanel w1, SyntheticTagA _caller) {
        this(w1);
    }

    @Override
    public void mousePressed(final MouseEvent ev) {
        Point pt   = ev.getPoint();

        row = ValueTablePanel.getTable(owner).rowAtPoint(pt);
        // -1 means the press missed every row.
        if (row < 0)
            return;
        col   = ValueTablePanel.getTable(owner).columnAtPoint(pt);
        colMdl  = ValueTablePanel.getTable(owner).convertColumnIndexToModel(col);

        // left button
        if (ev.getButton() == MouseEvent.BUTTON1)
            leftButton(ev);

        if (ev.getButton() == MouseEvent.BUTTON3) // right button
            editValue();
    }

    private void leftButton(MouseEvent ev) {
        Messages2[] stringsOut = TreeNode4.getNodeCache();

        if (colMdl == 0) { // row label
            // A false result from the handler ends the press without refreshing the model.
            if (!ValueTablePanel.getClickHandler(owner).handleClick(ev, ValueTablePanel.getTable(owner), row))
                return;
            ValueTablePanel.getModel(owner).fireTableDataChanged();
            if (stringsOut != null)
                return;
        }
        if (ev.getClickCount() > 1)
            editValue();
    }

    /**
     * Dialog texts used by index: 0 is the reset caption, 1 the title separator, 2 the change
     * caption and 3 the cancel caption; all but the separator pass through Messages2.translate.
     */
    private static final String[] dialogTexts;
    static {
        // decodes the encrypted string table
        String[] array = new String[4];
        int index = 0;
        String chunk = "";
        int chunkLength = chunk.length();
        int size = 14;
        int pos = -1;
        int key = 38;
        boolean second = false;
        // Each record in a chunk has a length followed by that many chars, each XORed with key and
        // a mask that cycles over seven values; the first length is preset, later ones are read
        // from the chunk, and after the first chunk the loop switches once to a second chunk with
        // its own key and first length.
        while (chunkLength > 0) {
            pos++;
            char[] chars = chunk.substring(pos, pos + size).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 88;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            array[index++] = new String(chars).intern();
            pos += size;
            if (pos < chunkLength) {
                size = chunk.charAt(pos);
                continue;
            }
            if (second)
                break;
            chunk = "";
            chunkLength = chunk.length();
            size = 15;
            pos = -1;
            key = 7;
            second = true;
        }
        dialogTexts = array;
    }

    private void editValue() {
        Messages2[] stringsOut = TreeNode4.getNodeCache();

        // Model column 0 holds row labels and is not editable.
        if (colMdl < 1) return;
        ValueTablePanel.getTable(owner).changeSelection(row, col, false, false);
        final ProjectNode act = ValueTablePanel.getModel(owner).getRowNode(row);
        final Person ct  = ValueTablePanel.getModel(owner).getColumnScope(colMdl);
        // Without a column scope there is nothing to edit.
        if (ct == null)
            return;
        // A cell is protected when either the node or the scope forbids changes; a protected cell
        // still shows the dialog, but its result is ignored below.
        final boolean prot = !act.canModify() || !ct.isEditable();
        PropertyOverride cur = null;
        // Only a node without its own children has a stored override to reuse.
        if ((act != null) && !act.hasOwnChildren())
            cur = act.getOverride(ct);
        if (cur == null) {
            // A cell with no override gets a fresh one built from the node and scope with
            // RatingLevel.ANY and amount 0, so the editor always has an object to show.
            cur = new PropertyOverride(act, ct, null, RatingLevel.ANY, 0.);
        }
        final RangeEditorPanel box  = new RangeEditorPanel(ValueTablePanel.getDialogOwner(owner), cur);
        String msg  = ValueTablePanel.getModel(owner).getRowTitle(row).toString() +
            dialogTexts[1] + ct.getFullName();
        String sChange  = Messages2.translate(dialogTexts[2]);
        String sResetT = Messages2.translate(dialogTexts[0]);
        String sCancel = Messages2.translate(dialogTexts[3]);
        Object[] rnd;
        Object def; 
        if (prot) {
            rnd = new Object[]{sCancel};
            if (stringsOut == null) {
                rnd = new Object[] {sChange, sResetT, sCancel};
            }
            def = rnd[0];
        } else {
            rnd = new Object[] {sChange, sResetT, sCancel};
            def = rnd[0];
        }

        // With the full button set, the returned index follows rnd order: 0 change, 1 reset, 2
        // cancel; closing the window gives -1.
        int res = JOptionPane.showOptionDialog(ValueTablePanel.getDialogParent(owner), box, msg, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, sChange == null ? null : rnd, def);
        if (prot)
            return;
        // Reset clears the cell by storing null in the model.
        if ((res == 1)) {
            ValueTablePanel.getModel(owner).setValueAt(null, row, colMdl);
            if (stringsOut != null)
                return;
        }

        // Only the change choice gets past here: the editor's amount, value, filter and note are
        // copied into the override, which is then stored in the cell.
        if ((res != 0))
            return;
        double wgh = box.getAmount();
        cur.setAmount(wgh);
        cur.setValue(box.getValue());
        cur.setFilter(box.getFilter());
        cur.setAmount(wgh);
        box.setItems(cur.getTagSet());
        cur.setNote(box.getNote());
        ValueTablePanel.getModel(owner).setValueAt(cur, row, colMdl);
    }

}
