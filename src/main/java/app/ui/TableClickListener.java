package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JFileChooser;

class TableClickListener extends MouseAdapter {
        private int clickedRow;
        private MouseEvent lastEvent;
        private FileChooser chooser;

        @Override
        public void mousePressed(MouseEvent e) {
            lastEvent = e;

            Point p = e.getPoint();
            clickedRow = TablePanel.getTable(owner).rowAtPoint(p);
            if (clickedRow > 0) {
                int col = TablePanel.getTable(owner).columnAtPoint(p);
                col = TablePanel.getTable(owner).convertColumnIndexToModel(col);

                if (col == 0) {
                    refreshValue();
                    return;
                }

                openChooser(e);
            }
        }

        private void refreshValue() {
            if(TablePanel.getHandler(owner).handleClick(lastEvent,
                        TablePanel.getTable(owner),
                        clickedRow)) {
                TablePanel.getModel(owner).fireTableDataChanged();
            }
        }

        private void openChooser(MouseEvent e) {
            if (TablePanel.isReadOnly(owner))
                return;

            if (e.getClickCount() < 2) {
                return;
            }

            if (chooser == null) {
                chooser = new FileChooser();
                chooser.setTitle(strings[1]);
                SuffixFileFilter.addSuffixFilter(chooser, Messages2
                        .getString(strings[3]), strings[0], strings[2]);
                chooser.setFilterIndex(0);
            }

            Group grp = TablePanel.getModel(owner).getEntryAt(clickedRow);
            File file;
            if (grp == null) {
                file = TablePanel.getFileRefSource(owner)
                        .getDefaultRef();
            } else {
                file = grp.getFileRef();
            }
            if (file == null) {
                chooser.setSelectedFiles((File[]) null);
            } else {
                chooser.setCurrentName(file.getPath());
            }

            if (chooser.showDialog(TablePanel.getParentFrame(owner))
                    != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File selFile = chooser.getSelectedFile();

            // ignore files that don't exist
            if ((selFile == null) || !selFile.exists()) {
                return;
            }

            TablePanel.getModel(owner).setValueAt(selFile, clickedRow, 1);
            TablePanel.getModel(owner).fireTableDataChanged();
            TablePanel.setDirty(owner, true);
        }

        private TableClickListener(TablePanel owner) {
            this.owner = owner;
        }
        final TablePanel owner;
        private static final String[] strings;

        // Decodes the lookup strings from their encoded blocks
        static {
            String[] decoded = new String[4];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u0003';
            int pos = -1;
            int key = 123;
            boolean lastPart = false;
            while (dataLength > 0) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                    case 0: mask = 33; break;
                    case 1: mask = 54; break;
                    case 2: mask = 31; break;
                    case 3: mask = 106; break;
                    case 4: mask = 51; break;
                    case 5: mask = 88; break;
                    default: mask = 101; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                if (lastPart)
                    break;
                // continue with the second encoded block
                lastPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '\u0004';
                pos = -1;
                key = 109;
            }
            strings = decoded;
        }
TableClickListener(TablePanel owner, SyntheticTagC tpb) {
    this(owner);
}
}
