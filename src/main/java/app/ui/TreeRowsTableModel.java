package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeRowsTableModel extends AbstractTableModel {

   private static final String[] encodedStrings;

    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '\t';
        int pos = -1;
        int key = 99;
        boolean secondPart = false;
        // Two packed parts of length-prefixed entries, each masked with its own key and a 7-step table
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += entryLength) < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = '\u0002';
            pos = -1;
            key = 41;
            secondPart = true;
        }
        encodedStrings = decoded;
        columnNames = (new String[]{
            null, encodedStrings[2] == null ? null : Messages2.format(encodedStrings[2], Messages2.get(encodedStrings[5]), Messages2.get(encodedStrings[20])), Messages2.getPlain(encodedStrings[0]), Messages2.getPlain(encodedStrings[9]), Messages2.get(encodedStrings[7]), Messages2.get(encodedStrings[3])
        });
        exportHeaders = (new String[]{
            null, null, Messages2.get(encodedStrings[10]), Messages2.get(encodedStrings[16]), Messages2.get(encodedStrings[1]), Messages2.get(encodedStrings[8])
        });
    }

    private final Session viewContext;
    private final Person nodeFilter;
    private final Set selectedItems;
    private final JTree tree;
    private final ValueResolver2 valueResolver;
    private final static String columnNames[];
    final static String exportHeaders[];

    TreeRowsTableModel(Session viewContext, Person nodeFilter, TreeState state) {
        this.viewContext = viewContext;
        tree = state.getTree();
        selectedItems = state.getSelected();
        valueResolver = viewContext.getSpellStore();
        this.nodeFilter = nodeFilter;
        int pluginCount = viewContext.getPluginHost().getCount();
        columnNames[2] = Scale2.unitName(pluginCount);
        exportHeaders[2] = Scale2.unitSymbol(pluginCount);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return JTree.class;
            case 2:
                return Scale2.class;
            case 3:
            case 4:
                return String.class;
            case 5:
                return viewContext.isMode1()
                        ? Grade.class
                        : String.class;
        }
        return Object.class;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    Object getObjectAtRow(int rowIndex) {
        TreePath rowPath = tree.getPathForRow(rowIndex);
        return rowPath == null
                ? null
                : ((DefaultMutableTreeNode) rowPath.getLastPathComponent()).getUserObject();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return null;
        }
        Object node = getObjectAtRow(rowIndex);
        try {
            if (columnIndex == 0) {
                return selectedItems.contains(node);
            }
            if (node instanceof Session) {
                return getNodeValue(columnIndex);
            }
            if (node instanceof ElementRegistry) {
                return getNodeValue(columnIndex);
            }
            if (node instanceof ProjectNode) {
                return getRowValue((ProjectNode) node, columnIndex);
            }
            if (node instanceof FolderPairNode) {
                return getPairValue((FolderPairNode) node, columnIndex);
            }
            if (node instanceof RatingKey) {
                return getEntryValue((RatingKey) node, columnIndex);
            }
            if (node instanceof PlaceholderNode) {
                return getPlaceholderValue((PlaceholderNode) node, columnIndex);
            }
            if (node instanceof LeafNode) {
                return getLeafValue((LeafNode) node, columnIndex);
            }
            Log.warn(encodedStrings[6], node.getClass());
        } catch (Exception ex) {
            ErrorLog.record(ex, encodedStrings[22], null, node);
        }
        return null;
    }

    private Object getNodeValue(int columnIndex) {
        switch (columnIndex) {
            case 3:
                Item3 item = valueResolver.resolveItem(nodeFilter, null);
                return item == null ? null : item.getValue();
            case 4:
                return valueResolver.resolve(nodeFilter, null);
            case 5:
                return viewContext.isMode1()
                        ? valueResolver.resolveAlt(nodeFilter, null)
                        : valueResolver.resolveDefault(nodeFilter, null);
        }
        return null;
    }

    private Object getRowValue(ProjectNode projectNode, int columnIndex) {
        switch (columnIndex) {
            case 3:
                Item3 item = valueResolver.resolveItem(nodeFilter,
                        projectNode, null, null);
                return item == null ? null : item.getValue();
            case 4:
                return valueResolver.resolveFor(nodeFilter,
                        projectNode, null, null);
            case 5:
                return viewContext.isMode1()
                        ? valueResolver.resolveForAlt(nodeFilter,
                                projectNode, null, null)
                        : valueResolver.resolveForDefault(nodeFilter,
                                projectNode, null, null);
        }
        return null;
    }

    private Object getPairValue(FolderPairNode pairNode, int columnIndex) {
        ProjectNode firstNode = pairNode.getFirst();
        ProjectNode secondNode = pairNode.getSecond();
        switch (columnIndex) {
            case 3:
                Item3 item = valueResolver.resolveItem(nodeFilter,
                        firstNode, secondNode, null);
                return item == null ? null : item.getValue();
            case 4:
                return valueResolver.resolveFor(nodeFilter,
                        firstNode, secondNode, null);
            case 5:
                return viewContext.isMode1()
                        ? valueResolver.resolveForAlt(nodeFilter,
                                firstNode, secondNode, null)
                        : valueResolver.resolveForDefault(nodeFilter,
                                firstNode, secondNode, null);
        }
        return null;
    }

    private Object getEntryValue(RatingKey entry, int columnIndex) {
        
        ProjectNode owner = entry.getOwner();
        ProjectNode target = entry.getTarget();
        Category3 style = entry.getStyle();
        
        EntryResolver entryValues = valueResolver.findMeasure(owner, target, style);
        if (entryValues == null) {
            return null;
        }
        switch (columnIndex) {
            case 2:
                return valueResolver.impactValue(nodeFilter, owner, target, style);
            case 3:
                Item3 item = valueResolver.resolveItem(nodeFilter, owner, target, style);
                return item == null
                        ? encodedStrings[11]
                        : item.getValue();
            case 4:
                return valueResolver.resolveItem(nodeFilter, owner, target, style) == null ? null : valueResolver.resolveItem(nodeFilter, owner, target, style).getTitle();
            case 5:
                return viewContext.isMode1()
                        ? valueResolver.mode1Value(nodeFilter, owner, target, style)
                        : valueResolver.defaultValue(nodeFilter, owner, target, style);
        }
        return null;
    }

    private Object getPlaceholderValue(PlaceholderNode placeholder, int columnIndex) {
        return null;
    }

    private Object getLeafValue(LeafNode node, int columnIndex) {
        switch (columnIndex) {
            case 2:
                return node.getScale(nodeFilter);
            case 3:
                Item3 item = node.lookupItem(nodeFilter);
                return item == null
                        ? encodedStrings[15]
                        : item.getValue();
            case 4:
                return node.getText(nodeFilter);
            case 5:
                return viewContext.isMode1()
                        ? node.getValue(nodeFilter)
                        : node.getDefaultValue(nodeFilter);
        }
        return null;
    }

    void exportTo(String extension, File file) throws FileNotFoundException, UnsupportedEncodingException {
        if (extension.equals(encodedStrings[19])) {
            StreamingXmlWriter writer = new StreamingXmlWriter(file,
                    encodedStrings[13], viewContext);
            List scopes = new ArrayList();
            scopes.add(nodeFilter);
            ScenarioWriter.writeMeasures(writer, viewContext, null, scopes);
            writer.close();
        } else {
            PrintWriter writer = new EncodedFileWriter(file, encodedStrings[18]);
            List rows = new ArrayList();
            int rowCount = tree.getRowCount();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                Object node = getObjectAtRow(rowIndex);
                if (!selectedItems.isEmpty()
                        && !selectedItems.contains(node)) {
                    continue;
                }
                rows.add(node);
            }
            if (extension.equals(encodedStrings[12])) {
                writeReport(rows, writer);
            } else {
                writeRows(rows, writer);
            }
            writer.close();
        }
    }

    private void writeRows(List<Object> rows, PrintWriter writer) {
        
        CsvWriter2 csvWriter = new CsvWriter2(writer, viewContext);
        for (int columnIndex = 1; columnIndex < columnNames.length; columnIndex++) {
            csvWriter.appendString(columnNames[columnIndex]);
        }
        csvWriter.flush();
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            writeRow(object, csvWriter);
        }
    }

    private void writeRow(Object node, CsvWriter2 csvWriter) {
        
        if (node instanceof ProjectNode) {
            ProjectNode projectNode = (ProjectNode) node;
            csvWriter.appendPair(0, projectNode.toString());
            if (projectNode.hasOwnChildren()) {
                csvWriter.flush();
                return;
            }
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                csvWriter.appendObject(getRowValue(projectNode, columnIndex));
            }
            csvWriter.flush();
            return;
        }
        if (node instanceof FolderPairNode) {
            FolderPairNode pairNode = (FolderPairNode) node;
            ProjectNode secondNode = pairNode.getSecond();
            csvWriter.appendPair(1, secondNode.toString());
            if (secondNode.hasOwnChildren()) {
                csvWriter.flush();
                return;
            }
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                csvWriter.appendObject(getPairValue(pairNode, columnIndex));
            }
            csvWriter.flush();
            return;
        }
        if (node instanceof RatingKey) {
            RatingKey entry = (RatingKey) node;
            Category3 style = entry.getStyle();
            csvWriter.appendPair(2, style.getName());
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                csvWriter.appendObject(getEntryValue(entry, columnIndex));
            }
            csvWriter.flush();
        }
        if (node instanceof PlaceholderNode) {
            PlaceholderNode placeholderNode = (PlaceholderNode) node;
            Category3 style = placeholderNode.getCategory();
            csvWriter.appendPair(2, style.getName());
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                csvWriter.appendObject(getPlaceholderValue(placeholderNode, columnIndex));
            }
            csvWriter.flush();
        }
        if (node instanceof LeafNode) {
            LeafNode leafNode = (LeafNode) node;
            Category3 style = leafNode.getCategory();
            csvWriter.appendPair(3, style.getName());
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                csvWriter.appendObject(getLeafValue(leafNode, columnIndex));
            }
            csvWriter.flush();
            return;
        }
    }

    private void writeReport(List<Object> rows, PrintWriter writer) {
        HtmlWriter htmlWriter = new HtmlWriter(writer);
        htmlWriter.writeTagged(1, Messages2.format(encodedStrings[14], TextCase.Sentence));
        if (nodeFilter == null
                || nodeFilter == Person.UNKNOWN) {
            htmlWriter.writeTaggedEnd(2, Messages2.format(encodedStrings[4], TextCase.Sentence));
        } else {
            htmlWriter.writeTaggedEnd(2, nodeFilter.getFullName());
        }
        htmlWriter.setCurrentLine(new PaperSize(1.0, 1, columnNames.length - 1, "", encodedStrings[21], encodedStrings[17]));
        htmlWriter.newLine();
        for (int columnIndex = 1; columnIndex < columnNames.length; columnIndex++) {
            htmlWriter.writeGlyphText(columnNames[columnIndex]);
        }
        htmlWriter.closeDocument();
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            htmlWriter.newLine();
            writeReportRow(object, htmlWriter);
            htmlWriter.closeDocument();
        }
        htmlWriter.newPage();
        htmlWriter.finish();
    }

    private void writeReportRow(Object object, HtmlWriter htmlWriter) {
        
        if (object instanceof ProjectNode) {
            ProjectNode projItem = (ProjectNode) object;
            htmlWriter.writeFillText(htmlWriter.formatIndex(0 * 2) + projItem);
            if (projItem.hasOwnChildren()) {
                return;
            }
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                Object value = getRowValue(projItem, columnIndex);
                HtmlCells.write(htmlWriter, value);
            }
            return;
        }
        if (object instanceof FolderPairNode) {
            FolderPairNode pairNode = (FolderPairNode) object;
            ProjectNode secondNode = pairNode.getSecond();
            htmlWriter.writeFillText(htmlWriter.formatIndex(1 * 2) + secondNode.toString());
            if (secondNode.hasOwnChildren()) {
                return;
            }
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                Object object2 = getPairValue(pairNode, columnIndex);
                HtmlCells.write(htmlWriter, object2);
            }
            return;
        }
        if (object instanceof RatingKey) {
            RatingKey entry = (RatingKey) object;
            Category3 style = entry.getStyle();
            htmlWriter.writeFillText(htmlWriter.formatIndex(2 * 2) + style.getName());
            for (int columnIndex = 2; columnIndex < getColumnCount(); columnIndex++) {
                Object object2 = getEntryValue(entry, columnIndex);
                HtmlCells.write(htmlWriter, object2);
            }
            return;
        }
    }
}
