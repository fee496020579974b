package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The outside systems an entry can be looked up in, read from system files: each has a title and a link
 * pattern that takes the entry's name and the key source's name.
 */
class SystemLoader {
    private static final String TITLE = "";
    private static final String LINK = "";

    private static final List<String[]> systems = new ArrayList<>();

    private SystemLoader() {
    }

    /** Reads a system file; one that cannot be read is logged and adds nothing. */
    static void load(File file) {
        IniElement root;
        try {
            root = AltFormatReader.readFile(file);
        } catch (IOException | ParseException2 ex) {
            Log.error(ex);
            return;
        }
        if (root == null) {
            return;
        }
        synchronized (systems) {
            for (Node node : root.childNodes()) {
                String link = node.getAttr(LINK, null);
                if (link == null || link.trim().isEmpty()) {
                    continue;
                }
                systems.add(new String[] { node.getAttr(TITLE, node.getName()), link.trim() });
            }
        }
    }

    /** Fills the menu with one entry per system, each opening the given entry there. */
    static void populate(JMenu menu, Assignment entry, Group group) {
        menu.removeAll();
        if (entry == null) {
            menu.setEnabled(false);
            return;
        }
        String name = encode(entry.getName());
        String groupName = group == null ? "" : encode(group.getName());
        synchronized (systems) {
            for (String[] system : systems) {
                String link;
                try {
                    link = Messages2.format(system[1], name, groupName);
                } catch (IllegalFormatException ex) {
                    Log.warn(system[1], ex);
                    continue;
                }
                JMenuItem item = new JMenuItem(system[0]);
                item.addActionListener(e -> BrowserLauncher.openLink(link));
                menu.add(item);
            }
        }
        menu.setEnabled(menu.getItemCount() > 0);
    }

    private static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
