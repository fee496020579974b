package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The context a template element runs in: the session, the element, the variables
 * of the run, and the output the element's text goes to. A child context sees the
 * variables of its parents and writes to their output.
 */
public class PageContext {

	// Loop guards of the template code; they keep their values for the whole run.
	private static final boolean GUARD = false;
	private static boolean buildFlag;

	private final PageContext parent;
	private final Session session;
	private final IniElement element;
	private TablePrinter printer;
	private final CsvWriter2 csvWriter;
	private final Map<String, String> variables;
	private final Map<String, List<?>> selections = new HashMap<String, List<?>>();
	private ProjectNode node;
	private ResourceKey key;
	private Group group;

	PageContext(Session session, TablePrinter printer, Map<String, String> variables) {
		this(null, session, null, printer, null, variables);
	}

	PageContext(Session session, CsvWriter2 csvWriter, Map<String, String> variables) {
		this(null, session, null, null, csvWriter, variables);
	}

	PageContext(PageContext parent) {
		this(parent, parent.session, parent.element, null, null, new HashMap<String, String>());
	}

	PageContext(PageContext parent, IniElement element) {
		this(parent, parent.session, element, null, null, new HashMap<String, String>());
	}

	private PageContext(PageContext parent, Session session, IniElement element,
			TablePrinter printer, CsvWriter2 csvWriter, Map<String, String> variables) {
		this.parent = parent;
		this.session = session;
		this.element = element;
		this.printer = printer;
		this.csvWriter = csvWriter;
		this.variables = variables == null ? new HashMap<String, String>() : variables;
	}

	static boolean flagA() { return GUARD; }
	static boolean flagB() { return !GUARD; }
	static boolean flagEnabled() { return !GUARD; }
	static boolean isVerbose() { return GUARD; }
	static boolean isStrict() { return GUARD; }
	static boolean isStrictMode() { return GUARD; }
	static boolean isResumed() { return !GUARD; }
	static boolean isActive() { return !GUARD; }
	static boolean isPaused() { return GUARD; }
	static boolean isStopping() { return GUARD; }
	static boolean isSkipping() { return GUARD; }
	static boolean isStopEarly() { return GUARD; }
	static boolean isStopped() { return GUARD; }
	static boolean isStopRequested() { return GUARD; }
	static boolean isAborted() { return !GUARD; }
	static boolean isCollectAll() { return !GUARD; }
	static boolean useFastPath() { return GUARD; }
	static boolean isQuiet() { return !GUARD; }
	static boolean isTracing() { return !GUARD; }
	static boolean isBatchMode() { return !GUARD; }
	static boolean isBatch() { return GUARD; }
	static boolean isDone() { return GUARD; }
	static boolean isReady() { return GUARD; }
	static boolean isLazy() { return GUARD; }
	static boolean isLenient() { return GUARD; }
	static boolean isEnabled() { return !GUARD; }
	static boolean isDisabled() { return GUARD; }
	static boolean isCheckEnabled() { return !GUARD; }
	static boolean isExtendedCheck() { return GUARD; }
	static boolean isDebugBuild() { return !GUARD; }
	static boolean isPreview() { return !GUARD; }
	static boolean primaryFlag() { return !GUARD; }
	static boolean secondaryFlag() { return GUARD; }

	static void setBuildFlag(boolean flag) {
		buildFlag = flag;
	}

	public PageContext getParent() {
		return parent;
	}

	public Session getSession() {
		return session;
	}

	public Session context() {
		return session;
	}

	public IniElement getElement() {
		return element;
	}

	public IniElement getRootElement() {
		return element;
	}

	public IniElement getConfigElement() {
		return element;
	}

	public IniElement getIni() {
		return element;
	}

	public IniElement getPage() {
		return element;
	}

	/** The printer of this context or of the nearest parent that has one. */
	public TablePrinter getPrinter() {
		if (printer != null)
			return printer;
		return parent == null ? null : parent.getPrinter();
	}

	public void setPrinter(TablePrinter printer) {
		this.printer = printer;
	}

	public CsvWriter2 getCsvWriter() {
		if (csvWriter != null)
			return csvWriter;
		return parent == null ? null : parent.getCsvWriter();
	}

	/** A variable of this context or of its parents, else the element's attribute of that name. */
	public String resolveValue(String key) {
		for (PageContext c = this; c != null; c = c.parent) {
			String value = c.variables.get(key);
			if (value != null)
				return value;
		}
		for (PageContext c = this; c != null; c = c.parent) {
			if (c.element != null && c.element.hasAttr(key))
				return c.element.getAttr(key);
		}
		return null;
	}

