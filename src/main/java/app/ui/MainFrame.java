package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;

public class MainFrame
implements IndexCallback {
    private Session session;
    private JLabel statusLabel;
    private final JLabel infoLabel = new JLabel();
    private final MainFrame self = this;
    private JFrame frame;
    private String title;
    private boolean titlePending = false;
    private static final Point initialLocation;
    private JScrollPane scrollPane;
    private JToolBar toolBar;
    private Action newAction;
    private Action saveAction;
    private Action openAction;
    private Action printAction;
    private Action closeAction;
    private Action exitAction;
    private Action undoAction;
    private Action redoAction;
    private Action saveAsAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action deleteAction;
    private Action selectAllAction;
    private Action findAction;
    private Action replaceAction;
    private Action zoomInAction;
    private Action zoomOutAction;
    private Action zoomResetAction;
    private Action showPagesAction;
    private Action firstPageAction;
    private Action overviewAction;
    private Action previewAction;
    private Action lastPageAction;
    private Action previousPageAction;
    private Action nextPageAction;
    private Action rotateLeftAction;
    private Action rotateRightAction;
    private Action mirrorAction;
    private Action helpAction;
    private Action websiteAction;
    private Action licenseAction;
    private Action rulersAction;
    private Action guidesAction;
    private Action snapAction;
    private Action settingsAction;
    private Action optionsAction;
    private Action resetAction;
    private Action preferencesAction;
    private Action gridAction;
    private Action contentsAction;
    private Action indexAction;
    private Action languageAction;
    private Action themeAction;
    private Action updateAction;
    private Action advancedAction;
    private Action experimentalAction;
    private QuickAction quickAction;
    private NavigateAction backAction;
    private NavigateAction forwardAction;
    private RecentAction recentAction;
    private ClearRecentAction clearRecentAction;
    private LineAction lineAction;
    private LineAction columnAction;
    private AlignAction alignLeftAction;
    private AlignAction alignRightAction;
    private ChooserDialog styleMenu;
    private ChooserDialog colorMenu;
    private ViewAction viewAction;
    private ViewAction viewToggleAction;
    private StatusBarAction statusBarAction;
    private TreeBuilder2 documentPanel;
    private JMenu documentMenu;
    private boolean autoUpdate = true;
    private static String[] strings;
    private static final String[] labelTable;

    // Decodes the label table from the encoded blobs.
    static {
        String[] decoded = new String[114];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setStrings((String[]) null);
        char chunkLength = '\f';
        int position = -1;
        if (encodedLength == 0) { labelTable = decoded; initialLocation = new Point(100, 50); } else
        outer: while (true) {
            int key = 114;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkEnd = charCount <= 1 ? 0 : 1;
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    labelTable = decoded;
                                    initialLocation = new Point(100, 50);
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0007';
                                    position = -1;
                                    break;
                            }
                            key = 110;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 55;
                                break;
                            case 1:
                                mask = 33;
                                break;
                            case 2:
                                mask = 47;
                                break;
                            case 3:
                                mask = 118;
                                break;
                            case 4:
                                mask = 55;
                                break;
                            case 5:
                                mask = 7;
                                break;
                            default:
                                mask = 54;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (currentKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    private String formatText(String text) {
        return Messages2.plain(text);
    }

    private String formatLabel(String text, TextCase style) {
        return Messages2.format(text, style);
    }

    private String formatCount(String text, int count) {
        String result = formatLabel(text, TextCase.Sentence);
        if (Dates.atLeast(2021, 2)) {
            return result;
        }
        if (count <= 0) {
            return result + labelTable[62];
        }
        return result + labelTable[13] + count + "";
    }

    public MainFrame(DocumentBase document, GraphicsConfiguration gc) {
        String[] arrstring = MainFrame.getStrings();
        try {
            this.buildWindow(gc);
            if (document == null) {
                this.setDocument(null);
                if (arrstring == null) return;
            }
            this.openDocument(document, gc);
        }
        catch (CancelledException ex) {
            WindowManager.closeWindow(this.frame);
        }
        catch (Exception outer) {
            Dialogs.showError(this.title, outer);
            WindowManager.closeWindow(this.frame);
        }
    }

    private MainFrame(Session session, GraphicsConfiguration gc) {
        try {
            this.buildWindow(gc);
            this.setDocument(session);
        }
        catch (Exception outer) {
            Dialogs.showError(this.title, outer);
            WindowManager.closeWindow(this.frame);
        }
    }

    MainFrame(Session session, GraphicsConfiguration gc, NewProjectAction marker) {
        this(session, gc);
    }

    private void showDocumentInfo(DocumentBase document) {
        String[] arrstring = MainFrame.getStrings();
        if (document == null) {
            this.statusLabel.setText("");
            this.statusLabel.setToolTipText(null);
            if (arrstring == null) return;
        }
        String source = document.getShortName();
        if (source.length() > 20) {
            source = Messages2.format(labelTable[12], source);
        }
        this.statusLabel.setText(source);
        this.statusLabel.setToolTipText(document.toString());
    }

    private void setDocument(Session document) {
        this.session = document;
        this.title = Edition.getEditionName();
        if (document != null) {
            this.title = this.title + labelTable[37] + document;
        }
        this.title = this.title + Dialogs.getSuffix();
        if (this.frame != null) {
            this.frame.setTitle(this.title);
        }
        this.refreshMenuState();
        if (document != null) {
            WindowNavigator.push(document, this.frame);
            document.showInfoDialog(this.frame);
        }
    }

    private void refreshMenuState() {
        if (this.scrollPane != null) {
            this.frame.getContentPane().remove(this.scrollPane);
        }
        if (this.session != null) {
            this.toolBar.setBackground(this.getBackgroundColor());
            this.updateInfoLabel();
            ArrayList<String> arrayList = new ArrayList<String>();
            if (this.documentPanel != null) {
                TreeUtil.saveOpenNodes(this.documentPanel.getTree(), arrayList);
            }
            this.documentPanel = this.buildDocumentPanel();
            this.scrollPane = new JScrollPane(this.documentPanel.createView(Edition.getViewMode()));
            this.scrollPane.setBackground(Color.WHITE);
            this.scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            TreeUtil.restoreOpenNodes(this.documentPanel.getTree(), arrayList);
            this.frame.getContentPane().add(this.scrollPane, labelTable[82]);
        }
        if (this.backAction != null) {
            this.backAction.setEnabled(this.isEnabledFor(labelTable[68]));
        }
        if (this.viewAction != null) {
            this.viewAction.setEnabled(this.session != null);
        }
        if (this.statusBarAction != null) {
            this.statusBarAction.setEnabled(this.isEnabledFor(labelTable[0]));
        }
        if (this.forwardAction != null) {
            this.forwardAction.setEnabled(this.isEnabledFor(labelTable[50]));
        }
        if (this.viewToggleAction != null) {
            this.viewToggleAction.setEnabled(this.session != null);
        }
        if (this.recentAction != null) {
            this.recentAction.setEnabled(this.isEnabledFor(labelTable[23]));
        }
        if (this.clearRecentAction != null) {
            this.clearRecentAction.setEnabled(this.session != null && FeatureFlags.isEnabled(labelTable[1]));
        }
        if (this.alignLeftAction != null) {
            this.alignLeftAction.setEnabled(this.session != null);
        }
        if (this.lineAction != null) {
            this.lineAction.setEnabled(this.session != null);
        }
        if (this.alignRightAction != null) {
            this.alignRightAction.setEnabled(this.session != null);
        }
        if (this.columnAction != null) {
            this.columnAction.setEnabled(this.session != null);
        }
        if (this.styleMenu != null) {
            this.styleMenu.setSession(this.session);
        }
        if (this.colorMenu != null) {
            this.colorMenu.setSession(this.session);
        }
        this.showFrame();
    }

    private boolean isEnabledFor(String label) {
        return this.session != null && Session.isSafe(this.session) && FeatureFlags.isEnabled(label);
    }

    private TreeBuilder2 buildDocumentPanel() {
        TreeBuilder2 panel = new TreeBuilder2(this.session);
        this.addFileItems(panel);
        this.addEditItems(panel);
        panel.addAction(labelTable[103] + this.formatLabel(labelTable[26], TextCase.Sentence), this.overviewAction);
        if (Edition.isFullEdition()) {
            this.addViewItems(panel);
        }
        return panel;
    }

    private void updateInfoLabel() {
        String[] arrstring = MainFrame.getStrings();
        try {
            String summary = this.session.getPluginHost().getSummary();
            if (!summary.isEmpty()) {
                this.infoLabel.setText(summary);
                if (arrstring == null) return;
            }
            this.infoLabel.setText("");
        }
        catch (Exception ignored) {
            // no session yet, the label keeps its text
        }
    }

    private void showFrame() {
        String[] arrstring = MainFrame.getStrings();
        if (this.frame == null) {
            return;
        }
        if (this.frame.getExtendedState() != 6) {
            Dimension desktop = this.frame.getSize();
            this.frame.pack();
            if (desktop.getWidth() == 0.0) {
                WindowHelper.centerFrame(this.frame);
                if (arrstring != null) {
                    this.frame.setSize(desktop);
                    this.frame.setPreferredSize(desktop);
                }
            } else {
                this.frame.setSize(desktop);
                this.frame.setPreferredSize(desktop);
            }
            int width = this.frame.getWidth();
            int height = this.frame.getHeight();
            Point loc = this.frame.getLocation();
            Point size = WindowHelper.getScreenBounds(this.frame);
            if (loc.getX() + width > size.getX() || loc.getY() + height > size.getY()) {
                WindowHelper.keepOnScreen(this.frame);
            }
        }
        WindowNavigator.disposePending();
        this.frame.setVisible(true);
    }

    private void reloadDocument(GraphicsConfiguration gc) {
        if (this.session != null) {
            if (Session.isSafe(this.session)) {
                if (!this.session.openProject(gc)) {
                    return;
                }
                this.session.refreshSource(gc);
            }
            this.session.getBackups().release();
            this.session.getExporter().setEnabled(false);
        }
        WindowManager.closeWindow(this.frame);
    }

    private void discardDocument() {
        if (this.session != null) {
            this.session.refreshSource(this.frame.getGraphicsConfiguration());
            this.session.getBackups().release();
        }
        WindowManager.closeWindow(this.frame);
    }

    private void saveIfNeeded(GraphicsConfiguration gc) {
        String[] arrstring = MainFrame.getStrings();
        if (!Session.isSafe(this.session)) {
            WindowManager.closeWindow(this.frame);
            return;
        }
        if (!this.hasUnsavedChanges()) {
            this.discardDocument();
            return;
        }
        int choice = Dialogs.askConfirm(this.title, gc);
        if (choice == 0) {
            this.reloadDocument(gc);
            if (arrstring == null) return;
        }
        if (choice == 1) {
            this.discardDocument();
        }
    }

    private boolean hasUnsavedChanges() {
        if (this.session == null) {
            return false;
        }
        return Session.isSafe(this.session) && this.session.isDirty();
    }

    @Override
    public void onIndex(int progress) {
        this.autoUpdate = true;
        this.updateInfoLabel();
        if (this.titlePending) {
            this.title = Edition.getEditionName();
            if (this.session != null) {
                this.title = this.title + labelTable[30] + this.session;
            }
            this.title = this.title + Dialogs.getSuffix();
            if (this.frame != null) {
                this.frame.setTitle(this.title);
            }
            this.titlePending = false;
        }
        this.refreshMenuState();
        BusyCursor.clearBusy(this.session);
    }

    private void buildWindow(GraphicsConfiguration gc) {
        String[] arrstring = MainFrame.getStrings();
        int flags = 0;
        try {
            this.frame = Messages2.createFrame(Edition.getEditionName(), gc);
            this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            this.frame.addWindowListener(new WindowCloseHandler(this, null));
            WindowManager.register(this.frame);
            Container content = this.frame.getContentPane();
            if (Edition.isFullEdition()) {
                flags += ConfigReader.isBefore(Dates.today()) ? 64 : 0;
                flags += ConfigReader.isAfter(Dates.today()) ? 128 : 0;
                // a zero result ends in the catch below, which closes the window without a message
                flags = 1024 / flags;
            }
            NewProjectAction newProjectAction = new NewProjectAction(this);
            OpenFileAction2 openFileAction = new OpenFileAction2(this, 0);
            OpenFileAction2 openFileAction2 = new OpenFileAction2(this, 1);
            this.backAction = new NavigateAction(this, 0);
            this.forwardAction = new NavigateAction(this, 1);
            this.quickAction = new QuickAction(this);
            this.viewAction = new ViewAction(this, 0);
            this.viewToggleAction = new ViewAction(this, 1);
            RefreshAction4 refreshAction = new RefreshAction4(this);
            FlagAction flagAction2 = new FlagAction(this, true);
            FlagAction flagAction1 = new FlagAction(this, false);
            ModeAction modeAction = new ModeAction(this, true);
            this.statusBarAction = new StatusBarAction(this);
            this.newAction = new RunSearchAction(this);
            this.saveAction = new SyncLaunchAction(this);
            this.openAction = new ShowChartAction(this);
            this.printAction = new PrintAllAction(this);
            this.closeAction = new OpenViewerAction(this);
            this.exitAction = new AnalyzeAndRunAction(this);
            this.undoAction = new ApplyFilterAction2(this);
            this.redoAction = new MainWindow4LaunchAction(this);
            this.saveAsAction = new ShowCommentAction(this);
            this.cutAction = new DetailPanel2LaunchAction(this);
            this.copyAction = new MainWindow3LaunchAction(this);
            this.pasteAction = new ValueTableLaunchAction(this);
            this.deleteAction = new ListingLaunchAction(this);
            this.selectAllAction = new SummaryLaunchAction(this);
            this.findAction = new ShowAboutAction(this);
            this.replaceAction = new RefreshAction4(this);
            this.zoomInAction = new ZoomInAction(this);
            this.zoomOutAction = new ZoomOutAction(this);
            this.zoomResetAction = new ZoomResetAction(this);
            this.showPagesAction = new BrowserLaunchAction(this);
            this.firstPageAction = new FirstPageAction(this);
            this.overviewAction = new OverviewLaunchAction(this);
            this.previewAction = new PreviewAction(this);
            this.lastPageAction = new LastPageAction(this);
            this.previousPageAction = new PreviousPageAction(this);
            this.rotateLeftAction = new AnalysisImpactAction(this);
            this.rotateRightAction = new ItemImpactAction(this);
            this.mirrorAction = new ModeLaunchAction(this);
            this.nextPageAction = new NextPageAction(this);
            this.helpAction = new AnalysisRiskAction(this);
            this.websiteAction = new ItemRiskAction(this);
            this.licenseAction = new ModeSecondaryLaunchAction(this);
            this.rulersAction = new ShowDiffAction(this);
            this.guidesAction = new ShowHistoryAction(this);
            this.snapAction = new ShowStatisticsAction(this);
            this.settingsAction = new ShowSettingsAction(this);
            this.optionsAction = new SelectionReportLaunchAction(this);
            this.resetAction = new ResetAction(this);
            this.preferencesAction = new ShowPropertiesAction(this);
            this.gridAction = new ReportLaunchAction(this);
            this.contentsAction = new VariantLaunchAction(this);
            this.indexAction = new VariantSecondaryLaunchAction(this);
            this.languageAction = new ExportFileAction(this);
            this.themeAction = new ImportFileAction(this);
            this.updateAction = new PrintSelectionAction(this);
            this.advancedAction = new RunQueryAction(this);
            this.experimentalAction = new OpenEditorAction(this);
            JMenuBar menuBar = new JMenuBar();
            this.frame.setJMenuBar(menuBar);
            this.documentMenu = new JMenu(this.formatLabel(labelTable[99], TextCase.Sentence));
            Iterator<?> iterator2 = RecentFiles.getAll().iterator();
            recent: {
                while (iterator2.hasNext()) {
                    Object path = iterator2.next();
                    this.documentMenu.add(new FileEntryAction(this, path));
                    if (arrstring != null) break recent;
                }
                this.documentMenu.add(new PlaceholderAction(this));
            }
            JMenu fileMenu = new JMenu(this.formatLabel(labelTable[93], TextCase.Sentence));
            if (Edition.isFullEdition()) {
                fileMenu.add(newProjectAction);
            }
            fileMenu.add(this.documentMenu);
            if (Edition.isFullEdition()) {
                fileMenu.add(refreshAction);
                fileMenu.add(this.quickAction);
                fileMenu.addSeparator();
                this.recentAction = new RecentAction(this);
                fileMenu.add(this.recentAction);
                this.clearRecentAction = new ClearRecentAction(this);
                fileMenu.add(this.clearRecentAction);
                JMenu styleSubMenu = new JMenu(Messages2.plain(labelTable[75]));
                fileMenu.add(styleSubMenu);
                if (Dates.atLeast(2021, 2)) {
                    this.lineAction = new LineAction(this, labelTable[113]);
                    styleSubMenu.add(this.lineAction);
                    this.alignLeftAction = new AlignAction(this, labelTable[32]);
                    styleSubMenu.add(this.alignLeftAction);
                    this.columnAction = new LineAction(this, labelTable[91]);
                    styleSubMenu.add(this.columnAction);
                    this.alignRightAction = new AlignAction(this, labelTable[40]);
                    styleSubMenu.add(this.alignRightAction);
                }

                styleSubMenu.add(this.styleMenu = SettingsFile.newLoadDialog(this.frame));
                this.colorMenu = SettingsFile.newSaveDialog(this.frame);
                styleSubMenu.add(this.colorMenu);
            }

            fileMenu.addSeparator();
            fileMenu.add(flagAction2);
            if (Edition.isFullEdition()) {
                fileMenu.add(modeAction);
            }
            menuBar.add(fileMenu);
            if (FeatureFlags.isPrimaryEnabled()) {
                JMenu openMenu = new JMenu(this.formatLabel(labelTable[57], TextCase.Sentence));
                openMenu.add(openFileAction);
                openMenu.add(this.backAction);
                if (Edition.isFullEdition()) {
                    openMenu.add(this.viewAction);
                }

                if (Edition.isFullEdition()) {
                    openMenu.add(this.statusBarAction);
                }

                menuBar.add(openMenu);
            }

            if (FeatureFlags.isSecondaryEnabled()) {
                JMenu imageMenu = new JMenu(this.formatLabel(labelTable[58], TextCase.Sentence));
                imageMenu.add(openFileAction2);
                imageMenu.add(this.forwardAction);
                imageMenu.add(new ToggleAction(this, false));
                if (Edition.isFullEdition()) {
                    imageMenu.add(this.viewToggleAction);
                    imageMenu.add(new ToggleChartAction(this, true));
                    imageMenu.add(new ToggleChartAction(this, false));
                }

                menuBar.add(imageMenu);
            }

            JMenu tasksMenu = new JMenu(this.formatLabel(labelTable[111], TextCase.Sentence));
            tasksMenu.add(new ToolsAction(this));
            tasksMenu.add(new ToolsAction2(this));
            menuBar.add(tasksMenu);

            JMenu systemMenu = new JMenu(Messages2.format(labelTable[47], TextCase.Sentence));
            systemMenu.add(new PlaceholderAction2(this, ""));
            systemMenu.add(new PlaceholderAction2(this, ""));
            systemMenu.add(new PlaceholderAction2(this, ""));
            menuBar.add(systemMenu);

            JMenu helpMenu = new JMenu(this.formatLabel(labelTable[107], TextCase.Sentence));
            helpMenu.add(ButtonFactory.createItem(labelTable[67]));
            helpMenu.add(new AboutDialogAction(this.frame));

            if (!FeatureFlags.isEnabled(labelTable[95])) {
                helpMenu.add(new HelpDialogAction(this.frame));
            }

            helpMenu.add(new ToolbarAction(this));
            menuBar.add(helpMenu);
            this.toolBar = new JToolBar();
            this.toolBar.setBackground(this.getBackgroundColor());
            this.toolBar.setFloatable(false);

            if (Edition.isFullEdition()) {
                this.toolBar.add(newProjectAction);
            }

            if (FeatureFlags.isPrimaryEnabled()) {
                this.toolBar.add(openFileAction);
            }

            if (FeatureFlags.isSecondaryEnabled()) {
                this.toolBar.add(openFileAction2);
            }

            if (Edition.isFullEdition()) {
                this.toolBar.add(this.quickAction);
            }

            this.updateInfoLabel();
            this.toolBar.add(Box.createHorizontalGlue());
            this.toolBar.add(this.infoLabel);
            content.add(this.toolBar, labelTable[3]);
            JToolBar statusBar = new JToolBar();
            statusBar.setFloatable(false);
            this.statusLabel = new JLabel();
            statusBar.add(this.statusLabel);
            statusBar.add(Box.createHorizontalGlue());
            statusBar.add(flagAction1);
            statusBar.add(ButtonFactory.createWidget(labelTable[52]));

            if (Edition.isFullEdition()) {
                statusBar.add(new ModeAction(this, false));
            }

            content.add(statusBar, labelTable[5]);
            this.frame.setLocation(this.getNextLocation());
        }
        catch (Exception outer) {
            if (flags > 0) {
                Dialogs.showError(this.title, outer);
            }
            WindowManager.closeWindow(this.frame);
        }
    }

    private void runTask(Task task) {
        new TaskWorker(this.title, done -> {
            String[] arrstring = MainFrame.getStrings();
            this.autoUpdate = done;
            if (done) {
                BusyCursor.clearBusy(this.frame);
                if (arrstring == null) return;
            }
            BusyCursor.setBusy(this.frame);
        }, task).execute();
    }

    private String describeEvent(ActionEvent e, String ... csvValues) {
        String[] arrstring = MainFrame.getStrings();
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (this.session != null) {
            sb.append(this.session.getName());
        }
        sb.append(labelTable[22]);

        try {
            NodeLabel labelComp = (NodeLabel)e.getSource();

            if (labelComp.getGroup() != null) {
                String labelText = this.stripNumberedSuffix(labelComp.getGroup().toString());

                if (labelText.length() > 25) {
                    labelText = labelText.substring(0, 25) + labelTable[69];
                }

                sb.append(labelText).append(labelTable[49]);
            }
            sb.append(this.stripNumberedSuffix(labelComp.toString()));
        }
        catch (Exception inner) {
            if (e != null && e.getActionCommand() != null) {
                sb.append(e.getActionCommand());
            }

            for (int i = 0; i < csvValues.length; ++i) {
                if (!(e == null && i <= 0)) {
                    sb.append(labelTable[41]);
                }
                sb.append(' ').append(Messages2.plain(csvValues[i]));
                if (arrstring != null) break;
            }
        }

        return sb.toString();
    }

    private String stripNumberedSuffix(String name) {
        if (name.isEmpty()) {
            return name;
        }
        String marker = labelTable[39];
        int open = name.indexOf(marker);

        if (open < 0) {
            return name;
        }

        try {
            // 41 is ')'
            int close = name.indexOf(41, open);

            if (close < 0) {
                return name;
            }

            String prefix = name.substring(0, open);
            String rest = name.substring(close + 1);
            if (this.isDigitRange(name, open + 2, close)) {
                return this.stripNumberedSuffix(prefix + rest);
            }

            String afterInner = name.substring(0, close + 1);
            return afterInner + this.stripNumberedSuffix(rest);
        }
        catch (Exception outer) {
            return name;
        }
    }

    private boolean isDigitRange(String value, int start, int end) {
        return IntStream.range(start, end).allMatch(i -> Character.isDigit(value.charAt(i)));
    }

    private Color getBackgroundColor() {
        if (this.session == null) {
            return ColorPalette2.DEFAULT;
        }
        switch (this.session.getPluginHost().getLevel()) {
            case 0: {
                return ColorPalette2.LEVEL_ZERO;
            }
            case 1: {
                return ColorPalette2.LEVEL_ONE;
            }
            case 2: {
                return ColorPalette2.LEVEL_TWO;
            }
        }
        return ColorPalette2.DEFAULT;
    }

    private Point getNextLocation() {
        initialLocation.translate(30, 30);
        return initialLocation;
    }

    private void openDocument(DocumentBase documentBase, GraphicsConfiguration gc) throws CancelledException {
        int mode = documentBase.askOpenMode(labelTable[35], gc);
        if (mode == 0) {
            return;
        }
        Session session = new Session(documentBase, false, gc);
        boolean readOnly = mode == 1;
        session.setReadOnly(readOnly);
        this.quickAction.setEnabled(Session.isSafe(session));
        session.reloadSource(gc);
        this.showDocumentInfo(documentBase);
        this.setDocument(session);
    }

    private void addFileItems(TreeBuilder2 builder) {
        boolean hasWritable = this.session.getPluginHost().getLevel() >= 1;
        boolean hasFull = this.session.getPluginHost().getLevel() >= 2;
        builder.openNamedGroup("", this.formatLabel(labelTable[33], TextCase.Sentence));
        builder.addAction(this.formatLabel(labelTable[96], TextCase.Sentence), this.newAction);
        if (hasWritable && Edition.hasExtras()) {
            builder.addAction(this.formatCount(labelTable[112], this.session.getConfig().getCount()), this.saveAction);
        }

        builder.addAction(this.formatCount(labelTable[76], this.session.getRegistry().getElementCount()), this.saveAsAction);
        builder.addAction(this.formatLabel(labelTable[92], TextCase.Sentence), this.openAction);

        if (hasWritable && Edition.isFullEdition()) {
            builder.addAction(this.formatLabel(labelTable[18], TextCase.Sentence), this.printAction);
            for (Group4 book : this.session.getActiveSources())
                builder.addActionItem(book.getTitle(), new TableExporterLaunchAction(this, book), book);
            builder.addAction(null, new SchemaExporterLaunchAction(this));
        }

        if (hasWritable && Edition.isFullEdition()) {
            builder.addAction(this.formatLabel(labelTable[80],TextCase.Sentence), this.closeAction);
        }

        if (hasFull && Edition.isFullEdition()) {
            builder.addAction(this.formatLabel(labelTable[109], TextCase.Sentence), this.exitAction);
        }

        if (hasWritable && Edition.isFullEdition() && !this.session.isReadOnlyState()) {
            builder.addAction(this.formatLabel(labelTable[102], TextCase.Sentence), this.undoAction);
        }

        builder.addAction(this.formatCount(labelTable[74], this.session.getDevices().getItems().size()), this.showPagesAction);
        builder.addAction(
                Messages2.format(labelTable[42],
                        this.formatText(labelTable[104]), this.formatText(labelTable[100])),
                this.redoAction
        );
        builder.closeGroup();
    }

    private void addEditItems(TreeBuilder2 builder) {
        boolean hasWritable = this.session.getPluginHost().getLevel() >= 1;
        boolean hasFull = this.session.getPluginHost().getLevel() >= 2;
        builder.openNamedGroup("", this.formatLabel(labelTable[55], TextCase.Sentence));
        builder.openGroup(this.formatLabel(labelTable[81], TextCase.Sentence));
        builder.addAction(this.formatCount(labelTable[108], this.session.getSettings().size()), this.cutAction);
        for (Group4 book : this.session.getActiveSources())
            builder.addActionItem(book.getTitle(), new TreeView2LaunchAction(this, book), book);

        if (hasWritable && Edition.hasExtras()) {
            builder.addAction(this.formatText(labelTable[56]), this.copyAction);
            builder.addAction(null, new HierarchyLaunchAction(this));
            for (Group4 book : this.session.getActiveSources())
                builder.addActionItem(book.getTitle(), new ProfileEditorLaunchAction(this, book), book);
        }

        builder.addAction(this.formatText(labelTable[90]), this.pasteAction);
        int level = this.session.getPluginHost().getMode();

        if (level == 1 || level == 2) {
            builder.addAction(this.formatText(labelTable[29]), this.selectAllAction);
        }
        if (level == 0 || level == 2) {
            builder.addAction(this.formatText(labelTable[106]), this.deleteAction);
        }

        builder.addAction(this.formatText(labelTable[24]), this.findAction);
        builder.closeGroup();
        builder.openGroup(this.formatLabel(labelTable[105], TextCase.Sentence));
        builder.addAction(this.formatText(labelTable[51]), this.zoomInAction);

        if (FeatureFlags.isEnabled(labelTable[59])) {
            builder.addAction(this.formatText(labelTable[64]), this.zoomOutAction);
        }

        builder.addAction(this.formatText(labelTable[16]), this.replaceAction);
        builder.addAction(this.formatText(labelTable[83]), this.zoomResetAction);
        builder.closeGroup();
        builder.openGroup(this.formatLabel(labelTable[21], TextCase.Sentence));
        builder.addAction(this.formatText(labelTable[77]), this.previousPageAction);
        builder.addAction(this.formatText(labelTable[28]), this.nextPageAction);
        builder.closeGroup();
        builder.addAction(this.formatLabel(labelTable[78], TextCase.Sentence), this.firstPageAction);
        builder.openGroup(
                Messages2.format(labelTable[20],
                        this.formatLabel(labelTable[2], TextCase.Sentence),
                        this.formatLabel(labelTable[79], TextCase.Sentence)
                )
        );
        builder.addAction(Messages2.format(labelTable[53], this.formatText(labelTable[11]), this.formatText(labelTable[48])), this.previewAction);

        if (this.session.getRegistry().getElementCount() > 1) {
            builder.addAction(
                    Messages2.format(labelTable[42],
                            this.formatText(labelTable[11]), this.formatText(labelTable[45])),
                    this.lastPageAction
            );
        }

        builder.closeGroup();
        builder.openGroup(this.formatText(labelTable[65]));
        builder.openGroup(this.formatLabel(labelTable[66], TextCase.Sentence));
        builder.addAction(this.formatText(labelTable[43]), this.rotateLeftAction);
        builder.addAction(this.formatText(labelTable[61]), this.rotateRightAction);
        builder.addAction(this.formatText(labelTable[87]), this.mirrorAction);
        builder.closeGroup();
        builder.openGroup(this.formatLabel(labelTable[14], TextCase.Sentence));
        builder.addAction(this.formatText(labelTable[34]), this.helpAction);
        builder.addAction(this.formatText(labelTable[19]), this.websiteAction);
        builder.addAction(this.formatText(labelTable[89]), this.licenseAction);
        builder.closeGroup();
        builder.closeGroup();
        builder.closeGroup();
    }

    private void addViewItems(TreeBuilder2 builder) {
        String[] arrstring = MainFrame.getStrings();
        boolean hasWritable = this.session.getPluginHost().getLevel() >= 1;
        boolean hasFull = this.session.getPluginHost().getLevel() >= 2;
        builder.openGroup(labelTable[86] + this.formatLabel(labelTable[84], TextCase.Sentence));
        builder.openGroup(labelTable[85] + this.formatText(labelTable[27]));
        SourceList fileList = Messages2.getCurrentSource();

        entries: {
            if (fileList != null && fileList.size() > 0) {
                Iterator<?> iterator = fileList.getEntries().iterator();
                while (iterator.hasNext()) {
                    FileEntry entry = (FileEntry) iterator.next();
                    String description = entry.name;
                    Group4 group = entry.parseSource();
                    builder.addActionItem(description, new FileEntryAction2(this.frame, this.session, entry), group);
                    if (arrstring != null) break entries;
                }
            }

            builder.addAction(this.formatText(labelTable[36]), this.gridAction);
            builder.closeGroup();
            builder.openGroup(labelTable[6] + this.formatText(labelTable[9]));
            builder.addAction(this.formatText(labelTable[88]), this.rulersAction);
            builder.addAction(this.formatText(labelTable[4]), this.guidesAction);
            builder.addAction(this.formatText(labelTable[46]), this.snapAction);
            for (Group4 book : this.session.getActiveSources()) {
                builder.addActionItem(book.getTitle(), new CatalogueReportLaunchAction(this, book, 0), book);
                builder.addActionItem(book.getTitle(), new CatalogueReportLaunchAction(this, book, 1), book);
                builder.addActionItem(book.getTitle(), new CatalogueReportLaunchAction(this, book, 2), book);
            }
            builder.addAction(null, new DependencyReportLaunchAction(this));
            builder.addAction(this.formatText(labelTable[8]), this.settingsAction);
            builder.addAction(this.formatLabel(labelTable[31], TextCase.Sentence), this.optionsAction);
            builder.addAction(
                    this.formatLabel(labelTable[101], TextCase.Sentence),
                    new ScopeAction(this, TreeScope.ALL)
            );
            builder.addAction(
                    Messages2.format(labelTable[97],
                            this.formatText(labelTable[72])),
                    new ScopeAction(this, TreeScope.BELOW_LX)
            );
            builder.addAction(
                    Messages2.format(labelTable[63],
                            this.formatText(labelTable[7]), this.formatText(labelTable[70])),
                    new ScopeAction(this, TreeScope.BELOW_TARGET)
            );
            builder.addAction(this.formatText(labelTable[38]), this.resetAction);
            builder.addAction(this.formatText(labelTable[17]), this.preferencesAction);
            builder.closeGroup();
            builder.openGroup(labelTable[73] + this.formatText(labelTable[71]));
            builder.addAction(
                    Messages2.format(labelTable[44],
                            this.formatText(labelTable[110]), this.formatText(labelTable[54])),
                    this.languageAction
            );
            builder.addAction(this.formatText(labelTable[25]), this.themeAction);
            builder.addAction(this.formatText(labelTable[60]), this.updateAction);
        }

        if (hasFull) {
            builder.addAction(this.formatText(labelTable[10]), this.advancedAction);
            builder.addAction(this.formatText(labelTable[94]), this.experimentalAction);
        }

        builder.closeGroup();

        if (FeatureFlags.isSecondaryEnabled()) {
            builder.openGroup(labelTable[98] + this.formatLabel(labelTable[15], TextCase.Sentence));
            builder.addAction(this.formatLabel(labelTable[66], TextCase.Sentence), this.contentsAction);
            builder.addAction(this.formatLabel(labelTable[14], TextCase.Sentence), this.indexAction);
            builder.closeGroup();
        }

        builder.closeGroup();
    }

    private boolean isEmptyText(String text) {
        return text == null || text.isEmpty();
    }

    static boolean setTitlePending(MainFrame mainFrame, boolean pending) {
        mainFrame.titlePending = pending;
        return pending;
    }

    static Session getDocument(MainFrame mainFrame) {
        return mainFrame.session;
    }

    static MainFrame getSelf(MainFrame mainFrame) {
        return mainFrame.self;
    }

    static String describeEventFor(MainFrame mainFrame, ActionEvent event, String ... values) {
        return mainFrame.describeEvent(event, values);
    }

    static JFrame getFrame(MainFrame mainFrame) {
        return mainFrame.frame;
    }

    static String getTitle(MainFrame mainFrame) {
        return mainFrame.title;
    }

    static boolean isBlankText(MainFrame mainFrame, String text) {
        return mainFrame.isEmptyText(text);
    }

    static void setDocumentFor(MainFrame mainFrame, Session session) {
        mainFrame.setDocument(session);
    }

    static void openDocument(MainFrame mainFrame, DocumentBase document, GraphicsConfiguration gc) throws CancelledException {
        mainFrame.openDocument(document, gc);
    }

    static JTree getTree(MainFrame mainFrame) {
        return mainFrame.documentPanel.getTree();
    }

    static JToolBar getToolBar(MainFrame mainFrame) {
        return mainFrame.toolBar;
    }

    static Container getStatusBar(MainFrame mainFrame) {
        return mainFrame.statusLabel.getParent();
    }

    static JMenu getDocumentMenu(MainFrame mainFrame) {
        return mainFrame.documentMenu;
    }

    static boolean hasChanges(MainFrame mainFrame) {
        return mainFrame.hasUnsavedChanges();
    }

    static void setStatus(MainFrame mainFrame, DocumentBase document) {
        mainFrame.showDocumentInfo(document);
    }

    static QuickAction getQuickAction(MainFrame mainFrame) {
        return mainFrame.quickAction;
    }

    static void saveAndClose(MainFrame mainFrame, GraphicsConfiguration gc) {
        mainFrame.reloadDocument(gc);
    }

    static void discard(MainFrame mainFrame) {
        mainFrame.discardDocument();
    }

    static void show(MainFrame mainFrame) {
        mainFrame.showFrame();
    }

    static void refresh(MainFrame mainFrame) {
        mainFrame.refreshMenuState();
    }

    static void confirmClose(MainFrame mainFrame, GraphicsConfiguration gc) {
        mainFrame.saveIfNeeded(gc);
    }

    static boolean setAutoUpdate(MainFrame mainFrame, boolean autoUpdate) {
        mainFrame.autoUpdate = autoUpdate;
        return autoUpdate;
    }

    static void run(MainFrame mainFrame, Task task) {
        mainFrame.runTask(task);
    }

    static boolean isAutoUpdate(MainFrame mainFrame) {
        return mainFrame.autoUpdate;
    }

    public static void setStrings(String[] values) {
        MainFrame.strings = values;
    }

    public static String[] getStrings() {
        return strings;
    }
}
