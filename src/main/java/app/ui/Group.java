package app.ui;

public class Group {
    public Group(Object... a) {}
    public static Object annotate(Item2 a0) { return null; }
    public static Object annotationOf(Topic a0) { return null; }
    public static Object attributeFor(Category2 a0) { return null; }
    public static Object attributeFor(Item2 a0) { return null; }
    public static Object check(Item2 a0, Person a1) { return null; }
    public static Object clearCache() { return null; }
    public static Object collectModules(List<Group> a0) { return null; }
    public static Object currentFlags() { return null; }
    public static Object dispose() { return null; }
    public static Object entryFor(Item2 a0) { return null; }
    public static Object evaluate(Category2 a0, Scope a1) { return null; }
    public static Object flagsFor(Item2 a0, Person a1) { return null; }
    public static Object getAllDescendants() { return null; }
    public static Object getCallees() { return null; }
    public static Object getCategories() { return null; }
    public static Object getChildren() { return null; }
    public static Object getColumns() { return null; }
    public static Object getConfig() { return null; }
    public static Object getContext() { return null; }
    public static Object getCounts(Group a0) { return null; }
    public static Object getDescription() { return null; }
    public static Object getDisplayName() { return null; }
    public static Object getDisplayName(boolean a0) { return null; }
    public static Object getFileRef() { return null; }
    public static Object getFlags() { return null; }
    public static Object getInclusions() { return null; }
    public static Object getInfo() { return null; }
    public static Object getItemKeys() { return null; }
    public static Object getKey() { return null; }
    public static Object getKeyValue(ResourceKey a0) { return null; }
    public static Object getLabel() { return null; }
    public static Object getName() { return null; }
    public static Object getNote() { return null; }
    public static Object getOptions() { return null; }
    public static Object getOwner() { return null; }
    public static Object getParent() { return null; }
    public static Object getPolicy() { return null; }
    public static Object getPrimary() { return null; }
    public static Object getProjectNode() { return null; }
    public static Object getProperties() { return null; }
    public static Object getRatingLevel() { return null; }
    public static Object getRecords() { return null; }
    public static Object getResultCache() { return null; }
    public static Object getRules() { return null; }
    public static Object getSchema() { return null; }
    public static Object getScope() { return null; }
    public static Object getSecondary() { return null; }
    public static Object getSelectionIndices() { return null; }
    public static Object getSelections() { return null; }
    public static Object getSession() { return null; }
    public static Object getSibling() { return null; }
    public static Object getSlots(Group a0) { return null; }
    public static Object getStatus() { return null; }
    public static Object getTemplateValue(Item3 a0) { return null; }
    public static Object getTitle() { return null; }
    public static Object getTracker() { return null; }
    public static Object getValue() { return null; }
    public static Object getValueTable() { return null; }
    public static Object hasChanges() { return null; }
    public static Object hasOwnChildren() { return null; }
    public static Object isDescendantOf(Group a0) { return null; }
    public static Object isEditable() { return null; }
    public static Object isFlat() { return null; }
    public static Object isGlobal() { return null; }
    public static Object isModule() { return null; }
    public static Object isOn() { return null; }
    public static Object isReady() { return null; }
    public static Object isSpecialName(String a0) { return null; }
    public static Object isValid() { return null; }
    public static Object isWritable() { return null; }
    public static Object matchesBits(BitSet a0) { return null; }
    public static Object nameOrId(boolean a0) { return null; }
    public static Object onMoved() { return null; }
    public static Object probe() { return null; }
    public static Object put(int a0, int a1, String a2) { return null; }
    public static Object refresh() { return null; }
    public static Object release() { return null; }
    public static Object resolve(Item2 a0) { return null; }
    public static Object restoreState() { return null; }
    public static Object saveState() { return null; }
    public static Object selectionState(Item2 a0, Person a1) { return null; }
    public static Object setBuildFolder(String a0) { return null; }
    public static Object setName(String a0) { return null; }
    public static Object setNote(String a0) { return null; }
    public static Object setOutputFolder(String a0) { return null; }
    public static Object setParent(Object a0) { return null; }
    public static Object setParent(Group a0) { return null; }
    public static Object setValue(String a0) { return null; }
    public static Object sizeOf(Group a0) { return null; }
    public static Object snapshot() { return null; }
    public static Object stateFlags() { return null; }
    public static Object text(boolean a0) { return null; }
    public static Object trackerFor(StateTracker a0) { return null; }
    public static Object weightFor(Assignment a0, Person a1) { return null; }
    public static Object weightOf(ResourceKey a0) { return null; }
    public static Object writeTo(File a0) { return null; }
    public static Object context;
    public static Object members;
    public static Object modifiers;
    public static Object owner;
    public static Object session;
}