	/** The context at the top of the run; named selections live there for the whole run. */
	private PageContext root() {
		PageContext c = this;
		while (c.parent != null)
			c = c.parent;
		return c;
	}

	/** The selection of that name made earlier in the run, its members of the given type; null if none of that type has that name. */
	private <T> List<T> named(String name, Class<T> type) {
		if (name == null)
			return null;
		List<?> values = root().selections.get(name);
		if (values == null)
			return null;
		List<T> result = new ArrayList<T>();
		for (Object value : values) {
			if (type.isInstance(value))
				result.add(type.cast(value));
		}
		return result.isEmpty() && !values.isEmpty() ? null : result;
	}

	/** Keeps a selection under its name for the rest of the run. */
	private void applySelection(String label, List<?> values) {
		root().selections.put(label, new ArrayList<Object>(values));
	}

	public void applyKeys(String label, List<Group> keys) {
		applySelection(label, keys);
	}

	public void applyScopes(String label, List<Person> scopes) {
		applySelection(label, scopes);
	}

	public void applySchemes(String label, List<Scheme> schemes) {
		applySelection(label, schemes);
	}

	public List<Group> lookupKeys(String name) {
		return named(name, Group.class);
	}

	public List<Person> lookupScopes(String name) {
		return named(name, Person.class);
	}

	public List<Scheme> lookupSchemes(String name) {
		return named(name, Scheme.class);
	}

	public List<Group> groupsNamed(String name) {
		return named(name, Group.class);
	}

	public List<Person> scopesNamed(String name) {
		return named(name, Person.class);
	}

	public List<Scheme> schemesNamed(String name) {
		return named(name, Scheme.class);
	}

	public List<Category3> labelsNamed(String name) {
		return named(name, Category3.class);
	}

	public List<Entity> entitiesNamed(String name) {
		return named(name, Entity.class);
	}

	public List<ProjectNode> nodesNamed(String name) {
		return named(name, ProjectNode.class);
	}

	public List<ResourceKey> entriesNamed(String name) {
		return named(name, ResourceKey.class);
	}

	/** The names known in this context: its variables, those of its parents, and the selections of the run. */
	public Set<String> getTimer() {
		Set<String> names = new HashSet<String>();
		for (PageContext c = this; c != null; c = c.parent)
			names.addAll(c.variables.keySet());
		names.addAll(root().selections.keySet());
		return names;
	}

	/* ====================================================
	 * All model objects of the session
	 * ==================================================== */
	public List<Group> groupsAll() {
		return new ArrayList<Group>(session.getKeySources());
	}

	public List<Person> scopesAll() {
		return new ArrayList<Person>(session.getProfiles().getAll());
	}

	public List<Scheme> schemesAll() {
		return new ArrayList<Scheme>(session.getLocale().getItems());
	}

	public List<ProjectNode> nodesAll() {
		return new ArrayList<ProjectNode>(session.getRegistry().getElements());
	}

	public List<ProjectNode> allItems() {
		return nodesAll();
	}

	public List<Collapsible> tag2sAll() {
		return new ArrayList<Collapsible>(session.getRegistry().getGroups());
	}

	public List<Tag> tagsAll() {
		return new ArrayList<Tag>(session.getSettings().getTags());
	}

	public List<Category3> labelsAll() {
		return new ArrayList<Category3>(CategoryRegistry.getAllLabels());
	}

	/** The labels the session has. */
	public List<Category3> getDefaultLabels() {
		return new ArrayList<Category3>(session.getGroups());
	}

	public List<Item3> assumptionsAll() {
		return new ArrayList<Item3>(session.getDevices().getItems());
	}

	public List<Entity> entitiesAll() {
		List<Entity> result = new ArrayList<Entity>();
		for (Kind kind : Kind.values()) {
			if (session.containsKind(kind))
				result.addAll(session.getMonitor(kind).getEntities());
		}
		return result;
	}

	/** The registry's entries that are marked as defaults. */
	public List<ResourceKey> defaultEntries() {
		List<ResourceKey> result = new ArrayList<ResourceKey>();
		for (ResourceKey entry : Registry.getEntries()) {
			if (Registry.isDefaultEntry(entry))
				result.add(entry);
		}
		return result;
	}

	/* ====================================================
	 * Model objects by name
	 * ==================================================== */
	public Person findScope(String name) {
		if (name == null)
			return null;
		return session.getProfiles().findByName(name.trim());
	}

