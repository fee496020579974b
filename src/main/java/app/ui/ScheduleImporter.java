package app.ui;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ScheduleImporter {

    private final Session context;
    private final DataNode document;
    private static final String[] STRINGS;
    // Decodes the class's string table.
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 96;
        boolean lastPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 80; break;
                    case 1: mask = 124; break;
                    case 2: mask = 21; break;
                    case 3: mask = 18; break;
                    case 4: mask = 103; break;
                    case 5: mask = 3; break;
                    default: mask = 17; break;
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
            chunkLength = '\u0004';
            pos = -1;
            key = 46;
        }
        STRINGS = strings;
    }

    ScheduleImporter(Session context, Reader schedule) {
        this.context = context;
        this.document = DocumentLoader.parseReader(new BufferedReader(schedule), null);
    }

    List<Topic> collectItems(Group4 syllabus) {
        String[] phs = ColumnNames.getResources();
        String term = document.getString(STRINGS[3]);
        if (!syllabus.getName().equals(term))
            return Collections.emptyList();

        List<Topic> items = new ArrayList<>();
        List<DataNode> nodes = document.getItems(STRINGS[4]);
        for (DataNode entry : nodes) {
            ColumnNames topic = OwnerResolver.resolveOwner(context, syllabus, entry.getString(STRINGS[0]));
            if (topic == null && phs != null)
                continue;
            Topic classInfo = topic.getClassInfo();
            if (classInfo == null && phs != null)
                continue;

            ColumnNames slot = ItemFields.createPage(syllabus, entry.getString(STRINGS[1]),
                    entry.getString(STRINGS[5]), entry.getString(STRINGS[6]), entry.getString(STRINGS[2]), entry.getString(STRINGS[8]));
            if (slot != null) {
                String detail = entry.getString(STRINGS[7]);
                if (detail != null)
                    slot.setDescription(detail);
                classInfo.insertSibling(slot);
            }
            items.add(classInfo.getParent().getClassInfo());
            if (phs == null)
                break;
        }
        return items;
    }
}
