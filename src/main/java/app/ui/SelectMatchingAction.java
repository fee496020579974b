/*
 * Gathers the owning ItemView's table cells that belong to its selected items and opens a new view
 * on them through ViewLauncher. Items are matched to cells by type. A ProjectNode brings its own
 * cells plus those of its direct upstream nodes, and a FolderPairNode brings those of its wrapped
 * node. A RatingKey brings the cells matching its Adjustment's owner and target. Labels and
 * messages are keys into the strings table filled by the static block.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

class SelectMatchingAction extends AbstractAction {

    final ItemView owner;
    /**
     * Seven keys filled by the static block. Indices 0 and 6 label the action, 1 and 5 form the
     * empty-selection message, 2 is the warning prefix, and 3 and 4 form the no-cells message.
     */
    private static final String[] strings;

    SelectMatchingAction(ItemView owner) {
        super();
        this.owner = owner;
        String[] guard = MainFrame.getStrings();
        // IMPACT views take the label key at index 6 and return; other kinds fall through to index
        // 0.
        if (ItemView.getKind(owner)==ViewMode.IMPACT) {
            Messages.apply(this, strings[6]);
            if (guard == null) return;
        }
        Messages.apply(this, strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String[] guard = MainFrame.getStrings();
        GraphicsConfiguration gc = ItemView.getFrame(owner).getGraphicsConfiguration();
        // With no selected items there is nothing to match, so a failure dialog appears and the
        // launcher is not called.
        if (ItemView.getSelectedItems(owner).isEmpty()) {
            Dialogs.showFailure(
                    gc, Messages.getText(strings[1]), Messages.getText(strings[5]));
            return;
        }
        List<Cell> selectionView = new ArrayList<Cell>();
        Iterator<?> iterator = ItemView.getSelectedItems(owner).iterator();
        // handled first records whether the current item is a ProjectNode. After the loop it is
        // reused to mean that no cell was collected.
        boolean handled;
        while (true) {
            if (iterator.hasNext()) {
                Object node = iterator.next();
                handled = node instanceof ProjectNode;
                // When getStrings is non-null, the loop stops at the first item, and handled keeps
                // that item's type test instead of the emptiness check.
                if (guard != null) break;
                dispatch: {
                    // Each branch leaves the labelled block after adding cells, so only an item
                    // matching none of the three types reaches the log line.
                    if (handled) {
                        addWithChildren(selectionView, (ProjectNode) node);
                        if (guard == null) break dispatch;
                    }
                    if (node instanceof FolderPairNode) {
                        addFromFolderPair(selectionView, (FolderPairNode) node);
                        if (guard == null) break dispatch;
                    }
                    if (node instanceof RatingKey) {
                        addFromPair(selectionView, (RatingKey) node);
                        if (guard == null) break dispatch;
                    }
                    MessageLog.logLine(LogLevel.WARNING, strings[2] + node.getClass());
                }
                if (guard == null) continue;
            }
            // Reached once the iterator runs out. An empty list means the selection matched no
            // cell in the table.
            handled = selectionView.isEmpty();
            break;
        }
        if (handled) {
            Dialogs.showFailure(gc,
                    Messages.getText(strings[3]), Messages.getText(strings[4]));
            return;
        }
        // The list goes out in selection order with duplicates kept, so a cell reached through two
        // items appears twice.
        ViewLauncher.launch(
            ItemView.getDocument(owner), selectionView, null, owner, ItemView.getSession(owner), gc);
    }

    private void addWithChildren(List<Cell> cells, ProjectNode node) {
        String[] guard = MainFrame.getStrings();
        addFromRecord(cells, node);
        // Only one level is visited: upstream nodes of upstream nodes are not scanned.
        for (ProjectNode child : node.getUpstream()) {
            addFromRecord(cells, child);
            if (guard != null) break;
        }
    }

    private void addFromRecord(List<Cell> cells, ProjectNode record) {
        String[] guard = MainFrame.getStrings();
        // Scans every cell of the table and matches by reference, so a record that owns no cell
        // adds nothing.
        for (Cell cell : ItemView.getTable(owner).getCells()) {
            if (cell.getBorderStyle() == record) cells.add(cell);
            if (guard != null) break;
        }
    }

    private void addFromFolderPair(List<Cell> cells, FolderPairNode record) {
        addFromRecord(cells, record.getNode());
    }

    private void addFromPair(List<Cell> cells, RatingKey pair) {
        String[] guard = MainFrame.getStrings();
        Adjustment key = pair.getKey();
        for (Cell cell : ItemView.getTable(owner).getCells()) {
            // Both tests are reference comparisons; a cell must share the key's owner and its
            // target to be added.
            if (cell.getBorderStyle() == key.getOwner() &&
                cell.getBackground() == key.getTarget())
                cells.add(cell);
            if (guard != null) break;
        }
    }

    // decodes the packed strings; the last ones come from a second block with another mask
    static {
        String[] localStrings = new String[7];
        int strIndex = 0;
        String dataBlock = "";
        int len = "".length();
        char nextSeparator = '\u0010';
        int pos = -1;
        int mask = 83;
        boolean secondBlock = false;
        if (len == 0) strings = localStrings; else
        while (true) {
            pos++;
            // pos sits on the length char before each chunk, so pos++ moves to the chunk's start.
            // With the first length of 16, chars 0 to 15 form the first string, the char at 16
            // gives the next length, and that chunk starts at 17.
            char[] decryptedBytes = dataBlock.substring(pos, pos + nextSeparator).toCharArray();
            int index = 0;
            do {
                char decryptedByte = decryptedBytes[index];
                int keyByte;
                switch (index % 7) {
                    case 0:keyByte = 42; break;
                    case 1:keyByte = 103; break;
                    case 2:keyByte = 31; break;
                    case 3:keyByte = 2; break;
                    case 4:keyByte = 51; break;
                    case 5:keyByte = 80; break;
                    default: keyByte = 87; break;
                }

                // Each char is XORed with the block's mask combined with a key chosen by index
                // modulo 7, so the key pattern restarts with every string.
                decryptedByte = (char) (decryptedByte ^ (mask ^ keyByte));
                decryptedBytes[index] = decryptedByte;
                index++;
            } while (index < decryptedBytes.length);
            String theString = new String(decryptedBytes).intern();
            localStrings[strIndex++] = theString;
            if ((pos += nextSeparator) < len) {
                nextSeparator = dataBlock.charAt(pos);
                continue;
            }
            // After the first block, block, length, first chunk size of 12 and mask are reloaded
            // for another pass. strings is assigned only when the second block ends.
            if (secondBlock) {
                strings = localStrings;
                break;
            }
            dataBlock = "";
            len = "".length();
            nextSeparator = '\f';
            pos = -1;
            mask = 46;
            secondBlock = true;
        }
    }
}