	public Person findPerson(String name) {
		return findScope(name);
	}

	public ProjectNode findNode(String name) {
		if (name == null)
			return null;
		String wanted = name.trim();
		for (ProjectNode node : session.getRegistry().getElements()) {
			if (wanted.equals(node.getSimpleName()) || wanted.equals(node.getQualifiedName()))
				return node;
		}
		return null;
	}

	public ProjectNode findGroup(String name) {
		return findNode(name);
	}

	/* ====================================================
	 * Lists the element names; null where it names none
	 * ==================================================== */
	public List<ProjectNode> getNodeKeys() {
		return PropertyLookup.parseNodeList(this, element);
	}

	public List<ProjectNode> getAllowedTypes() {
		return PropertyLookup.parseNodeList(this, element);
	}

	public List<ResourceKey> getFilterKeys() {
		return PropertyLookup.parseResourceKeyList(this, element);
	}

	public List<ResourceKey> getAllowedGroups() {
		return PropertyLookup.parseResourceKeyList(this, element);
	}

	public List<ResourceKey> getSourceIds() {
		return PropertyLookup.parseResourceKeyList(this, element);
	}

	public List<ResourceKey> getColumns() {
		return PropertyLookup.parseResourceKeyList(this, element);
	}

	public List<Item3> getAssumptionKeys() {
		return PropertyLookup.parseItem3List(this, element);
	}

	public List<Item3> getAssumptionScope() {
		return PropertyLookup.parseItem3List(this, element);
	}

	public List<Item3> getRootIds() {
		return PropertyLookup.parseItem3List(this, element);
	}

	public List<Group> getGroupKeys() {
		return PropertyLookup.resolveGroups(this, element);
	}

	public List<Group> getGroupIds() {
		return PropertyLookup.resolveGroups(this, element);
	}

	public List<Group> getKeyNames() {
		return PropertyLookup.resolveGroups(this, element);
	}

	public List<Group> getGroups() {
		return PropertyLookup.resolveGroups(this, element);
	}

	public List<Category3> getAllowedTags() {
		return PropertyLookup.parseLabelList(this, element);
	}

	public List<Category3> getFields() {
		return PropertyLookup.parseLabelList(this, element);
	}

	public List<Entity> getItemList() {
		return PropertyLookup.parseEntityList(this, element);
	}

	public List<Entity> getEntities() {
		return PropertyLookup.parseEntityList(this, element);
	}

	public List<Person> getGroupNames() {
		return PropertyLookup.parsePersonList(this, element);
	}

	public List<Person> getScopes() {
		return PropertyLookup.parsePersonList(this, element);
	}

	public List<Scheme> getSchemeScope() {
		return PropertyLookup.parseSchemeList(this, element);
	}

	public List<Tag> getTagFilters() {
		return PropertyLookup.parseTagList(this, element);
	}

	public List<Tag> getTagFilter() {
		return PropertyLookup.parseTagList(this, element);
	}

	public List<Tag> getSelectedKeys() {
		return PropertyLookup.parseTagList(this, element);
	}

	public List<Tag> getFilteredTags() {
		return PropertyLookup.parseTagList(this, element);
	}

	public List<Tag> getTags() {
		return PropertyLookup.parseTagList(this, element);
	}

	public List<Collapsible> getRequired() {
		return PropertyLookup.parseTag2List(this, element);
	}

	/** The names of the groups the element names; null when it names none. */
	public Collection<String> getOwners() {
		List<Collapsible> groups = PropertyLookup.parseTag2List(this, element);
		if (groups == null)
			return null;
		List<String> names = new ArrayList<>();
		for (Collapsible group : groups)
			names.add(group.getName());
		return names;
	}

	/** The names of the target types the element names; null when it names none. */
	public List<String> getTargets() {
		List<Group> groups = PropertyLookup.resolveGroups(this, element);
		if (groups == null)
			return null;
		List<String> names = new ArrayList<>();
		for (Group group : groups)
			names.add(group.getName());
		return names;
	}

	/** The names of the catalogue categories the element names; null when it names none. */
	public List<String> getFlagNames() {
		List<Item2> columns = PropertyLookup.parseColumnList(element);
		if (columns == null)
			return null;
		List<String> names = new ArrayList<>();
		for (Item2 column : columns)
			names.add(column.getName());
		return names;
	}

	public List<ProjectNode> getSelection() {
		return PropertyLookup.parseNodeList(this, element);
	}

