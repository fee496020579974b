package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A task with planned dates, status, notes and assignments, stored as XML.
 */
public class ScheduledTask {

    private final Session project;
    private String id;
    private long plannedStart = BuildInfo.buildTimeMillis, plannedEnd = BuildInfo.buildTimeMillis;
    private Group calendar;
    private String notes, owner, wbs;
    private static int idCounter;
    private final List<Assignment> assignments = new ArrayList<>();
    private TagSet2 constraints;
    private TaskStatus status;
    private static final String[] STRINGS;
    // Decodes the class's string table.
    static {
        String[] strings = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 8;
        boolean lastPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 109; break;
                    case 1: mask = 31; break;
                    case 2: mask = 80; break;
                    case 3: mask = 84; break;
                    case 4: mask = 97; break;
                    case 5: mask = 118; break;
                    default: mask = 51; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 53;
        }
        STRINGS = strings;
        idCounter = 0;
    }

    public ScheduledTask(Session project) {
        this.project = project;
        id = String.valueOf(idCounter++);
        calendar = project.getProjectFiles().getRootModule();
        constraints = new TagSet2(project);
    }

    public void save(StreamingXmlWriter sew, boolean local) {
        sew.startElement(STRINGS[21]);
        String[] phs = ColumnNames.getResources();
        sew.writeAttribute(STRINGS[4], getId());
        if (plannedStart > BuildInfo.buildTimeMillis)
            sew.writeAttribute(STRINGS[8], Long.toString(plannedStart));
        if (plannedEnd > BuildInfo.buildTimeMillis)
            sew.writeAttribute(STRINGS[13], Long.toString(plannedEnd));
        if (status != null)
            sew.writeAttribute(STRINGS[16], status.ordinal());
        sew.writeValue(STRINGS[2], calendar == null ? project.getProjectFiles().getDefaultEntity() : calendar.getKey());
        sew.writeValue(STRINGS[5], notes);
        sew.writeValue(STRINGS[15], owner);
        sew.writeValue(STRINGS[22], wbs);
        if (constraints != null && !constraints.isEmpty())
            constraints.writeXml(sew, local);
        for (Assignment assign : assignments) {
            if (phs == null)
                return;
            if (assign == null && phs != null)
                continue;
            sew.startElement(STRINGS[1]);
            assign.writeTo(sew, null);
            sew.endElementChecked(STRINGS[10]);
            if (phs == null)
                break;
        }
        sew.endElementChecked(STRINGS[0]);
    }

    public static ScheduledTask load(Node xml, Session context) {
        try {
            String[] phs = ColumnNames.getResources();
            try {
                if (!STRINGS[0].equals(xml.getName()))
                    return null;
            } catch (Exception e) { throw wrapException(e); }
            ScheduledTask task = new ScheduledTask(context);
            try {
                try {
                    task.setId(xml.getAttr(STRINGS[19]));
                    task.plannedStart = Long.parseLong(xml.getAttrOr(STRINGS[6], Long.toString(task.plannedStart)));
                    task.plannedEnd = Long.parseLong(xml.getAttrOr(STRINGS[20], Long.toString(task.plannedEnd)));
                    if (xml.hasAttr(STRINGS[23]))
                        task.status = TaskStatus.values()[xml.getIntAttr(STRINGS[23], 0)];
                } catch (Exception e) { throw wrapException(e); }
                try {
                    String key = xml.findElement(STRINGS[14]).getValue();
                    task.calendar = context.getProjectFiles().findModule(key);
                } catch (Exception ignore) {}
                task.constraints.readXml(xml);
                for (Node nd : xml.childNodes()) {
                    String key = nd.getName();
                    try {
                        if (key.equals(STRINGS[3])) {
                            task.notes = nd.getValue();
                            if (phs != null)
                                continue;
                        }
                    } catch (Exception e) { throw wrapException(e); }
                    try {
                        if (key.equals(STRINGS[17])) {
                            task.owner = nd.getValue();
                            if (phs != null)
                                continue;
                        }
                    } catch (Exception e) { throw wrapException(e); }
                    try {
                        if (key.equals(STRINGS[18])) {
                            task.wbs = nd.getValue();
                            if (phs != null)
                                continue;
                        }
                    } catch (Exception e) { throw wrapException(e); }
                    try {
                        if (key.equals(STRINGS[10]))
                            loadAssignment(context, task.assignments, nd);
                    } catch (Exception e) { throw wrapException(e); }
                    if (phs == null)
                        break;
                }
                return task;
            } catch (Exception ignore) {
                return null;
            }
        } catch (Throwable thrown) { throw sneakyThrow(thrown); }
    }

    private static void loadAssignment(Session context, List<Assignment> assign, Node xml) {
        if (xml == null) 
            return;
        String category = xml.getAttr(STRINGS[11]);
        if (category != null) {
            Item2 cat = StoreFacade.getDefaultRegistry().lookup(category);
            if (cat != null)
                assign.add(cat);
            return;
        }
        String source = xml.getAttr(STRINGS[9]);
        if (source == null) 
            return;
        Group4 group = context.lookupSource(source);
        if (group == null) 
            return;
        String entry = xml.getAttr(STRINGS[12]);
        if (entry == null) 
            entry = xml.getAttr(STRINGS[7]);
        if (entry == null) 
            return;
        ColumnNames item = group.getOrCreateEntry(entry);
        if (item != null)
            assign.add(item);
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        if (id == null || id.length() == 0)
            return;
        this.id = id;
    }

    public Group getCalendar() {
        return calendar;
    }

    public void setCalendar(Group calendar) {
        this.calendar = calendar;
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public long getPlannedStart() {
        if (plannedStart < BuildInfo.buildTimeMillis)
            plannedStart = BuildInfo.buildTimeMillis;
        return plannedStart;
    }

    public void setPlannedStart(long plannedStart) {
        if (plannedStart < BuildInfo.buildTimeMillis)
            plannedStart = BuildInfo.buildTimeMillis;
        this.plannedStart = plannedStart;
    }

    public long getPlannedEnd() {
        if (plannedEnd < BuildInfo.buildTimeMillis)
            plannedEnd = BuildInfo.buildTimeMillis;
        return plannedEnd;
    }

    public void setPlannedEnd(long plannedEnd) {
        if (plannedEnd < BuildInfo.buildTimeMillis)
            plannedEnd = BuildInfo.buildTimeMillis;
        this.plannedEnd = plannedEnd;
    }

    public TagSet2 getConstraints() {
        return constraints;
    }

    public String getNotes() {
        return notes == null ? "" : notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The first line of the notes, or the id when there are none. */
    public String getTitle() {
        if (notes == null || notes.trim().isEmpty())
            return getId();
        return notes.trim().split("\\R", 2)[0];
    }

    public String getOwner() {
        return owner == null ? "" : owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getWbs() {
        return wbs == null ? "" : wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public TaskStatus getStatus() {
        return status == null ? TaskStatus.Unknown : status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getId();
    }

    public static String formatDuration(long duration) {
        if (duration <= BuildInfo.buildTimeMillis)
            return "";
        return BuildInfo.fromEpochMillis(duration).format(Messages2.DATE_TIME_FORMAT);
    }

    public boolean hasPlannedEnd() {
        return plannedEnd > BuildInfo.buildTimeMillis;
    }

    public boolean hasPlannedStart() {
        return plannedStart > BuildInfo.buildTimeMillis;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
