package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportBuilder {

    private final PageContext context;
    private ForwardingLogger writer;

    /**
     * Creates a report using the settings held by the given context.
     *
     * @param context the context containing the settings
     */
    public static void generate(PageContext context) {
        boolean flag = DisplayMetrics.isEnabled(7);
        if (flag) {
            return;
        }
        new ReportBuilder(context).build();
    }

    /**
     * Constructs a <code>ReportBuilder</code> with the contained settings. The {@link #build()} method must then be invoked
     * to write the report.
     *
     * @param context the context containing the settings
     */
    private ReportBuilder(PageContext context) {
        this.context = context;
    }

    /**
     * Writes the header that identifies the columns, followed by one line for each task.
     */
    private void build() {
        boolean flag = PageContext.primaryFlag();
        IniElement tracker = context.getDetailedIssue();
        String text = tracker == null ? null : tracker.getAttr(strings[5]);
        if (text == null || text.length() == 0) {
            text = strings[11];
        }
        List<String> columns = StringSplitter.split(text.toLowerCase()); // Column names
        CellGrid grid = new CellGrid();
        grid.addRow(new CellFormat(ItemKind2.FLAGGED));
        grid.addColumn(new CellFormat(ItemKind2.PLAIN));
        writer = new ForwardingLogger(context);
        writer.startAll();
        writer.endBlock();
        fillRecords(grid, columns); // Header row is first row
        for (ScheduledTask task : context.getSession().getListenerRegistry().getActiveTasks()) {
            addRow(columns, task);
            if (!flag) {
                return;
            }
            if (!flag) {
                break;
            }
        }
        writer.beginGroup();
        writer.startAll();
    }

    /**
     * Fill the header line with the column names.
     *
     * @param lines   grid for spreadsheet rows
     * @param columns column names
     */
    private void fillRecords(CellGrid lines, List<String> columns) {
        boolean flag = PageContext.secondaryFlag();
        List<String> headers = new ArrayList<>(); // Column names for the header
        Iterator<String> iterator = columns.iterator();
        boolean flag2 = flag;
        while (iterator.hasNext()) {
            String string = iterator.next();
            headers.add(PropertyLookup.normalizeName(string));
            if (flag2) {
                return;
            }
            if (flag2) {
                break;
            }
        }
        writer.writeList(lines, headers);
    }

    /**
     * Add one line of data representing this task to the spreadsheet stream.
     *
     * @param columns the list of columns to write
     * @param task    the task providing the data to write
     */
    private void addRow(List<String> columns, ScheduledTask task) {
        boolean flag = PageContext.secondaryFlag();
        TypedValue missing = new TypedValue(ItemKind2.PLAIN, ""); // Placeholder for missing value
        List<TypedValue> row = new ArrayList<>(); // Grid row containing typed values
        Iterator<String> iterator = columns.iterator();
        boolean flag2 = flag;
        while (iterator.hasNext()) {
            String column = iterator.next();
            String tmp = resolveField(column, task);
            if (flag2) {
                return;
            }
            row.add(tmp == null ? missing : new TypedValue(new ItemKind2(ItemKind2.PLAIN), tmp));
            if (flag2) {
                break;
            }
        }
        writer.writeAll(row);
    }

    /**
     * Returns the value corresponding to the column name as a string.
     *
     * @param column the column name
     * @param task   the task from which to retrieve the value
     * @return the formatted value of the column, or <code>null</code> for an unknown column
     */
    private String resolveField(String column, ScheduledTask task) {
        if (column.equals(strings[1])) {
            return task.getTitle();
        }
        if (column.equals(strings[3])) {
            return task.getId();
        }
        if (column.equals(strings[4])) {
            return task.getOwner();
        }
        if (column.equals(strings[6])) {
            return joinNames(task.getAssignments());
        }
        if (column.equals(strings[7])) {
            return task.getWbs().toString();
        }
        if (column.equals(strings[8])) {
            return joinTags(task.getConstraints());
        }
        if (column.equals(strings[9])) {
            return task.getCalendar().getName();
        }
        if (column.equals(strings[12])) {
            return task.getNotes();
        }
        if (column.equals(strings[13])) {
            return ScheduledTask.formatDuration(task.getPlannedStart());
        }
        if (column.equals(strings[14])) {
            return ScheduledTask.formatDuration(task.getPlannedEnd());
        }
        return null;
    }

    /**
     * Returns a string of names, all on one line. If none are present, the result is null.
     *
     * @param assignments the list of assignments from which to fetch the names
     * @return a string containing the names, or <code>null</code>
     */
    private String joinNames(List<Assignment> assignments) {
        boolean flag = PageContext.secondaryFlag();
        if (assignments == null || assignments.isEmpty()) {
            return null; // Nothing to return
        }
        StringBuilder buffer = new StringBuilder(); // Buffer for building the string
        Iterator<Assignment> iterator = assignments.iterator();
        while (iterator.hasNext()) {
            Assignment assignment = iterator.next();
            String text = assignment.getName();
            if (flag) {
                return text;
            }
            Topic ai = assignment.getClassInfo();
            if (ai != null) {
                text = Messages2.format(strings[0], ai.getContext().isInitialized(), ai.getName());
            }
            if (buffer.length() > 0) {
                buffer.append(strings[10]);
            }
            buffer.append(text);
            if (flag) {
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Returns a string of tags, separated by separation marks. If there are no tags, the result is null.
     *
     * @param tags the set of keys containing the names
     * @return a string containing the names or <code>null</code>
     */
    private String joinTags(TagSet2 tags) {
        boolean flag = PageContext.secondaryFlag();
        if (tags == null || tags.isEmpty()) {
            return null; // Nothing to return
        }
        StringBuilder buffer = new StringBuilder(); // Buffer for building the string
        Iterator<Tag> iterator = tags.iterator();
        boolean flag2 = flag;
        while (iterator.hasNext()) {
            Tag key = iterator.next();
            if (flag2) {
                return buffer.toString();
            }
            if (buffer.length() > 0) {
                buffer.append(strings[2]);
            }
            buffer.append(key.getName());
            if (flag2) {
                break;
            }
        }
        return buffer.toString();
    }

    private static final String[] strings; // XOR-encoded strings

    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segment = '\u0006';
        int pos = -1;
        int mask = 111;
        boolean lastBlock = false;
        while (dataLength > 0) {
            pos++;
            // Each chunk is preceded by its length
            char[] chars = data.substring(pos, pos + segment).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                case 0:
                    salt = 72;
                    break;
                case 1:
                    salt = 63;
                    break;
                case 2:
                    salt = 23;
                    break;
                case 3:
                    salt = 60;
                    break;
                case 4:
                    salt = 68;
                    break;
                case 5:
                    salt = 93;
                    break;
                default:
                    salt = 65;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segment;
            if (pos < dataLength) {
                segment = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block is decoded with another mask
            data = "";
            dataLength = "".length();
            segment = '\u0005';
            pos = -1;
            mask = 28;
            lastBlock = true;
        }
        strings = decoded;
    }
}