	public List<ProjectNode> getSeriesKey() {
		return PropertyLookup.parseNodeList(this, element);
	}

	public List<ResourceKey> getCategoryKey() {
		return PropertyLookup.parseResourceKeyList(this, element);
	}

	public List<Person> getValueKey() {
		return PropertyLookup.parsePersonList(this, element);
	}

	public List<Person> personFilter() {
		return PropertyLookup.parsePersonList(this, element);
	}

	public List<Person> getSourceKey() {
		return PropertyLookup.parsePersonList(this, element);
	}

	public List<Group> groupFilter() {
		return PropertyLookup.resolveGroups(this, element);
	}

	/* ====================================================
	 * Such a list, or all of its kind where the element names none
	 * ==================================================== */
	public List<ProjectNode> selectNodes(List<ProjectNode> nodes) {
		return nodes != null ? nodes : nodesAll();
	}

	public List<ResourceKey> selectFilters(List<ResourceKey> entries) {
		return entries != null ? entries : defaultEntries();
	}

	public List<ResourceKey> loadSources(List<ResourceKey> entries) {
		return entries != null ? entries : Registry.getEntries();
	}

	public List<ResourceKey> toClassPath(List<ResourceKey> entries) {
		return entries != null ? entries : Registry.getEntries();
	}

	public List<Item3> selectAssumptions(List<Item3> items) {
		return items != null ? items : assumptionsAll();
	}

	public List<Item3> getAssumptions(List<Item3> items) {
		return items != null ? items : assumptionsAll();
	}

	public List<Item3> loadRoots(List<Item3> items) {
		return items != null ? items : assumptionsAll();
	}

