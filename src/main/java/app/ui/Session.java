package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Session {
    private final Factory factory;
    private final EventHandler eventHandler = new SessionEventHandler(this);
    private RuntimeEngine runtimeEngine;
    private ResultCacheManager resultCacheManager;
    private FileDialogs fileDialogs;
    private final AppWindow appWindow;
    private String name;
    private String tooltip;
    private String path;
    private String displayText;
    private HeaderList config;
    private final UndoManager undoManager;
    private ElementRegistry modelRegistry;
    private final Category categoryContainer;
    private final ModifierTable modifierTable;
    private final Table profiles;
    private final ValuationCache2 cacheCache;
    private final PropertyStore defs;
    private final Notifier notifier;
    private final EventBusHub eventbus;
    private final SessionMonitor monitor;
    private final ItemList itemList;
    private final TagList tagList = new TagList();
    private final ModuleGraph moduleGraph;
    private final CategoryNode logNode;
    private final CategoryNode physNode;
    private final CategoryNode tempestNode;
    private final CellFactory cellFactory;
    private RangeStore graphIndex;
    private final NoticeManager alertManager;
    private final ContextHolder contextHolder;
    private final ToneCurve toneCurve;
    private Mode prog;
    private final FilterManager filterManager;
    private boolean offline;
    private boolean readOnly;
    private Boolean safeCache;
    private String infoText;
    private Layouter layouter;
    private final DependencyGraph reportTaskRegistry;
    private final TargetCache targetCache = new TargetCache();
    private final ConfigStore configStore;
    private SourceLocation pendingLocation;
    private final AccessIndex accessIndex;
    private final Filter itemIdFilter = new Filter();
    private boolean initialized;
    private HoldingGroup mapRegistry;
    private final TaskList listenerRegistry = new TaskList(this);
    private final DateEntryList watchdog = new DateEntryList(this);
    private ValuationCache valuationCache;
    private final Attributes sharedAttributes = new Attributes();
    private CategoryTree2 saveScheduler;
    private Worker worker;
    private AuditLogger auditLogger;
    private boolean dirty;
    private ResultCache resultFilter;
    private final Map<Group, Row> rows = new HashMap<>();
    private final Map<Group4, Map<Group, RuleEvaluator2>> evaluators = new HashMap<>();
    private ExportCache exportCache;
    private final Map<Kind, NamedEntryTable> entryTables = new HashMap<>();
    private final ModuleIndex moduleIndex = new ModuleIndex(this);
    private boolean locked = false;
    private final Map<Kind, ConnectionBuilder> connectionBuilders = new HashMap<>();
    private final ProfileManager profileManager = new ProfileManager(this);
    private final VariantTable variants = new VariantTable();
    private final ValueParser valueParser = new ValueParser(this);
    private final AssignmentTable assignments = new AssignmentTable();
    private final MeasureList measures = new MeasureList(false);
    private final MeasureList aspectMeasures = new MeasureList(true);
    private final DependencyList dependencies = new DependencyList(false);
    private final DependencyList aspectDependencies = new DependencyList(true);
    private final AspectList aspectList = new AspectList();
    private final CommentTable comments = new CommentTable();
    private final CommentHandler commentHandler = new CommentHandler();
    private final StateTable states = new StateTable();
    private boolean detailed;
    private final Map<String, Group4> books = new HashMap<>();
    private final Set<String> seenStubs = new HashSet<>();
    private ResourceIndex resourceIndex;
    private static Messages2[] guardKeys;
    private static final String[] messages;

    static {
        String[] decoded = new String[48];
        int count = 0;
        setGuardKeys(null);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '*';
        int pos = -1;
        if (dataLength == 0) messages = decoded; else
        outer:
        while (true) {
            int key = 45;
            String chunk = data.substring(++pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: {
                            mask = 79;
                            break;
                        }
                        case 1: {
                            mask = 50;
                            break;
                        }
                        case 2: {
                            mask = 5;
                            break;
                        }
                        case 3: {
                            mask = 121;
                            break;
                        }
                        case 4: {
                            mask = 64;
                            break;
                        }
                        case 5: {
                            mask = 124;
                            break;
                        }
                        default: {
                            mask = 23;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                    }
                }
                key = 86;
                chunk = data.substring(++pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public Session() {
        this.tooltip = "";
        setInitialized(true);
        contextHolder = new ContextHolder(this);
        appWindow = new AppWindow(this);
        eventbus = new EventBusHub(this);
        monitor = new SessionMonitor(this);
        fileDialogs = new FileDialogs();
        config = new HeaderList(ConfigDefaults.create());
        undoManager = new UndoManager(this);
        toneCurve = new ToneCurve(this);
        filterManager = new FilterManager();
        configStore = new ConfigStore();
        factory = new Factory(this);
        modelRegistry = new ElementRegistry(this);
        categoryContainer = new Category();
        modifierTable = new ModifierTable(this);
        profiles = new Table(this);
        cacheCache = new ValuationCache2(this);
        defs = new PropertyStore(this);
        notifier = new Notifier(this);
        logNode = new CategoryNode(Kind.LOG, this);
        physNode = new CategoryNode(Kind.PHYS, this);
        tempestNode = new CategoryNode(Kind.TEMPEST, this);
        itemList = new ItemList(this);
        moduleGraph = new ModuleGraph(this);
        cellFactory = new CellFactory(this);
        alertManager = new NoticeManager(this);
        reportTaskRegistry = new DependencyGraph(this);
        accessIndex = new AccessIndex(this);
        getPluginHost().load();
        this.setInitialized(false);
    }

    public Session(final DocumentBase documentBase, final boolean b, final GraphicsConfiguration graphicsConfiguration) throws CancelledException {
        this();
        this.fileDialogs = RecentFiles.addEntry(documentBase);
        if (!documentBase.open(this, b, graphicsConfiguration)) {
            throw new CancelledException();
        }
        this.modelRegistry.onLoaded();
        final Collection<?> entries = this.undoManager.getEntries();
        MessageLog.add(LogLevel.INFO, Messages2.lookup(Session.messages[11]) + Session.messages[14] + entries);
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.tooltip;
    }

    public void setName(final String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        if (this.name != null && !this.name.equals(s)) {
            this.getSaveManager().logModelCreated(this.name, s);
        }
        this.name = s;
        this.displayText = null;
    }

    public void setTitle(final String text) {
        if (text == null) {
            return;
        }
        if (this.tooltip != null && !this.tooltip.equals(text)) {
            this.getSaveManager().logModelUpdated(this.name, text);
        }
        this.tooltip = text;
        this.displayText = null;
    }

    public ElementRegistry getRegistry() {
        return this.modelRegistry;
    }

    public VariantTable getVariants() {
        return this.variants;
    }

    public ValueParser getValueParser() {
        return this.valueParser;
    }

    public AssignmentTable getAssignments() {
        return this.assignments;
    }

    public List<Threat> getThreats() {
        return Threats.getAll();
    }

    public MeasureList getMeasures() {
        return this.measures;
    }

    public MeasureList getAspectMeasures() {
        return this.aspectMeasures;
    }

    public DependencyList getDependencies() {
        return this.dependencies;
    }

    public DependencyList getAspectDependencies() {
        return this.aspectDependencies;
    }

    public AspectList getAspectList() {
        return this.aspectList;
    }

    public CategoryTable getCategories() {
        return new CategoryTable(this.categoryContainer);
    }

    public List<Category> getCategoryList() {
        return this.getCategories().getAll();
    }

    public CommentTable getComments() {
        return this.comments;
    }

    public CommentHandler getCommentHandler() {
        return this.commentHandler;
    }

    public StateTable getStates() {
        return this.states;
    }

    public Table getProfiles() {
        return this.profiles;
    }

    public ScoreEvaluator createEvaluator(final Hierarchy hierarchy, final Category category) {
        return new ScoreEvaluator(this, hierarchy, category);
    }

    public boolean isDetailed() {
        return this.detailed;
    }

    public void setDetailed(final boolean detailed) {
        this.detailed = detailed;
    }

    public void setLevel(final ProjectNode node, final Threat threat, final Variant variant, final Level level) {
        this.assignments.setLevel(node, threat, variant, level);
    }

    public void recalculate() {
        this.measures.rebuild(this);
        this.aspectMeasures.rebuild(this);
        this.dependencies.rebuild(this);
        this.aspectDependencies.rebuild(this);
    }

    public void assignmentsChanged() {
        this.markDirty();
    }

    public void bindingsChanged() {
        this.markDirty();
        this.recalculate();
    }

    public void statesChanged() {
        this.markDirty();
    }

    public Category getDevices() {
        return this.categoryContainer;
    }

    public ModifierTable getLogs() {
        return this.modifierTable;
    }

    public ValuationCache2 getReports() {
        return this.cacheCache;
    }

    public PropertyStore getCaches() {
        return this.defs;
    }

    public EventBusHub getEventBus() {
        return this.eventbus;
    }

    public SessionMonitor getMonitor() {
        return this.monitor;
    }

    public ItemList getLocale() {
        return this.itemList;
    }

    public TagList getSettings() {
        return this.tagList;
    }

    public ModuleGraph getProjectFiles() {
        return this.moduleGraph;
    }

    @Override
    public String toString() {
        if (this.displayText == null) {
            this.displayText = Messages2.format(Session.messages[18], this.name, this.tooltip);
        }
        return this.displayText;
    }

    public void showInfoDialog(final JFrame jFrame) {
        if (this.infoText == null || this.infoText.isEmpty()) {
            return;
        }
        final String title = String.format(Session.messages[1], Edition.getEditionName(), Dates.getReleaseDate());
        JOptionPane.showMessageDialog(jFrame, this.infoText, title, 1, Edition.getIcon());
    }

    public boolean openProject(final GraphicsConfiguration graphicsConfiguration) {
        if (!isSafe(this)) {
            return true;
        }
        if (this.readOnly) {
            return false;
        }
        if (Edition.isLite() || Edition.isTrial()) {
            this.cacheCache.update();
            this.defs.reset();
        }
        final DocumentBase currentSource = this.fileDialogs.getHandler();
        if (currentSource instanceof DefaultSource) {
            final DefaultSource defaultSource = (DefaultSource) currentSource;
            if (!this.name.equals(defaultSource.getName())) {
                final boolean b = this.openProjectMode(1, graphicsConfiguration);
                if (b) {
                    defaultSource.reset(graphicsConfiguration);
                }
                return b;
            }
        }
        if (currentSource != null) {
            final boolean open = currentSource.open(this, graphicsConfiguration);
            if (open) {
                this.dirty = false;
                this.fileDialogs = RecentFiles.addEntry(currentSource);
                this.reloadSource(graphicsConfiguration);
            }
            return open;
        }
        if (FeatureFlags.isPrimaryEnabled() && FeatureFlags.isSecondaryEnabled()) {
            final Object[] options = { Messages2.lookup(Session.messages[46]), Messages2.lookup(Session.messages[12]), Messages2.lookup(Session.messages[29]) };
            switch (JOptionPane.showOptionDialog(Messages2.parentOf(graphicsConfiguration), this.displayText, Messages2.lookup(Session.messages[19]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2])) {
                case 0: {
                    return this.openProjectMode(0, graphicsConfiguration);
                }
                case 1: {
                    return this.openProjectMode(1, graphicsConfiguration);
                }
                default: {
                    return false;
                }
            }
        }
        if (FeatureFlags.isSecondaryEnabled()) {
            return this.openProjectMode(1, graphicsConfiguration);
        }
        return this.openProjectMode(0, graphicsConfiguration);
    }

    public boolean openProjectMode(final int n, final GraphicsConfiguration graphicsConfiguration) {
        try {
            final DocumentBase chooseNamed = this.fileDialogs.chooseNamed(n, this.name, graphicsConfiguration);
            if (chooseNamed == null) {
                return false;
            }
            if (Edition.isLite() || Edition.isTrial()) {
                this.cacheCache.update();
            }
            this.defs.reset();
            if (chooseNamed instanceof DocumentFile && ((DocumentFile) chooseNamed).getFile().getName().endsWith(Session.messages[21])) {
                ((DocumentFile) chooseNamed).saveCopy(this);
                return false;
            }
            if (chooseNamed.confirmOption(Session.messages[25], graphicsConfiguration) == 0) {
                return false;
            }
            this.readOnly = false;
            if (!chooseNamed.open(this, graphicsConfiguration)) {
                return false;
            }
            this.dirty = false;
            this.fileDialogs = RecentFiles.addEntry(chooseNamed);
            this.reloadSource(graphicsConfiguration);
            return true;
        }
        catch (IOException ex) {
            Dialogs.showException(this, Session.messages[27], ex);
            return false;
        }
        catch (CancelledException ex2) {
            return false;
        }
    }

    public FileDialogs getLoader() {
        return this.fileDialogs;
    }

    public DocumentBase getCurrentSource() {
        return this.fileDialogs.getHandler();
    }

    public HeaderList getConfig() {
        return this.config;
    }

    public void setConfig(final HeaderList config) {
        this.config = config;
    }

    public Config2 getSearchIndex() {
        if (this.runtimeEngine == null) {
            this.runtimeEngine = new RuntimeEngine(this);
        }
        return this.runtimeEngine.getPrimary();
    }

    public CondEvaluator getSearchStore() {
        if (this.runtimeEngine == null) {
            this.runtimeEngine = new RuntimeEngine(this);
        }
        final CondEvaluator secondary = this.runtimeEngine.getSecondary();
        secondary.begin();
        return secondary;
    }

    public ValueResolver getSpellIndex() {
        if (this.resultCacheManager == null) {
            this.resultCacheManager = new ResultCacheManager(this);
        }
        return this.resultCacheManager.getPrimary();
    }

    public ValueResolver2 getSpellStore() {
        if (this.resultCacheManager == null) {
            this.resultCacheManager = new ResultCacheManager(this);
        }
        final ValueResolver2 secondary = this.resultCacheManager.getSecondary();
        secondary.begin();
        return secondary;
    }

    public AppWindow getAppWindow() {
        return this.appWindow;
    }

    public UndoManager getUndoManager() {
        return this.undoManager;
    }

    public void setFilter(final ResultCache resultFilter) {
        if (!isSafe(this)) {
            return;
        }
        this.resultFilter = resultFilter;
        if (resultFilter != null) {
            MessageLog.logFormatted(LogLevel.INFO, Session.messages[10], this.getName(), resultFilter.toString());
        }
    }

    public ResultCache getFilter() {
        return this.resultFilter;
    }

    public ResultCache lookupFor(final Item2 tree) {
        return tree == null ? null : this.getActiveFilter();
    }

    public ResultCache getActiveFilter() {
        if (this.resultFilter == null) {
            return StoreFacade.getAuxStore();
        }
        return this.resultFilter;
    }

    public RangeStore getGraphIndex() {
        if (this.graphIndex == null) {
            this.graphIndex = new RangeStore(this);
        }
        return this.graphIndex;
    }

    public CellFactory getBackups() {
        return this.cellFactory;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = path;
        if (TextUtil.isBlank(path)) {
            this.path = null;
        }
    }

    public void putItem(final ResourceKey resourceKey, final boolean b) {
        this.filterManager.setItemState(resourceKey, b);
    }

    public boolean hasItem(final ResourceKey resourceKey) {
        return this.filterManager.isItemEnabled(resourceKey);
    }

    public boolean removeItem(final ResourceKey resourceKey) {
        return this.filterManager.acceptsItem(resourceKey);
    }

    public List<ResourceKey> getItems() {
        return this.filterManager.getActiveItems();
    }

    public BitSet getItemFlags() {
        return this.filterManager.getActiveItemIds();
    }

    public void putSource(final Item2 category2, final boolean b) {
        this.filterManager.setCategoryState(category2, b);
    }

    public boolean hasSource(final Item2 category2) {
        return this.filterManager.isCategoryEnabled(category2);
    }

    public boolean removeSource(final Item2 category2) {
        return this.filterManager.hasCategory(category2);
    }

    public void putGroup(final Category3 category3, final boolean b) {
        this.filterManager.setFlagState(category3, b);
    }

    public boolean hasGroup(final Category3 category3) {
        return this.filterManager.isFlagAllowed(category3);
    }

    public boolean isGroupActive(final Category3 category3) {
        if (category3 == null) {
            return true;
        }
        if (this.hasGroup(category3)) {
            return true;
        }
        for (final Category3 child : category3.getChildren()) {
            if (this.isGroupActive(child)) {
                return true;
            }
        }
        return false;
    }

    public List<Category3> getGroups() {
        return this.filterManager.getActiveFlags();
    }

    public BitSet getGroupFlags() {
        return this.filterManager.getActiveFlagIds();
    }

    public void putKey(final Option classNode, final boolean b) {
        this.filterManager.setDomainState(classNode, b);
    }

    public boolean hasKey(final Option classNode) {
        return this.filterManager.isDomainEnabled(classNode);
    }

    public boolean removeKey(final Option classNode) {
        return this.filterManager.containsDomain(classNode);
    }

    void addObserver(final StreamingXmlWriter streamingXmlWriter) {
        this.filterManager.saveState(streamingXmlWriter);
    }

    void addWatcher(final Node node) {
        this.filterManager.loadState(node);
    }

    public Factory getParser() {
        return this.factory;
    }

    public Mode getPluginHost() {
        if (this.prog == null) {
            this.prog = new Mode(this);
        }
        return this.prog;
    }

    public ToneCurve getNavigator() {
        return this.toneCurve;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public Notifier getNotifier() {
        return this.notifier;
    }

    public void reloadSource(final GraphicsConfiguration graphicsConfiguration) {
        if (!isSafe(this)) {
            return;
        }
        final DocumentBase currentSource = this.fileDialogs.getHandler();
        if (currentSource != null) {
            currentSource.reload(graphicsConfiguration);
        }
    }

    public void refreshSource(final GraphicsConfiguration graphicsConfiguration) {
        if (!isSafe(this)) {
            return;
        }
        final DocumentBase currentSource = this.fileDialogs.getHandler();
        if (currentSource != null) {
            currentSource.refresh(graphicsConfiguration);
        }
    }

    public Layouter getExporter() {
        if (this.layouter == null) {
            this.layouter = new Layouter(this);
        }
        return this.layouter;
    }

    public void buildReport(final String s, final String str, final String str2, String str3, String str4, String str5) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Session.messages[26]);
        sb.append(Session.messages[15]);
        sb.append(Session.messages[39]);
        sb.append(String.format(Session.messages[30], PrefStore.getIntSetting(), PrefStore.getStringSetting()));
        sb.append(Session.messages[35]);
        sb.append(Session.messages[0]);
        sb.append(Session.messages[3]);
        sb.append(Session.messages[7]);
        sb.append(String.format(Session.messages[34], this.name, this.tooltip));
        if (str2 != null) {
            sb.append(String.format(Session.messages[23], Long.parseLong(str2)));
        }
        sb.append(Session.messages[13]);
        final int buildNumber = Messages2.buildNumber();
        sb.append(String.format(Session.messages[42], buildNumber / 100, buildNumber % 100)).append(Session.messages[41]);
        if (s != null) {
            sb.append(String.format(Session.messages[20], Messages2.lookup(Session.messages[4])));
            sb.append(Session.messages[28]);
            if (TextUtil.isBlank(str)) {
                sb.append(String.format(Session.messages[16], s));
            }
            else {
                sb.append(String.format(Session.messages[44], StoreFacade.getTitle()));
                sb.append(String.format(Session.messages[44], str));
                final String baseName = StoreFacade.getBaseName();
                if (baseName != null && !str.equalsIgnoreCase(baseName)) {
                    sb.append(String.format(Session.messages[38], Messages2.lookup(Session.messages[45]), baseName));
                }
            }
            sb.append(Session.messages[43]);
            sb.append(Session.messages[41]);
            sb.append(Session.messages[41]);
        }
        if (TextUtil.isBlank(str4)) {
            str4 = Dates.getReleaseDate();
        }
        sb.append(String.format(Session.messages[5], Messages2.lookup(Session.messages[31])));
        sb.append(Session.messages[8]);
        if (str3 == null) {
            str3 = Edition.getEditionName();
        }
        if (str4 == null) {
            str4 = Dates.getReleaseDate();
        }
        if (str3.equals(Edition.getEditionName()) && str4.equalsIgnoreCase(Dates.getReleaseDate())) {
            sb.append(String.format(Session.messages[47], str3, str4));
        }
        else {
            sb.append(String.format(Session.messages[44], String.format(Session.messages[40], str3, str4)));
            sb.append(String.format(Session.messages[36], Messages2.lookup(Session.messages[32]), String.format(Session.messages[40], Edition.getEditionName(), Dates.getReleaseDate())));
        }
        sb.append(Session.messages[2]);
        sb.append(Session.messages[41]);
        sb.append(Session.messages[41]);
        final String defaultVersion = Messages2.defaultVersion();
        if (TextUtil.isBlank(str5)) {
            str5 = defaultVersion;
        }
        sb.append(String.format(Session.messages[5], Messages2.lookup(Session.messages[37])));
        sb.append(Session.messages[8]);
        if (str5.equals(defaultVersion)) {
            sb.append(String.format(Session.messages[44], str5));
        }
        else {
            sb.append(String.format(Session.messages[44], str5));
            sb.append(String.format(Session.messages[36], Messages2.lookup(Session.messages[32]), defaultVersion));
        }
        sb.append(Session.messages[2]);
        sb.append(Session.messages[41]);
        sb.append(Session.messages[41]);
        sb.append(String.format(Session.messages[5], Messages2.lookup(Session.messages[24])));
        sb.append(Session.messages[8]);
        final ResultCache catalogFilter = StoreFacade.getAuxStore();
        if (this.pendingLocation == null || !catalogFilter.matches(this.pendingLocation)) {
            sb.append(String.format(Session.messages[44], catalogFilter));
        }
        else {
            sb.append(String.format(Session.messages[44], this.pendingLocation));
            sb.append(String.format(Session.messages[36], Messages2.lookup(Session.messages[32]), catalogFilter));
        }
        sb.append(Session.messages[2]);
        sb.append(Session.messages[41]);
        sb.append(Session.messages[6]);
        this.infoText = sb.toString();
        if (Messages2.getGuardKeys() == null) {
            setGuardKeys(new Messages2[1]);
        }
    }

    public DependencyGraph getTimers() {
        return this.reportTaskRegistry;
    }

    public TargetCache getTargetCache() {
        return this.targetCache;
    }

    public ConfigStore getPrefs() {
        return this.configStore;
    }

    public void removeObserver(final StreamingXmlWriter streamingXmlWriter) {
        this.filterManager.exportState(streamingXmlWriter);
    }

    public NoticeManager getSessionTimer() {
        return this.alertManager;
    }

    public void setPendingFilter(final SourceLocation pendingLocation) {
        this.pendingLocation = pendingLocation;
    }

    public AccessIndex getTasks() {
        return this.accessIndex;
    }

    public AccessIndex getFilterRegistry() {
        return this.accessIndex;
    }

    public CategoryNode getMonitor(final Kind kind) {
        switch (kind) {
            case LOG: {
                return this.logNode;
            }
            case PHYS: {
                return this.physNode;
            }
            case TEMPEST: {
                return this.tempestNode;
            }
            default: {
                return null;
            }
        }
    }

    public boolean containsKind(final Kind kind) {
        final Item2 category2 = StoreFacade.findByKind(kind);
        if (category2 == null) {
            return false;
        }
        return this.getFilterSet().contains(category2);
    }

    public void flushFilters() {
        try {
            this.itemIdFilter.flush();
        }
        catch (Exception ignored) {
        }
    }

    public Filter getFilterSet() {
        if (this.itemIdFilter.isEmpty()) {
            if (this.getProjectFiles() == null) {
                return this.itemIdFilter;
            }
            for (final Group group : this.getProjectFiles().getOrderedModules()) {
                for (final Item2 category2 : group.getCategories()) {
                    this.itemIdFilter.add(category2);
                }
            }
        }
        return this.itemIdFilter;
    }

    public ConfigurationRegistry getDataStore() {
        return this.moduleGraph.getConfigurationRegistry();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(final boolean b) {
        this.initialized = b;
    }

    public static boolean isSafe(final Session session) {
        if (session == null) {
            return true;
        }
        if (session.isInitialized()) {
            return true;
        }
        if (session.safeCache == null) {
            session.safeCache = (!Edition.isViewer() && !session.isReadOnlyState() && !session.isOffline());
        }
        return session.safeCache;
    }

    public HoldingGroup getIoManager() {
        if (this.mapRegistry == null) {
            this.mapRegistry = new HoldingGroup(this);
        }
        return this.mapRegistry;
    }

    public TaskList getListenerRegistry() {
        return this.listenerRegistry;
    }

    public DateEntryList getWatchdog() {
        return this.watchdog;
    }

    public Scale2 searchGroup(final ProjectNode projectNode, final Category3 category3, final Person person) {
        if (this.valuationCache == null && this.watchdog.isEmpty()) {
            return null;
        }
        if (this.valuationCache == null) {
            this.valuationCache = new ValuationCache(this);
        }
        return this.valuationCache.getTrailingCount(projectNode, category3, person);
    }

    public void storeGroup(final ProjectNode projectNode, final Category3 category3, final Person person, final Scale2 scale2) {
        if (projectNode == null || category3 == null) {
            return;
        }
        if (person == null || scale2 == null) {
            return;
        }
        if (this.valuationCache == null) {
            this.valuationCache = new ValuationCache(this);
        }
        this.valuationCache.put(projectNode, category3, person, scale2);
    }

    public RuleEvaluator2 getPair(final Group4 book, final Group group) {
        Map<Group, RuleEvaluator2> map = this.evaluators.get(book);
        if (map == null) {
            map = new HashMap<>();
            this.evaluators.put(book, map);
        }
        RuleEvaluator2 ruleEvaluator2 = map.get(group);
        if (ruleEvaluator2 == null) {
            ruleEvaluator2 = new RuleEvaluator2(NodeFilter2.create(group, book));
            map.put(group, ruleEvaluator2);
        }
        return ruleEvaluator2;
    }

    public CategoryTree2 getSaveScheduler() {
        if (this.saveScheduler == null) {
            this.saveScheduler = new CategoryTree2(this);
        }
        return this.saveScheduler;
    }

    public void clearSaveScheduler() {
        this.saveScheduler = null;
    }

    public EventHandler getClock() {
        return this.eventHandler;
    }

    public boolean isMode1() {
        return this.getPluginHost().getState() == 1;
    }

    public boolean isMode2() {
        return this.getPluginHost().getState() == 2;
    }

    public Attributes getSharedClock() {
        return this.sharedAttributes;
    }

    public void onStart() {
        ViewLifecycle.start(this);
        ToolLifecycle.start(this);
        this.cellFactory.onStart();
        this.monitor.start();
    }

    public void onResume() {
        ViewLifecycle.resume(this);
        ToolLifecycle.resume(this);
        this.cellFactory.onResume();
        this.monitor.resume();
    }

    public void onStop() {
        ViewLifecycle.stop(this);
        ToolLifecycle.stop(this);
        this.cellFactory.onStop();
        this.monitor.stop();
    }

    public void startWorker() {
        if (!WindowNavigator.hasWindows(this)) {
            return;
        }
        if (this.worker == null) {
            this.worker = new Worker(null);
            this.worker.start();
        }
        final Window window = WindowNavigator.peekWindow(this);
        this.worker.attach(window);
        this.worker.refresh();
    }

    public void stopWorker() {
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void refreshAll() {
        this.markDirty();
        this.refreshViews();
        this.refreshSources();
        this.reloadGroups();
        this.clearViews();
    }

    public void refreshViews() {
        if (this.reportTaskRegistry != null) {
            this.reportTaskRegistry.invalidate();
        }
        for (final ProjectNode projectNode : this.modelRegistry.getElements()) {
            projectNode.clearRelationCaches();
        }
        this.clearViews();
    }

    public void refreshSources() {
        if (this.moduleGraph == null) {
            return;
        }
        for (final Group group : this.moduleGraph.getOrderedModules()) {
            group.refresh();
        }
    }

    public void reloadGroups() {
        this.modelRegistry.reset();
    }

    public void clearViews() {
        this.cacheCache.clear();
        this.clearCaches();
    }

    public void clearCaches() {
        if (this.runtimeEngine != null || this.resultCacheManager != null) {
            MessageLog.logFormatted(LogLevel.INFO, Session.messages[9], new Object[] { Messages2.lookup(Session.messages[33]) });
        }
        this.runtimeEngine = null;
        this.resultCacheManager = null;
        this.clearMonitors();
    }

    public void clearMonitors() {
        if (this.getProjectFiles() == null) {
            return;
        }
        for (final Group group : this.getProjectFiles().getOrderedModules()) {
            group.clearCache();
        }
    }

    public void reset() {
        this.clearCaches();
    }

    public void clearPairs() {
        if (!this.rows.isEmpty()) {
            MessageLog.logFormatted(LogLevel.INFO, Session.messages[22], new Object[] { Messages2.lookup(Session.messages[17]) });
        }
        this.rows.clear();
        this.evaluators.clear();
        if (this.runtimeEngine != null) {
            this.runtimeEngine.clear();
        }
        if (this.resultCacheManager != null) {
            this.resultCacheManager.clear();
        }
    }

    public ExportCache getExportCache() {
        if (this.exportCache == null) {
            this.exportCache = new ExportCache(this);
        }
        return this.exportCache;
    }

    public NamedEntryTable getLogView(final Kind kind) {
        NamedEntryTable namedEntryTable = this.entryTables.get(kind);
        if (namedEntryTable == null) {
            namedEntryTable = new NamedEntryTable(this, kind);
            this.entryTables.put(kind, namedEntryTable);
        }
        return namedEntryTable;
    }

    public boolean hasKeySource(final Group group) {
        if (group == null) {
            return false;
        }
        if (group.isModule()) {
            return this.moduleIndex.isModuleGroup(group);
        }
        return this.moduleGraph.containsModule(group);
    }

    public boolean hasSearch(final ProjectNode projectNode) {
        if (projectNode == null) {
            return false;
        }
        return this.modelRegistry.containsElement(projectNode);
    }

    public Group findGroup(final String s) {
        final Group group = this.moduleGraph.findModule(s);
        if (group != null) {
            return group;
        }
        return this.findFilterListener(s);
    }

    public void addFilterListener(final ModuleNode moduleNode) {
        this.moduleIndex.addModule(moduleNode);
    }

    public ModuleNode getFilterListener(final ProjectNode projectNode) {
        return this.moduleIndex.getModule(projectNode);
    }

    public ProjectNode getModuleNode(final Group module) {
        return this.moduleIndex.getNode(module);
    }

    public ModuleNode removeFilterListener(final ProjectNode projectNode) {
        return this.moduleIndex.removeModule(projectNode);
    }

    public void putFilterListener(final ProjectNode projectNode, final ModuleNode moduleNode) {
        this.moduleIndex.putModule(projectNode, moduleNode);
    }

    public ModuleNode findFilterListener(final String s) {
        return this.moduleIndex.findModule(s);
    }

    public Collection<? extends Group> getAllSources() {
        return this.moduleIndex.getModules();
    }

    public void setOffline(final boolean offline) {
        this.offline = offline;
        this.appWindow.refresh();
        this.setReadOnly(offline);
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
        this.appWindow.refresh();
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean isReadOnlyState() {
        return this.readOnly;
    }

    public ConnectionBuilder getMonitorView(final Kind kind) {
        ConnectionBuilder connectionBuilder = this.connectionBuilders.get(kind);
        if (connectionBuilder == null) {
            connectionBuilder = new ConnectionBuilder(this, kind);
            this.connectionBuilders.put(kind, connectionBuilder);
        }
        return connectionBuilder;
    }

    public ProfileManager getSourceFilter() {
        return this.profileManager;
    }

    public Collection<Group4> getSourceNames() {
        for (final Group4 book : Group4.getAllBooks()) {
            this.cacheSource(book);
        }
        return this.books.values();
    }

    public Collection<Group4> getActiveSources() {
        final List<Group4> list = new ArrayList<>();
        for (final Group4 book : this.getSourceNames()) {
            if (this.profileManager.isAllowed(book)) {
                list.add(book);
            }
        }
        return list;
    }

    public Group4 registerSource(final Group4 book) {
        if (book == null) {
            return null;
        }
        Group4 source = this.lookupSource(book.getName());
        if (source == null) {
            if (book.isRootLevel()) {
                source = new Group4(this, book);
            }
            else {
                source = book;
            }
            this.books.put(book.getName(), source);
        }
        return source;
    }

    public Group4 lookupSource(final String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        final Group4 book = this.books.get(s);
        this.recordSeen(s, book);
        if (book != null) {
            return book;
        }
        Group4 book2 = Group4.findBook(s);
        if (book2 == null) {
            book2 = BookStub.create(this, s);
        }
        this.cacheSource(book2);
        return this.books.get(s);
    }

    private void recordSeen(final String s, final Group4 book) {
        if (book == null) {
            return;
        }
        if (!(book instanceof BookStub)) {
            return;
        }
        if (!this.seenStubs.add(book.getName())) {
            return;
        }
    }

    public void cacheSource(final Group4 book) {
        if (book == null) {
            return;
        }
        final String name = book.getName();
        if (this.books.containsKey(name)) {
            return;
        }
        if (book instanceof BookStub) {
            this.books.put(name, book);
            return;
        }
        this.books.put(name, new Group4(this, book));
    }

    public boolean isSourceActive(final Group4 book) {
        return this.profileManager.isAllowed(book);
    }

    public AuditLogger getSaveManager() {
        if (this.auditLogger == null) {
            this.auditLogger = new AuditLogger(this);
        }
        return this.auditLogger;
    }

    public Group resolveKey(final Group group, final Group4 book) {
        return this.getSearchIndex().getOrCreate(group, book).getOwner();
    }

    public List<Group> getAllSourcesGroups() {
        return this.moduleGraph.getOrderedModules();
    }

    public List<Group> getKeySources() {
        final List<Group> list = new ArrayList<>(this.moduleGraph.getOrderedModules());
        list.addAll(this.getAllSources());
        return list;
    }

    public ResourceIndex getSharedProvider() {
        if (this.resourceIndex == null) {
            this.resourceIndex = new ResourceIndex(this);
        }
        return this.resourceIndex;
    }

    public static void setGuardKeys(final Messages2[] guardKeys) {
        Session.guardKeys = guardKeys;
    }

    public static Component getComponent() {
        return WindowNavigator.peekWindow(null);
    }

    public static Messages2[] getGuardKeys() {
        return Session.guardKeys;
    }

    private static IOException wrapError(final IOException ex) {
        return ex;
    }
}
