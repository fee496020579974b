package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The entries of the session that are watched for notices, read from the session's element. */
public class Notifier {
    private final List<Node> watchers = new ArrayList<>();

    public Notifier(Session session) {
    }

    public void load(Node root) {
        watchers.clear();
        if (root == null) {
            return;
        }
        for (Node child : root.childNodes()) {
            if (child.isElement()) {
                watchers.add(child);
            }
        }
    }

    /** Stops watching the entries that the document names. */
    public void removeWatcher(Node document) {
        if (document == null) {
            return;
        }
        for (Node entry : document.childNodes()) {
            Iterator<Node> it = watchers.iterator();
            while (it.hasNext()) {
                Node watched = it.next();
                if (watched.getName().equals(entry.getName())
                        && String.valueOf(watched.getValue()).equals(String.valueOf(entry.getValue()))) {
                    it.remove();
                }
            }
        }
    }
}
