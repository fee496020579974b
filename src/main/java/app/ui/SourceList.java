package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The files of a directory offered as templates, one entry per (kind, name) pair; settings files are left out. */
class SourceList {
    private final List<FileEntry> entries = new ArrayList<>();

    SourceList(File dir, List<String[]> pairs) {
        int id = 0;
        for (String[] pair : pairs) {
            if (pair[0].equals("properties")) {
                continue;
            }
            String name = pair[1];
            int dot = name.lastIndexOf('.');
            entries.add(new FileEntry(id++, new File(dir, name), pair[0], dot < 0 ? name : name.substring(0, dot)));
        }
    }

    int size() {
        return entries.size();
    }

    List<FileEntry> getEntries() {
        return entries;
    }
}
