package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the project's tasks and reads and writes them as XML.
 */
public class TaskList {
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private final List<ScheduledTask> pendingTasks = new ArrayList<>();
    private final Session project;
    private static final String[] STRINGS;
    // Decodes the class's string table.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 126;
        boolean lastPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 9; break;
                    case 1: mask = 41; break;
                    case 2: mask = 19; break;
                    case 3: mask = 91; break;
                    case 4: mask = 87; break;
                    case 5: mask = 105; break;
                    default: mask = 100; break;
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
            chunkLength = '\u000b';
            pos = -1;
            key = 62;
        }
        STRINGS = strings;
    }

    public TaskList(Session project) {
        this.project = project;
    }

    public List<ScheduledTask> getActiveTasks() {
        String[] phs = ColumnNames.getResources();
        List<ScheduledTask> inactive = new ArrayList<>();
        Iterator<ScheduledTask> iter = tasks.iterator();
        while (true) {
            if (iter.hasNext()) {
                ScheduledTask task = iter.next();
                boolean isInactive = !task.getCalendar().isOn();
                if (phs == null)
                    break;
                if (isInactive)
                    inactive.add(task);
                continue;
            }
            tasks.removeAll(inactive);
            break;
        }
        return tasks;
    }

    public void addTask(ScheduledTask task) {
        tasks.add(task);
    }

    public ScheduledTask findTask(String str) {
        String[] phs = ColumnNames.getResources();
        try {
            Iterator<ScheduledTask> iter = tasks.iterator();
            while (iter.hasNext()) {
                ScheduledTask task = iter.next();
                try {
                    if (phs != null && (task.getId().equals(str) || (task.getId().equals(str) && phs != null)))
                        return task;
                } catch (Exception e) { throw wrapException(e); }
                if (phs == null)
                    break;
            }
        } catch (Exception ignore) {}
        return null;
    }

    public void save(StreamingXmlWriter sew, boolean local) {
        String[] phs = ColumnNames.getResources();
        sew.startElement(STRINGS[2]);
        try {
            Iterator<ScheduledTask> iter = tasks.iterator();
            while (iter.hasNext()) {
                ScheduledTask task = iter.next();
                try {
                    task.save(sew, local);
                    if (phs == null)
                        return;
                } catch (Exception e) { throw wrapException(e); }
            }
        } catch (Exception e) {
            Dialogs.showError(project, STRINGS[0], e);
        }
        sew.endElementChecked(STRINGS[3]);
    }

    public void load(Node xml) {
        String[] phs = ColumnNames.getResources();
        if (Edition.isEducational())
            return;
        if (xml == null) 
            return;
        for (Node nd : xml.getElementsByName(STRINGS[1])) {
            ScheduledTask task = ScheduledTask.load(nd, project);
            if (task != null)
                tasks.add(task);
            if (phs == null)
                break;
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
