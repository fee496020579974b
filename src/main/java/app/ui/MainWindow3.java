package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MainWindow3 {
    private final Map<Person, TabContent> viewsByKey = new HashMap<>();

    private final Session session;

    private final IndexCallback callback;

    private final JFrame frame;

    private final String title;

    private final JTabbedPane tabs;

    private final UndoHistory progress;

    private final Catalog2 resources;

    private BackButton backButton;

    private ForwardButton forwardButton;

    private final boolean readOnly;

    public MainWindow3(Session context, IndexCallback callback, String title,
                       GraphicsConfiguration configuration) {
        int[] flags = AbstractViewPanel.getFlags();
        this.session = context;
        this.callback = callback;
        this.readOnly = !Session.isSafe(context);
        context.getEventBus().start();
        context.onStart();
        this.progress = context.getEventBus().getUndoHistory();
        this.progress.clear();
        this.title = title;
        this.frame = Messages2.createFrame(this.title, configuration);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloseListener(this, null));
        ThirdAction saveAction = new ThirdAction(this);
        FirstAction importAction = new FirstAction(this);
        SecondAction exportAction = new SecondAction(this);
        CloseAction exitAction = new CloseAction(this);
        JMenuBar bar = new JMenuBar();
        this.frame.setJMenuBar(bar);
        JMenu fileMenu = new JMenu(Messages2.localize(labels[6], TextCase.Sentence));
        bar.add(fileMenu);
        if (!this.readOnly) {
            fileMenu.add(importAction);
            fileMenu.add(exportAction);
        }
        fileMenu.add(exitAction);
        JMenu projectMenu = new JMenu(Messages2.localize(labels[0], TextCase.Sentence));
        bar.add(projectMenu);
        projectMenu.add(new OpenAction(this));
        JMenu scopeMenu = new JMenu(Messages2.localizeText(labels[2]));
        projectMenu.add(scopeMenu);
        new TreeSetup(this.frame, context, scopeMenu, integer -> getSelectedView().setTab(integer), tq -> getSelectedView().setFilter(tq), tq -> getSelectedView().addFilter(tq)).init();
        JMenu menu5 = new JMenu(Messages2.localize(labels[3], TextCase.Sentence));
        bar.add(menu5);
        menu5.add(new ToggleAction(this, true));
        menu5.add(new ToggleAction(this, false));
        menu5.add(new ModeAction(this));
        menu5.add(new ClearAction(this));
        JMenu optionsMenu = new JMenu(Messages2.localize(labels[7], TextCase.Sentence));
        bar.add(optionsMenu);
        optionsMenu.add(new ExportAction(this));
        optionsMenu.add(new ImportAction(this));
        optionsMenu.add(new LevelAction(this, 0, true));
        if (FeatureFlags.isSecondaryEnabled()) {
            optionsMenu.add(new LevelAction(this, 1, true));
        }
        optionsMenu.add(new ReportAction(this));
        JMenu menu7 = new JMenu(Messages2.localize(labels[1], TextCase.Sentence));
        bar.add(menu7);
        menu7.add(new TabAction(this, 1));
        if (FeatureFlags.isEnabled(labels[4])) {
            JMenu debugMenu = new JMenu(labels[9]);
            bar.add(debugMenu);
            debugMenu.add(new DeviceInfoAction(this.frame.getGraphicsConfiguration()));
        }
        WindowContext responder = new WindowContext(context);
        responder.window = this.frame;
        responder.thirdAction = saveAction;
        responder.firstAction = importAction;
        responder.secondAction = exportAction;
        responder.closeAction = exitAction;
        this.resources = StoreFacade.getDefaultRegistry();
        responder.nodeMap = new HashMap<>();
        for (Group group : context.getKeySources()) {
            PropertyFilter cols = PropertyFilter.create(group, this.resources);
            responder.nodeMap.put(group, new Row(cols));
            if (flags == null)
                break;
        }
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        ValueSlider sl = new ValueSlider(1, 1);
        sl.setMaximumSize(sl.getPreferredSize());
        sl.addChangeListener(new WindowSelectionListener(this, sl));
        toolbar.add(sl);
        if (!this.readOnly) {
            toolbar.add(Box.createHorizontalGlue());
            this.backButton = new BackButton(this);
            this.forwardButton = new ForwardButton(this);
            toolbar.add(this.backButton);
            toolbar.add(this.forwardButton);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getUndoManager());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new SettingsAction(this));
        toolbar.add(ButtonFactory.create());
        toolbar.add(new HelpAction(this));
        Container pane = this.frame.getContentPane();
        pane.add(toolbar, labels[8]);
        pane = this.frame.getContentPane();
        this.tabs = new JTabbedPane();
        pane.add(this.tabs, labels[5]);
        Iterator<Person> iter = context.getProfiles().getAll().iterator();
        while (true) {
            if (iter.hasNext()) {
                Person profile = iter.next();
                TabContent tab = new TabContent(responder, profile);
                this.viewsByKey.put(profile, tab);
                this.tabs.add(profile.getFirstName(), tab);
                if (flags == null)
                    break;
                continue;
            }
            this.tabs.setSelectedIndex(0);
            WindowHelper.guard(this.frame);
            WindowNavigator.push(context, this.frame);
            break;
        }
        if (Messages2.getSettings() == null)
            AbstractViewPanel.setFlags(new int[3]);
    }

    private TabContent getSelectedView() {
        return (TabContent) this.tabs.getSelectedComponent();
    }

    private void save() {
        this.progress.clear();
        this.session.onResume();
        if (this.callback != null)
            this.callback.onIndex(0);
        WindowNavigator.pop(this.session);
    }

    private void reload() {
        this.progress.clear();
        this.session.getEventBus().stop();
        this.session.onStop();
        if (this.callback != null)
            this.callback.onIndex(1);
        WindowNavigator.pop(this.session);
    }

    private boolean hasUnsaved() {
        int[] flags = AbstractViewPanel.getFlags();
        if (this.readOnly) {
            return false;
        }
        for (TabContent content : this.viewsByKey.values()) {
            if (content.isModified()) {
                return true;
            }
            if (flags == null)
                break;
        }
        return false;
    }

    static void save(MainWindow3 window) {
        window.save();
    }

    static boolean hasUnsaved(MainWindow3 window) {
        return window.hasUnsaved();
    }

    static JFrame getFrame(MainWindow3 window) {
        return window.frame;
    }

    static String getTitle(MainWindow3 window) {
        return window.title;
    }

    static void reload(MainWindow3 window) {
        window.reload();
    }

    static TabContent getSelectedView(MainWindow3 window) {
        return window.getSelectedView();
    }

    static boolean isReadOnly(MainWindow3 window) {
        return window.readOnly;
    }

    static Session getSession(MainWindow3 window) {
        return window.session;
    }

    static BackButton getBackButton(MainWindow3 window) {
        return window.backButton;
    }

    static ForwardButton getForwardButton(MainWindow3 window) {
        return window.forwardButton;
    }

    static UndoHistory getProgress(MainWindow3 window) {
        return window.progress;
    }

    static Catalog2 getResources(MainWindow3 window) {
        return window.resources;
    }

    static Map getViewsByKey(MainWindow3 window) {
        return window.viewsByKey;
    }

    static JTabbedPane getTabs(MainWindow3 window) {
        return window.tabs;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        if (packedLength == 0) labels = decoded; else
        outer:
        while (true) {
            int key = 107;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 89;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 29;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 69;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 80;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