	public List<Group> selectGroups(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	public List<Group> resolveGroups(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	public List<Group> loadGroups(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	public List<Group> resolveKeys(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	public List<Group> toEntities(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	public List<Category3> toLabels(List<Category3> labels) {
		return labels != null ? labels : labelsAll();
	}

	public List<Entity> toItems(List<Entity> entities) {
		return entities != null ? entities : entitiesAll();
	}

	public List<Person> resolvePeople(List<Person> people) {
		return people != null ? people : scopesAll();
	}

	public List<Person> scopesOf(List<Person> people) {
		return people != null ? people : scopesAll();
	}

	public List<Scheme> getSchemes(List<Scheme> schemes) {
		return schemes != null ? schemes : schemesAll();
	}

	public List<ProjectNode> getFilter(List<ProjectNode> nodes) {
		return nodes != null ? nodes : nodesAll();
	}

	public List<ResourceKey> getRange(List<ResourceKey> entries) {
		return entries != null ? entries : Registry.getEntries();
	}

	public List<Person> getValueFilter(List<Person> people) {
		return people != null ? people : scopesAll();
	}

	public List<Person> listPersons(List<Person> people) {
		return people != null ? people : scopesAll();
	}

	public List<Person> getItemList(List<Person> people) {
		return people != null ? people : scopesAll();
	}

	public List<Group> listGroups(List<Group> groups) {
		return groups != null ? groups : groupsAll();
	}

	/** The scopes given and, after each, the scopes below it, in the order the session holds them. */
	public List<Person> expandScopes(List<Person> scopes) {
		List<Person> result = new ArrayList<Person>();
		for (Person scope : scopes) {
			if (!result.contains(scope))
				result.add(scope);
			for (Person other : session.getProfiles().getAll()) {
				for (Person p = other.getParent(); p != null; p = p.getParent()) {
					if (p == scope) {
						if (!result.contains(other))
							result.add(other);
						break;
					}
				}
			}
		}
		return result;
	}

	/** The labels the element names, of those given; all given where it names none. */
	public List<Category3> filterLabels(List<Category3> labels) {
		List<Category3> allowed = PropertyLookup.parseLabelList(this, element);
		if (allowed == null || labels == null)
			return labels;
		List<Category3> result = new ArrayList<Category3>();
		for (Category3 label : labels) {
			if (allowed.contains(label))
				result.add(label);
		}
		return result;
	}

	/** The groups the element names, of those given; all given where it names none. */
	public List<Collapsible> filterTags(List<Collapsible> tags) {
		List<Collapsible> allowed = PropertyLookup.parseTag2List(this, element);
		if (allowed == null || tags == null)
			return tags;
		List<Collapsible> result = new ArrayList<Collapsible>();
		for (Collapsible tag : tags) {
			if (allowed.contains(tag))
				result.add(tag);
		}
		return result;
	}

	/* ====================================================
	 * Values of the current iteration, else those the element names; a child sees its parent's
	 * ==================================================== */
	public void setEntry(ResourceKey key, ProjectNode node) {
		this.key = key;
		this.node = node;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public ProjectNode getNode() {
		return nearest(c -> c.node, e -> PropertyLookup.readNode(session, e));
	}

	public ResourceKey getKey() {
		return nearest(c -> c.key, e -> PropertyLookup.readResourceKey(e));
	}

	public ResourceKey getColumn() {
		return getKey();
	}

	public Group getGroup(Group fallback) {
		Group found = nearest(c -> c.group, e -> PropertyLookup.readGroup(session, e));
		return found != null ? found : fallback;
	}

	/* ====================================================
	 * The element of this context and its formats
	 * ==================================================== */
	public IniElement getDetailedIssue() {
		return element;
	}

	public IniElement getConfigNode() {
		return element;
	}

	public IniElement getSettings() {
		return element;
	}

	public Node getRootNode() {
		return element;
	}

	public Session getContext() {
		return session;
	}

	public Session getProject() {
		return session;
	}

	/** The format the element holds for the objects it writes. */
	private String elementFormat() {
		return element == null ? null : NameFormatter.formatOf(element);
	}

	public String getItemKeyFormat() {
		return elementFormat();
	}

	public String getCollapsibleFormat() {
		return elementFormat();
	}

	public String getProjectNodeFormat() {
		return elementFormat();
	}

	public String getLabelFormat() {
		return elementFormat();
	}

	public String getItemFormat() {
		return elementFormat();
	}

	public String getItem2Format() {
		return elementFormat();
	}

	public String getTopicFormat() {
		return elementFormat();
	}

	public String getResourceKeyFormat() {
		return elementFormat();
	}

	public String getScopeFormat() {
		return elementFormat();
	}

	public String getSchemeFormat() {
		return elementFormat();
	}

	public String getEntityFormat() {
		return elementFormat();
	}

	public String getSummaryFormat() {
		return elementFormat();
	}

	public String getColumnFormat() {
		return elementFormat();
	}

	public String getKeyPattern() {
		return elementFormat();
	}

	public String getTypePattern() {
		return elementFormat();
	}

	public String getFieldPattern() {
		return elementFormat();
	}

	public String getMethodPattern() {
		return elementFormat();
	}

	/** The first book the session has open, else the fallback. */
	public Group4 getBook(Group4 fallback) {
		for (Group4 book : session.getActiveSources())
			return book;
		return fallback;
	}

	public Group4 getBook() {
		return getBook(null);
	}

	public Group4 getTree(Group4 fallback) {
		return getBook(fallback);
	}

	public Group4 getHierarchy() {
		return getBook(null);
	}

	public Group4 findTop(Group4 fallback) {
		return getBook(fallback);
	}

	public Label getEventBus(String key) {
		return key == null ? null : Labels.forKey(key);
	}

	/** The first value held by this context or a parent, or named by its element. */
	private <T> T nearest(Function<PageContext, T> held, Function<IniElement, T> named) {
		for (PageContext c = this; c != null; c = c.parent) {
			T value = held.apply(c);
			if (value == null && c.element != null)
				value = named.apply(c.element);
			if (value != null)
				return value;
		}
		return null;
	}

	public Person getPerson() {
		return nearest(c -> null, e -> PropertyLookup.readPerson(session, e));
	}

	public Person getScope() {
		return getPerson();
	}

	/** The two scopes the element names to compare; null where it names none. */
	public PersonPair getScopePair() {
		ScopePair range = PropertyLookup.parseRange(this, element);
		return range == null ? null : new PersonPair(range.getStart(), range.getEnd());
	}

	public Person getLocale() {
		return getPerson();
	}

	public Category3 getCategory() {
		return nearest(c -> null, e -> PropertyLookup.readLabel(e));
	}

	/** The scheme whose settings give the status of the entries: the one the element names, else the one selected in the session. */
	public Scheme getStatusSource() {
		Scheme scheme = nearest(c -> null, e -> PropertyLookup.readScheme(session, e));
		return scheme != null ? scheme : session.getLocale().getSelected();
	}

	public Item3 getRow() {
		return nearest(c -> null, e -> PropertyLookup.readItem3(e));
	}

	public Group getCurrentKey() {
		return getGroup(null);
	}

	public Group getOwner() {
		return getGroup(null);
	}

	public Group getTarget() {
		return getGroup(null);
	}

	public Person getArtifact() {
		return getPerson();
	}

	public Scheme getRules() {
		return getStatusSource();
	}

	/** The rank of the level the element's text names; with none, the rank above every level. */
	public float getThreshold() {
		RatingLevel level = element == null ? null : RatingLevel.fromString(element.getValue());
		return (level != null ? level : RatingLevel.ANY).getRank();
	}

	/** The session this context runs in, else the fallback. */
	public Session findContext(Session fallback) {
		return session != null ? session : fallback;
	}

	public String getTitle() {
		return session.getTitle();
	}

	public String getDefaultTitle() {
		return session.getTitle();
	}

	public String getReportTitle() {
		return session.getTitle();
	}

	public String getSessionKey() {
		return session.getName();
	}

	public String getOwnerKey() {
		return session.getName();
	}

	/** The value of the run's variable named as the element, where the element gives none. */
	public String getDefaultValue() {
		return parent == null || element == null ? null : parent.resolveValue(element.getName());
	}

	public Item2 findItem(String name) {
		return StoreFacade.getDefaultRegistry().lookup(name);
	}

	/** The first kind of device the session holds. */
	public Kind getKind() {
		for (Kind kind : Kind.values()) {
			if (session.containsKind(kind))
				return kind;
		}
		return null;
	}

	/** The table the element's text names. */
	public Table2 getTable() {
		return element == null ? null : session.getIoManager().findByName(element.getValue());
	}

	/** The task the element's text names. */
	public ScheduledTask getTask() {
		return element == null ? null : session.getListenerRegistry().findTask(element.getValue());
	}

	/** Keeps the items under that name as a selection of the run. */
	public void saveSelection(String name, List<Item2> items) {
		applySelection(name, items);
	}

	/** Writes a heading line and the line of the objects it is about. */
	private void writeHeading(String title, List<?> values) {
		if (title != null && !title.isEmpty())
			writeLine(title);
		if (values == null || values.isEmpty())
			return;
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (text.length() > 0)
				text.append(", ");
			text.append(NameFormatter.format(this, value));
		}
		writeLine(text.toString());
	}

	public void writeTitle(String title, List<Group> groups) {
		writeHeading(title, groups);
	}

	public void applyHeading(String title, List<ProjectNode> nodes) {
		writeHeading(title, nodes);
	}

	public void writeHeaderText(String text, List<Category3> labels) {
		writeHeading(text, labels);
	}

	/** Writes the book and each of the nodes in the given format, one a line. */
	public void writeSelection(Group4 book, String format, List<ColumnNames> nodes) {
		writeLine(NameFormatter.formatValue(format, book));
		for (ColumnNames node : nodes)
			writeLine(NameFormatter.formatValue(format, node));
	}

	/** The run's log: the output of this context, one numbered entry a part. */
	public PageContext getLog() {
		return this;
	}

	public void begin() {
		TablePrinter out = getPrinter();
		if (out != null)
			out.beginSection();
	}

	public void write(int number, String text) {
		CsvWriter2 csv = getCsvWriter();
		TablePrinter out = getPrinter();
		if (csv != null)
			csv.appendPair(number, text);
		else if (out != null)
			out.printIndexed(number, text);
	}

	public void end() {
		CsvWriter2 csv = getCsvWriter();
		TablePrinter out = getPrinter();
		if (csv != null)
			csv.endBlock();
		else if (out != null)
			out.endSection();
	}

	public void write(String value) {
		if (csvWriter != null)
			csvWriter.appendString(value);
		else if (printer != null)
			printer.printText(value);
		else if (parent != null)
			parent.write(value);
	}

	/** Writes an object of the project as the formats of this context show it. */
	public void write(Object value) {
		write(NameFormatter.format(this, value));
	}

	/** Writes an object with the given format; with none, as the object shows itself. */
	public void write(String format, Object value) {
		write(NameFormatter.formatValue(format, value));
	}

	public void newLine() {
		if (csvWriter != null)
			csvWriter.newLine();
		else if (printer != null)
			printer.printText("");
		else if (parent != null)
			parent.newLine();
	}

	public void writeLine(String value) {
		write(value);
		newLine();
	}

	/** Writes a label with its amount as one line. */
	public void writeValueLine(double amount, String label) {
		write(label);
		write(ExpressionParser.format(amount));
		newLine();
	}

	/** Forgets the variables set in this context. */
	public void reset() {
		variables.clear();
	}

	public void emit(String value) {
		write(value);
	}

	public void writeText(String value) {
		write(value);
	}

	public void setText(String value) {
		write(value);
	}
}
