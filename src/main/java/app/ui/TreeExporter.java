package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeExporter {
    private final JTree tree;
    private final Session context;
    private final ExportListener listener;
    private final Person settings;
    private final Group4 root;

    private final Map<Group, RuleEvaluator2> valueMap;
    private final CellFactory rowFormatter;
    private ModuleGraph defaultSheet;
    private List<Group> selectedKeys;

    public TreeExporter(JTree tree, Session context, Person settings, Group4 root, Map<Group, RuleEvaluator2> valueMap, ExportListener listener) {
        this.tree = tree;
        this.context = context;
        this.settings = settings;
        this.root = root;
        this.valueMap = valueMap;
        rowFormatter = context.getBackups();
        defaultSheet = context.getProjectFiles();
        this.listener = listener;
    }

    public void export(PrintWriter pw, Collection<Object> exDocs, Collection<Group> exKeys, ComplianceLevel level) {
        int[] mask = AbstractViewPanel.getFlags();
        if (exKeys == null && mask != null) {
            selectedKeys = context.getKeySources();
        } else {
            selectedKeys = new ArrayList<>();
            for (Group key : context.getKeySources()) {
                if (exKeys.contains(key)) {
                    selectedKeys.add(key);
                }
                if (mask == null) {
                    break;
                }
            }
        }
        CsvWriter2 writer = new CsvWriter2(pw, context);
        writer.appendString(TreeExporter.stringTable[18]);
        writer.appendString(TreeExporter.stringTable[14]);
        firstHeader: {
            for (int index = 0; index < selectedKeys.size(); ++index) {
                writer.appendString(TreeExporter.stringTable[12]);
                if (mask == null) {
                    break firstHeader;
                }
            }
            writer.appendString(TreeExporter.stringTable[3]);
        }
        secondHeader: {
            for (int index = 0; index < selectedKeys.size(); ++index) {
                writer.appendString(TreeExporter.stringTable[10]);
                if (mask == null) {
                    break secondHeader;
                }
            }
            writer.flush();
            writer.appendString(Messages2.localize(TreeExporter.stringTable[6]));
            writer.appendString(Messages2.localize(TreeExporter.stringTable[4]));
        }
        keyNames: {
            for (Group key : selectedKeys) {
                writer.appendString(key.getName());
                if (mask == null) {
                    break keyNames;
                }
            }
            writer.appendString(TreeExporter.stringTable[3]);
        }
        repeatedKeyNames: {
            for (Group key : selectedKeys) {
                writer.appendString(key.getName());
                if (mask == null) {
                    break repeatedKeyNames;
                }
            }
            writer.flush();
        }
        int count = tree.getRowCount();
        for (int row = 0; row < count; ++row) {
            TreePath path = tree.getPathForRow(row);
            if (path != null || mask == null) {
                int depth = path.getPathCount();
                Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                boolean show = (exDocs == null) || exDocs.isEmpty() || exDocs.contains(node);
                if (show || mask == null) {
                    if (node.getClass() == Group4.class) {
                        writeGroupNode(writer, depth, (Group4) node);
                        if (mask != null) continue;
                    }
                    if (node.getClass() == Topic.class) {
                        writeRowNode(writer, depth, (Topic) node, level);
                        if (mask != null) continue;
                    }
                    if (node instanceof TextEntry) {
                        writeLeafNode(writer, depth, (TextEntry) node, level);
                        if (mask != null) continue;
                    }
                    if (node instanceof Item2) {
                        writeCellNode(writer, depth, (Item2) node, level);
                        if (mask != null) continue;
                    }
                    if (node instanceof ItemLink) {
                        writeCellNode(writer, depth, ((ItemLink) node).getItem(), level);
                    }
                }
            }
            if (mask == null) {
                break;
            }
        }
    }

    private void writeGroupNode(CsvWriter2 writer, int depth, Group4 node) {
        writer.appendString(stringTable[13] + node.getName());
        writer.appendString(node.getTitle());
        writer.flush();
    }

    private void writeLeafNode(CsvWriter2 writer, int depth, TextEntry node, ComplianceLevel level) {
        if (node == null) {
            return;
        }
        writeCellNode(writer, depth, node.getItem(), level);
    }

    private void writeRowNode(CsvWriter2 writer, int depth, Topic node, ComplianceLevel level) {
        int[] flags = AbstractViewPanel.getFlags();
        if (node == null) {
            return;
        }
        name: {
            if (node.isMovable()) {
                writer.appendString(stringTable[21] + node.getName());
                if (flags != null) {
                    break name;
                }
            }
            writer.appendString(stringTable[20] + node.getName());
        }
        writer.appendPair(depth - 1, node.getDescription());
        matches: {
            for (Group key : selectedKeys) {
                writer.appendString(CellResult.format(DatePattern.forLevel(level), node.findMatch(valueMap.get(key), settings)));
                if (flags == null) {
                    break matches;
                }
            }
            writer.endBlock();
        }
        FieldValues values = rowFormatter.valuesFor(node);
        for (Group key : selectedKeys) {
            if (flags == null) {
                return;
            }
            if (values == null) {
                writer.endBlock();
            } else {
                writer.appendString(values.valueOf(key, settings));
            }
        }
        writer.flush();
    }

    private void writeCellNode(CsvWriter2 writer, int depth, Item2 node, ComplianceLevel level) {
        int[] flags = AbstractViewPanel.getFlags();
        if (node == null) {
            return;
        }
        writer.appendString(stringTable[1] + node.getLabel());
        writer.appendPair(depth - 1, node.toString());
        caption: {
            for (Group key : selectedKeys) {
                CreditRating rating = valueMap.get(key).getScorer().getValue(node, settings);
                if (flags == null) {
                    break caption;
                }
                if (rating.getTier() == 2 && context.getPluginHost().getMode() == 1) {
                    writer.endBlock();
                } else {
                    writer.appendString(CreditRating.formatByDisplay(level, rating));
                }
            }
            writer.appendString(stringTable[19] + node.getCaption());
        }
        FieldValues values = rowFormatter.valuesFor(node);
        for (Group key : selectedKeys) {
            if (flags == null) {
                return;
            }
            if (values == null) {
                writer.endBlock();
            } else {
                writer.appendString(values.valueOf(key, settings));
            }
        }
        writer.flush();
    }

    public void load(Reader r) {
        int[] flags = AbstractViewPanel.getFlags();
        CsvReader reader = new CsvReader(r, context.getPluginHost().getCurrentSource());
        if (reader.getField(0).equalsIgnoreCase(stringTable[8])) {
            processCommands(reader);
            if (flags != null) {
                return;
            }
        }
        skipLoad(reader);
    }

    private void skipLoad(CsvReader reader) {
    }

    private void processCommands(CsvReader reader) {
        ColumnPlan plan = new ColumnPlan(this, reader.getFieldCount());
        int[] mask = AbstractViewPanel.getFlags();
        reader.readNextRecord();
        for (int index = 0; index < reader.getFieldCount(); ++index) {
            String label = reader.getField(index);
            if (label.equalsIgnoreCase(TreeExporter.stringTable[18])) {
                plan.nameColumn = index;
                if (mask != null) continue;
            }
            if (label.equalsIgnoreCase(TreeExporter.stringTable[2])) {
                plan.valueColumn = index;
                if (mask != null) continue;
            }
            if (label.equalsIgnoreCase(TreeExporter.stringTable[17])) {
                String text = reader.getNextField(index).trim();
                Group ref = GroupResolver.resolveGroup(context, text);
                if (ref != null) {
                    plan.keysByRow[index] = ref;
                }
                if (mask != null) continue;
            }
            if (label.equalsIgnoreCase(TreeExporter.stringTable[16])) {
                String term = reader.getNextField(index).trim();
                Group ref = GroupResolver.resolveGroup(context, term);
                if (ref != null) {
                    plan.keysByColumn[index] = ref;
                }
            }
            if (mask == null) {
                break;
            }
        }
        ArrayList edits = new ArrayList();
        keyList: {
            for (int index = 0; index < plan.getSize(); ++index) {
                Group key = plan.keysByRow[index];
                if (mask == null) {
                    break keyList;
                }
                if (key != null) {
                    edits.add(key.getName());
                }
            }
            MessageLog.logLine(LogLevel.INFO, stringTable[7] + edits);
        }
        try {
            do {
                if (!reader.readNextRecord()) {
                    return;
                }
                String label = reader.getNextField(plan.nameColumn);
                if (mask == null) {
                    return;
                }
                if (label.length() < 2) {
                    Log.logValue(TreeExporter.stringTable[5], label.length());
                }
                String term = label.substring(2);
                if (label.startsWith(TreeExporter.stringTable[15])) {
                    if (applyKeyCommand(reader, term, plan)) continue;
                    MessageLog.logFrom(root, term);
                    if (mask != null) continue;
                }
                if (label.startsWith(TreeExporter.stringTable[9])) {
                    if (applyKeyCommand(reader, term, plan)) continue;
                    MessageLog.logSourced(root, term);
                    if (mask != null) continue;
                }
                if (label.startsWith(TreeExporter.stringTable[0]) && !applyHandlerCommand(reader, term, plan)) {
                    MessageLog.logUniqueSeen(term);
                }
            } while (mask != null);
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    private boolean applyKeyCommand(CsvReader reader, String key, ColumnPlan plan) {
        ColumnNames link = root.getOrCreateEntry(key);
        if (link == null) {
            return false;
        }
        applyValues(reader, plan, link);
        return true;
    }

    private boolean applyHandlerCommand(CsvReader reader, String key, ColumnPlan plan) {
        Catalog2 registry = StoreFacade.getDefaultRegistry();
        String tag = plan.valueColumn < 0 ? null : reader.getNextField(plan.valueColumn);
        String ref = null;
        if (tag != null && tag.startsWith(TreeExporter.stringTable[11])) {
            ref = tag.substring(2);
        }
        Item2 info = registry.resolve(key, ref);
        if (info == null) {
            MessageLog.logUniqueSeen(key);
            return false;
        }
        applyValues(reader, plan, info);
        return true;
    }

    private void applyValues(CsvReader reader, ColumnPlan plan, Assignment link) {
        int[] mask = AbstractViewPanel.getFlags();
        CellFactory valuesSource = context.getBackups();
        for (int index = 0; index < plan.getSize(); ++index) {
            Group key1 = plan.keysByRow[index];
            value: {
                if (key1 != null) {
                    String text = reader.getNextField(index);
                    RatingLevel type = parseType(text);
                    if (type == null) {
                        MessageLog.logBadName(text);
                        if (mask != null) {
                            break value;
                        }
                    }
                    if (!RatingLevel.isNull(type)) {
                        if (listener != null) {
                            listener.onValue(link, key1, type);
                        }
                        link.setValue(valueMap.get(key1), settings, type);
                    }
                }
            }
            Group key = plan.keysByColumn[index];
            if (key != null) {
                String text = reader.getNextField(index);
                if (text != null && text.length() > 0) {
                    valuesSource.setCellValue(key, link, settings, text);
                }
            }
            if (mask == null) {
                break;
            }
        }
    }

    private RatingLevel parseType(String text) {
        int paren = text.indexOf(40);
        if (paren >= 0) {
            text = text.substring(0, paren);
        }
        RatingLevel type = RatingLevel.lookup(text);
        if (type == null) {
            try {
                type = RatingLevel.fromValue(ExpressionParser.evaluate(text));
            }
            catch (Exception ignored) {
                type = null;
            }
        }
        return type;
    }

    private static final String[] stringTable;

    // Decodes the string table from two encoded blocks of length-prefixed parts.
    static {
        String[] strings = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 31;
        boolean lastBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 51;
                        break;
                    case 1:
                        mix = 120;
                        break;
                    case 2:
                        mix = 8;
                        break;
                    case 3:
                        mix = 65;
                        break;
                    case 4:
                        mix = 11;
                        break;
                    case 5:
                        mix = 14;
                        break;
                    default:
                        mix = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0002';
            position = -1;
            key = 61;
            lastBlock = true;
        }
        stringTable = strings;
    }
}
