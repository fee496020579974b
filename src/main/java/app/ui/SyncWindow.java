/*
 * Shows a session's profiles in a frame where renames, removals and copies are held in
 * pendingChanges until applied. Toolbar and keyboard actions are separate classes that reach the
 * window's state through the static accessors at the end of the class. applyChanges replays the
 * pending records in order on the session's event bus, registry and backups, then writes the list
 * order back to the session's profiles, while finishEditing leaves without replaying. Both report
 * to the callback and pop the frame from WindowNavigator, onto which the constructor pushed it. A
 * session that Session.isSafe rejects opens read-only, without the editing actions.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SyncWindow {
    private final JFrame frame;
    private final Session session;
    private final DefaultListModel<ListItem> listModel;
    private final JList<ListItem> list;
    private final JTextArea details;
    private final NewAction defaultAction;
    /**
     * addAction, removeAction and saveAction are created only when the window is editable and stay
     * null otherwise; the key bindings in the constructor use them under the same condition.
     */
    private AddAction addAction;
    private RemoveAction removeAction;
    private SaveAction saveAction;
    /**
     * Receives 0 after applyChanges and 1 after finishEditing; may be null, which both check.
     */
    private final IndexCallback callback;
    /**
     * Gate for applyChanges and finishEditing: while false, both return at once without notifying
     * the callback or closing; helper classes switch it through setEnabled.
     */
    private boolean enabled;
    private final String title;
    private final boolean readOnly;
    /**
     * Set only through recordChange and never in read-only mode; hasChanges reports it.
     */
    private boolean changed;
    /**
     * Edits waiting to be replayed by applyChanges in insertion order; finishEditing leaves them
     * unreplayed.
     */
    private final List<TaggedPair> pendingChanges = new ArrayList<>();
    /**
     * Keys and message templates used by the constructor and applyChanges, looked up by fixed
     * index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 6;
        int position = -1;
        int key = 48;
        boolean lastBlob = false;
        while (blobLength > 0) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the blob key and a rolling seven-step mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] ^= (char) (key ^ mask);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 15;
            position = -1;
            key = 47;
            lastBlob = true;
        }
        strings = decoded;
    }

    /**
     * These must stay below the static block, since strings is only assigned at the end of it and
     * static initializers run in textual order.
     */
    private static final String labelFirst = Messages2.text(strings[6]);
    private static final String labelSecond = Messages2.text(strings[8]);
    /**
     * Both texts are resolved once when the class loads and handed to helpers through getLabels.
     */
    private static final String[] labels = new String[]{labelFirst, labelSecond};

    public SyncWindow(Session session, IndexCallback callback, String title, GraphicsConfiguration configuration) {
        this.enabled = true;
        this.changed = false;
        Messages2[] texts = WindowHelper.messageSets();
        this.session = session;
        this.callback = callback;
        // readOnly is final, so the isSafe result holds for the window's whole lifetime.
        this.readOnly = !Session.isSafe(session);
        this.title = title;
        this.frame = Messages2.createFrame(this.title, configuration);

        // Closing the frame does nothing by itself; the WindowCloser listener decides what a close
        // request does.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloser(this, null));
        Container contentPane = this.frame.getContentPane();

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // NewAction appears in both modes; the editing actions follow only for editable sessions,
        // and their order here is their order on the toolbar.
        this.defaultAction = new NewAction(this);
        toolbar.add(this.defaultAction);
        if (!this.readOnly) {
            toolbar.add(new EditAction(this));
            toolbar.add(new DeleteAction(this));
            this.removeAction = new RemoveAction(this);
            toolbar.add(this.removeAction);
            this.saveAction = new SaveAction(this);
            toolbar.add(this.saveAction);
            toolbar.add(new SortAction(this));
            this.addAction = new AddAction(this);
            toolbar.add(this.addAction);
        }

        contentPane.add(toolbar, strings[2]);
        this.listModel = new DefaultListModel<>();

        // Each profile becomes one ListItem in the order getItems returns; the raw elements are
        // cast to Person, so any other type would throw ClassCastException here.
        Iterator iterator = session.getProfiles().getItems().iterator();
        while (iterator.hasNext()) {
            Person scope = (Person) iterator.next();
            this.listModel.addElement(new ListItem(scope));
            if (texts == null) {
                break;
            }
        }

        this.list = new JList<>(this.listModel);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one profile is selected at a time.
        this.list.setSelectionMode(0);
        this.list.addMouseListener(new SyncListMouseHandler(this, null));

        if (!this.readOnly) {
            KeyStroke addKeyStroke = KeyStroke.getKeyStroke(strings[11]);
            // The final 0 is JComponent.WHEN_FOCUSED, so these keys act only while the list has
            // focus; the actions are non-null because the same readOnly test created them.
            this.list.registerKeyboardAction(this.addAction, strings[7], addKeyStroke, 0);
            KeyStroke removeKeyStroke = KeyStroke.getKeyStroke(strings[5]);
            this.list.registerKeyboardAction(this.removeAction, strings[3], removeKeyStroke, 0);
            KeyStroke saveKeyStroke = KeyStroke.getKeyStroke(strings[9]);
            this.list.registerKeyboardAction(this.saveAction, strings[4], saveKeyStroke, 0);
        }

        this.details = new JTextArea();
        this.details.setEditable(false);
        this.details.setBackground(Color.LIGHT_GRAY);
        // Two rows of equal height: the profile list above the read-only details text.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(new JScrollPane(this.list));
        panel.add(new JScrollPane(this.details));
        contentPane.add(panel, strings[0]);

        JToolBar bottomToolbar = new JToolBar();
        bottomToolbar.setFloatable(false);
        bottomToolbar.add(Box.createHorizontalGlue());
        bottomToolbar.add(new CloseAction(this));
        bottomToolbar.add(ButtonFactory.create(strings[10]));
        if (!this.readOnly) {
            bottomToolbar.add(new HelpAction(this));
        }

        contentPane.add(bottomToolbar, strings[12]);
        // Layout and placement run after all components are added, and registering with
        // WindowNavigator comes last, matching the pop in applyChanges and finishEditing.
        WindowHelper.prepare(this.frame);
        WindowHelper.place(this.frame);
        WindowNavigator.push(session, this.frame);
    }

    /**
     * Returns the profile names in current list order, for helpers calling getNames.
     */
    private Collection<String> collectNames() {
        Messages2[] texts = WindowHelper.messageSets();
        List<String> names = new ArrayList<>();
        int i = 0;

        while (i < this.listModel.size()) {
            ListItem item = this.listModel.elementAt(i);
            if (texts == null) {
                return names;
            }
            names.add(item.item.getName());
            ++i;
            if (texts == null) {
                break;
            }
        }

        return names;
    }

    /**
     * Read-only windows skip the replay and only notify and close; otherwise each record reaches
     * the bus, registry and backups in that order before the next record starts.
     */
    private void applyChanges() {
        Messages2[] texts = WindowHelper.messageSets();
        if (!this.enabled) {
            return;
        }

        if (this.readOnly) {
            if (this.callback != null) {
                this.callback.onIndex(0);
            }

            WindowNavigator.pop(this.session);
            return;
        }

        this.session.getEventBus().begin();

        try {
            EventBusHub bus = this.session.getEventBus();
            ElementRegistry registry = this.session.getRegistry();
            // Records replay in the order they were added; kinds other than 0, 1 and 2 do nothing.
            for (TaggedPair pair : this.pendingChanges) {
                if (texts == null) {
                    return;
                }

                // Kind 0 calls rename with first then second on all three stores, logged with both
                // names; the busy cursor covers only the store calls.
                if (pair.kind == 0) {
                    Person first = pair.first;
                    Person second = pair.second;
                    MessageLog.logLine(LogLevel.INFO,
                            Messages2.format(strings[13],
                                    first.getName(), second.getName())
                    );

                    BusyCursor.setBusy(this.frame);
                    bus.rename(first, second);
                    registry.rename(first, second);
                    this.session.getBackups().rename(first, second);
                    BusyCursor.clearBusy(this.frame);
                }

                // Kind 1 removes first from all three stores; second is not read.
                if (pair.kind == 1) {
                    Person scope = pair.first;
                    MessageLog.logLine(LogLevel.INFO,
                            Messages2.format(strings[14], scope)
                    );

                    BusyCursor.setBusy(this.frame);
                    bus.remove(scope);
                    registry.remove(scope);
                    this.session.getBackups().remove(scope);
                    BusyCursor.clearBusy(this.frame);
                }

                // Kind 2 passes the pair reversed, second then first, to copy, unlike rename,
                // while the log message still names first before second.
                if (pair.kind == 2) {
                    Person first = pair.first;
                    Person second = pair.second;
                    MessageLog.logLine(LogLevel.INFO,
                            Messages2.format(strings[1],
                                    first.getName(), second.getName())
                    );

                    BusyCursor.setBusy(this.frame);
                    bus.copy(second, first);
                    registry.copy(second, first);
                    this.session.getBackups().copy(second, first);
                    BusyCursor.clearBusy(this.frame);
                }

                if (texts == null) {
                    break;
                }
            }

            // After the replay, the session's profiles are replaced by the list contents in
            // on-screen order, then the session is marked dirty and reset.
            List<Person> allProfiles = new ArrayList<>();
            Enumeration elements = this.listModel.elements();
            collect:
            {
                while (elements.hasMoreElements()) {
                    ListItem item = (ListItem) elements.nextElement();
                    allProfiles.add(item.item);
                    if (texts == null) {
                        break collect;
                    }
                }

                this.session.getProfiles().setItems(allProfiles);
                this.session.markDirty();
                this.session.reset();
            }
        } catch (Exception e) {
            // A failure during replay or saving is shown under the window title, records after the
            // failing one are not applied, and the window still notifies the callback and closes
            // below.
            Dialogs.showError(this.title, e);
        }

        if (this.callback != null) {
            this.callback.onIndex(0);
        }

        WindowNavigator.pop(this.session);
    }

    /**
     * Leaves without replaying pendingChanges or touching the session, reporting 1 to the callback
     * instead of the 0 sent by applyChanges.
     */
    private void finishEditing() {
        if (!this.enabled) {
            return;
        }

        if (this.callback != null) {
            this.callback.onIndex(1);
        }

        WindowNavigator.pop(this.session);
    }

    /**
     * Always false for read-only windows, whatever changed holds.
     */
    private boolean isChanged() {
        return !this.readOnly && this.changed;
    }

    private void markChanged() {
        if (!this.readOnly) {
            this.changed = true;
        }
    }

    // Static access to the window's state for its helper classes.

    static boolean isEnabled(SyncWindow window) {
        return window.enabled;
    }

    static JList getList(SyncWindow window) {
        return window.list;
    }

    static DefaultListModel getListModel(SyncWindow window) {
        return window.listModel;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    static boolean setEnabled(SyncWindow window, boolean enabled) {
        window.enabled = enabled;
        return enabled;
    }

    static Session getSession(SyncWindow window) {
        return window.session;
    }

    static Collection getNames(SyncWindow window) {
        return window.collectNames();
    }

    static JFrame getFrame(SyncWindow window) {
        return window.frame;
    }

    static String getTitle(SyncWindow window) {
        return window.title;
    }

    static JTextArea getDetails(SyncWindow window) {
        return window.details;
    }

    static void recordChange(SyncWindow window) {
        window.markChanged();
    }

    static boolean isReadOnly(SyncWindow window) {
        return window.readOnly;
    }

    /**
     * Returns the field itself, so records added here by helpers are the ones applyChanges
     * replays.
     */
    static List getPendingChanges(SyncWindow window) {
        return window.pendingChanges;
    }

    static String[] getLabels() {
        return labels;
    }

    static void apply(SyncWindow window) {
        window.applyChanges();
    }

    static boolean hasChanges(SyncWindow window) {
        return window.isChanged();
    }

    static void finish(SyncWindow window) {
        window.finishEditing();
    }

    static NewAction getDefaultAction(SyncWindow window) {
        return window.defaultAction;
    }
}
