/*
 * Models one node of a project tree. A node is either a leaf or a container, told apart by whether
 * its child list is the shared empty sentinel, and it carries a group target, a label, a Filter of
 * flag items, per-edition value tables and links to other nodes that are kept in the session.
 * Nodes are built from XML-like Node elements by load, which recurses into children, and writeTo
 * writes them back in the same nested shape. Mutators such as setLabel and insertChild first ask
 * canModify, then report to the session's save manager and refresh views. Relation queries lazily
 * compute upstream and downstream node sets and weighted dependency maps, which stay cached until
 * clearRelationCaches or clearDependencyCache.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * Each instance takes a serial from a static counter when it is constructed. load may replace that
 * serial with the id stored in the file, and writeTo writes whichever value is current.
 */
public class ProjectNode {

    /**
     * Shared immutable list that marks a leaf. hasOwnChildren compares by identity, so a container
     * must always hold its own list, even when empty. Code must swap in a fresh ArrayList before
     * adding, as insertChild and restoreChildren do.
     */
    private static final List<ProjectNode> EMPTY_CHILDREN;
    /**
     * Next serial to hand out. The static initializer sets it to 1 and every constructor advances
     * it, while setId changes a node's serial without touching it.
     */
    private static int instanceCounter;

    private int serial;
    public final Session context;
    private final ElementRegistry registry;
    private final Attributes attributeStore = new Attributes();
    /**
     * Owner of the tree. getOwner reads only the root's value, so a child's own value is ignored
     * once the child has a parent.
     */
    private Collapsible owner;
    private ProjectNode parent;
    private List<ProjectNode> children;
    /**
     * Primary group. getTarget replaces null lazily with the root module, and the educational
     * edition always forces the root module.
     */
    private Group target;
    /**
     * Both tables are always built. Save, restore, refresh, visibility and binding calls pick one
     * by Edition.isPlus(). setValue-style writes always go to classState, and member writes always
     * go to memberState.
     */
    private final ConstraintTable classState;
    private final AssumptionTable memberState;
    private HeaderList attributes;
    /**
     * Tag set written and read with the node's XML. Its own canModify also gates every change that
     * passes through this node's canModify.
     */
    private final TagSet2 dependencyLinks;
    /**
     * Flag items of this node. Besides the items read by loadIncludes, it holds the collapsed,
     * excluded, inactive and locked markers that the is/set pairs below test.
     */
    private final Filter flags;
    private String label;
    private String note;
    private String simpleName;
    private String qualifiedName;
    private String shortDisplay;
    private String longDisplay;
    private String fullDisplay;
    /**
     * Preorder position assigned by assignIndices. It stays -1 until then and feeds
     * getDisplayName(true).
     */
    private int index;
    /**
     * Snapshot taken by backupChildren: the parent, whether the node was a container, and its
     * child list. restoreChildren reads it back.
     */
    private ProjectNode savedParent;
    private boolean savedHasChildren;
    private List<ProjectNode> savedChildren;
    /**
     * Further groups besides target. When filled through setExtraTargets or addExtraTarget it
     * never contains the primary target, and setExtraTargets resets it to null for empty input.
     */
    private Set<Group> extraTargets;
    /**
     * Child order before the first sort, used by restoreOrder. Inserts, detaches and child
     * restores drop it, because the child set may no longer match.
     */
    private List<ProjectNode> sortBackup;
    /**
     * Set only by the Group constructor. External nodes display their target's name and are
     * removed by pruneLeaves.
     */
    private boolean external;
    private Set<Group4> ownBindings;
    /**
     * Entities per kind. ensureTagSet creates a kind's set on first access and keeps it even when
     * it is empty.
     */
    private final Map<Kind, Set<Entity>> tagsByKind;
    /**
     * Per-category rule mode. A category absent from the map counts as neither manual nor off.
     */
    private final Map<Category3, RuleMode> ruleModes;
    private final Map<Category3, RuleMode> savedRuleModes;
    /**
     * Priority items resolved once from the main store in the static initializer. getIcon and
     * getIconLabel test them in the order HIGH, MID, LOW, LOWEST.
     */
    private static final Item2 PRIORITY_HIGH;
    private static final Item2 PRIORITY_MID;
    private static final Item2 PRIORITY_LOW;
    private static final Item2 PRIORITY_LOWEST;
    /**
     * Marker items looked up or created by name in the static initializer. isExcluded, isInactive,
     * isLocked and isCollapsed report whether flags holds them.
     */
    private static final Item2 FLAG_EXCLUDED;
    private static final Item2 FLAG_INACTIVE;
    private static final Item2 FLAG_LOCKED;
    private static final Item2 FLAG_COLLAPSED;
    /**
     * Cache of accumulated link weights toward other nodes. An empty map means it is not computed
     * yet, so collectSelected refills it.
     */
    private final Map<ProjectNode, Weight> dependencyWeights;
    private final Map<Aspect, Constraint> aspectConstraints = new HashMap<Aspect, Constraint>();
    private Category category;
    /**
     * Lazy relation caches; null means stale, and the next getter recomputes. getUpstream returns
     * cycleExcluded and getDownstream returns cycleIncluded.
     */
    private Set<ProjectNode> callers;
    private Set<ProjectNode> callees;
    /**
     * Flag items of this node and of all its callers. computeRelations rebuilds it and matchesBits
     * reads it.
     */
    private final Set<Item2> reachableFlags;
    private Set<ProjectNode> cycleExcluded;
    private Set<ProjectNode> cycleIncluded;
    /**
     * Overrides keyed by Person scope. findValue and findMode also walk a Person's parents to
     * reach an inherited entry.
     */
    private final Map<Person, PropertyOverride> propertyOverrides;
    private final Map<Person, PropertyOverride> savedOverrides;
    private Set<String> tags;
    private Holder extraState;
    /**
     * Name table filled by the static initializer. XML element and attribute names, and flag
     * names, are looked up in it by index.
     */
    static final String[] STRINGS;

    /**
     * Saves this subtree. The child list is snapshotted first, so the loop below walks exactly the
     * list that was saved. Then the edition's value table is saved, then each child recursively.
     */
    public void saveState() {
        this.backupChildren();

        if (Edition.isPlus()) {
            this.memberState.saveSnapshot();
        } else {
            this.classState.saveSnapshot();
        }

        for (final ProjectNode p : this.children) {
            p.saveState();
        }
    }

    /**
     * Mirror of saveState, and it needs a prior saveState on the same subtree, since savedChildren
     * is filled only there. restoreChildren runs before the loop so that recursion follows the
     * restored child list, not the list as it was changed after the save.
     */
    public void restoreState() {
        this.restoreChildren();

        if (Edition.isPlus()) {
            this.memberState.restoreSnapshot();
        } else {
            this.classState.restoreSnapshot();
        }

        for (final ProjectNode p : this.children) {
            p.restoreState();
        }

        this.sortBackup = null;
    }

    /**
     * Reuses savedChildren between saves. For a leaf the old list is left as it is, and
     * savedHasChildren=false tells restoreChildren to ignore it.
     */
    private void backupChildren() {
        this.savedParent = this.parent;
        this.savedHasChildren = this.hasOwnChildren();

        if (this.hasOwnChildren()) {
            if (this.savedChildren == null) {
                this.savedChildren = new ArrayList<ProjectNode>(this.children.size());
            } else {
                this.savedChildren.clear();
            }
            this.savedChildren.addAll(this.children);
        }
    }

    /**
     * A node that was a leaf gets a new ArrayList, because the sentinel cannot be filled. An
     * existing list is cleared and refilled in place, so callers that hold getChildren() see the
     * restored contents.
     */
    private void restoreChildren() {
        this.parent = this.savedParent;

        if (this.savedHasChildren) {
            if (this.children == ProjectNode.EMPTY_CHILDREN) {
                this.children = new ArrayList<ProjectNode>();
            } else {
                this.children.clear();
            }
            this.children.addAll(this.savedChildren);
        } else {
            this.children = ProjectNode.EMPTY_CHILDREN;
        }

        this.sortBackup = null;
        // The parent may have changed, so the qualified names of this node and its descendants are
        // recomputed on demand.
        this.invalidateQualifiedName();
    }

    /**
     * Used by load and the two factories. setTarget runs here before flags, the tables and
     * dependencyLinks are assigned, which works only because canModify null-checks dependencyLinks
     * and owner. If canModify refuses, target stays null until getTarget defaults it.
     */
    private ProjectNode(final Session context) {
        this.owner = null;
        this.parent = null;
        this.children = ProjectNode.EMPTY_CHILDREN;
        this.attributes = new HeaderList();
        this.label = "";
        this.simpleName = "";
        this.qualifiedName = null;
        this.shortDisplay = null;
        this.longDisplay = null;
        this.fullDisplay = null;
        this.index = -1;
        this.savedChildren = null;
        this.tagsByKind = new HashMap<Kind, Set<Entity>>();
        this.ruleModes = new HashMap<Category3, RuleMode>();
        this.savedRuleModes = new HashMap<Category3, RuleMode>();
        this.dependencyWeights = new HashMap<ProjectNode, Weight>();
        this.reachableFlags = new HashSet<Item2>();
        this.propertyOverrides = new HashMap<Person, PropertyOverride>();
        this.savedOverrides = new HashMap<Person, PropertyOverride>();
        this.extraState = new Holder();
        this.serial = ProjectNode.instanceCounter++;
        this.context = context;
        this.registry = context.getRegistry();
        this.setTarget(context.getProjectFiles().getRootModule());
        this.flags = new Filter(this);
        this.classState = new ConstraintTable(this);
        this.memberState = new AssumptionTable(this);
        this.dependencyLinks = new TagSet2(context);
    }

    /**
     * Builds an external node standing for a group. The target is stored directly, so there is no
     * save-manager log, no dirty mark and no educational-edition override, and computeDisplayNames
     * takes the group's name.
     */
    public ProjectNode(final Group target) {
        this.owner = null;
        this.parent = null;
        this.children = ProjectNode.EMPTY_CHILDREN;
        this.attributes = new HeaderList();
        this.label = "";
        this.simpleName = "";
        this.qualifiedName = null;
        this.shortDisplay = null;
        this.longDisplay = null;
        this.fullDisplay = null;
        this.index = -1;
        this.savedChildren = null;
        this.tagsByKind = new HashMap<Kind, Set<Entity>>();
        this.ruleModes = new HashMap<Category3, RuleMode>();
        this.savedRuleModes = new HashMap<Category3, RuleMode>();
        this.dependencyWeights = new HashMap<ProjectNode, Weight>();
        this.reachableFlags = new HashSet<Item2>();
        this.propertyOverrides = new HashMap<Person, PropertyOverride>();
        this.savedOverrides = new HashMap<Person, PropertyOverride>();
        this.extraState = new Holder();
        this.serial = ProjectNode.instanceCounter++;
        this.external = true;
        this.context = target.context;
        this.target = target;
        this.registry = this.context.getRegistry();
        this.flags = new Filter(this);
        this.classState = new ConstraintTable(this);
        this.memberState = new AssumptionTable(this);
        this.dependencyLinks = new TagSet2(this.context);
    }

    /**
     * Copies a node. The copy gets a fresh serial and a name the registry makes unique, shares
     * owner, target, label and note, and copies other parts only as the session preferences allow.
     * Children are never copied; only the leaf or container status carries over. The copy is not
     * attached to any parent or registered here.
     */
    public ProjectNode(final ProjectNode source) {
        this.owner = null;
        this.parent = null;
        this.children = ProjectNode.EMPTY_CHILDREN;
        this.attributes = new HeaderList();
        this.label = "";
        this.simpleName = "";
        this.qualifiedName = null;
        this.shortDisplay = null;
        this.longDisplay = null;
        this.fullDisplay = null;
        this.index = -1;
        this.savedChildren = null;
        this.tagsByKind = new HashMap<Kind, Set<Entity>>();
        this.ruleModes = new HashMap<Category3, RuleMode>();
        this.savedRuleModes = new HashMap<Category3, RuleMode>();
        this.dependencyWeights = new HashMap<ProjectNode, Weight>();
        this.reachableFlags = new HashSet<Item2>();
        this.propertyOverrides = new HashMap<Person, PropertyOverride>();
        this.savedOverrides = new HashMap<Person, PropertyOverride>();
        this.extraState = new Holder();
        this.serial = ProjectNode.instanceCounter++;
        this.context = source.context;
        this.registry = this.context.getRegistry();
        this.flags = new Filter(this);
        this.dependencyLinks = new TagSet2(this.context);
        final ConfigStore copyOptions = this.context.getPrefs();
        this.label = source.label;
        this.simpleName = this.registry.makeUniqueName(source.simpleName);
        this.qualifiedName = null;
        this.note = source.note;
        this.owner = source.owner;
        this.target = source.target;
        if (copyOptions.copyAttributes()) {
            for (final ConfigEntry entry : source.attributes.getItems()) {
                this.attributes.add(entry);
            }
        }
        if (copyOptions.copyDependencies()) {
            // The save manager brackets each copied part. The dependency copy is snapshotted and
            // diffed on the new node, while the flag copy below is bracketed on the source node.
            this.context.getSaveManager().snapshotSources(this);
            for (final Tag tag : source.dependencyLinks) {
                this.dependencyLinks.add(tag);
            }
            this.context.getSaveManager().diffSources(this);
        }
        if (copyOptions.copyFlags()) {
            this.context.getSaveManager().snapshotRelations(source);
            this.flags.copyFrom(source.flags);
            this.context.getSaveManager().diffRelations(source);
        }
        if (copyOptions.copyLinks()) {
            // Every node that linked to the source now links to the copy, through a connector
            // built from the old one. The copy also links to each of the source's targets. These
            // links go through link and setLink, so they are subject to canModify and to the
            // self-link check.
            for (final Map.Entry<ProjectNode, Connector> entry : source.getIncomingLinks().entrySet()) {
                final ProjectNode projectNode = entry.getKey();
                final Connector connector = entry.getValue();
                projectNode.link(this, new Connector(projectNode, this, connector));
            }
            for (final Map.Entry<ProjectNode, Connector> entry : source.getOutgoingLinks().entrySet()) {
                final Connector connector = entry.getValue();
                final Connector connector2 = new Connector(this, connector.getTarget(), connector);
                this.link(connector.getTarget(), connector2);
            }
        }
        // Both tables are final, so each branch assigns them exactly once. They must exist before
        // setHasChildren, which clears values through classState when the copy becomes a
        // container.
        if (copyOptions.copyValues()) {
            this.classState = new ConstraintTable(this, source.classState);
            this.memberState = new AssumptionTable(this, source.memberState);
        } else {
            this.classState = new ConstraintTable(this);
            this.memberState = new AssumptionTable(this);
        }
        this.setHasChildren(source.hasOwnChildren());
        if (copyOptions.copyReports()) {
            final ValuationCache2 reports = this.context.getReports();
            // For each category that holds an entry for the source, the copy gets the same range
            // and assumption; categories without an entry are skipped.
            for (final Category3 category : CategoryRegistry.getAll()) {
                final Adjustment adjustment = reports.findEntry(source, category);
                if (adjustment == null) {
                    continue;
                }
                new Adjustment(adjustment).applyLink(adjustment.isLinked());
                reports.setValueWithMargin(this, category, adjustment.getRange(), adjustment.getAssumption());
            }
        }
        if (copyOptions.copyOverrides()) {
            for (final Map.Entry<Person, PropertyOverride> entry4 : source.propertyOverrides.entrySet()) {
                final Person scope = entry4.getKey();
                final PropertyOverride override = entry4.getValue();
                // Null entries are dropped. Each copied override is rebound to this node under the
                // same scope.
                if (override != null) {
                    final PropertyOverride value = new PropertyOverride(this, scope, override.getAssumption(), override.getRating(), override.getWeight());
                    this.propertyOverrides.put(scope, value);
                }
            }
        }
    }

    /**
     * Builds a node and its subtree from an element. The prefix s is the parent's map key, null at
     * the top. Each node is stored in map under its prefix joined with its simple name, so map
     * indexes the whole subtree by path. Collapsed, included and active states go through their
     * setters and therefore through canModify.
     */
    public static ProjectNode load(final Session context, final Node node, final String s, final Map<String, ProjectNode> map, final Map<ProjectNode, BitSet> map3) {
        final ProjectNode projectNode = new ProjectNode(context);
        projectNode.simpleName = node.getAttrOrDefault("", STRINGS[28]);
        // A negative or missing id keeps the serial the constructor assigned.
        final int id = node.getIntAttr(STRINGS[21], -1);
        if (id >= 0) {
            projectNode.setId(id);
        }
        // Each state is touched only if its attribute is present, so a missing attribute leaves
        // the flag unset, as the constructor left it.
        if (node.hasAttr(STRINGS[30])) {
            projectNode.setCollapsed(node.isAttrTrue(STRINGS[30]));
        }
        if (node.hasAttr(STRINGS[52])) {
            projectNode.setIncluded(node.getBoolAttr(STRINGS[52], true));
        }
        if (node.hasAttr(STRINGS[63])) {
            projectNode.setActive(node.getBoolAttr(STRINGS[63], true));
        }
        if (node.hasAttr(STRINGS[12])) {
            projectNode.setUnlocked(node.getBoolAttr(STRINGS[12], true));
        }
        if (node.hasAttr(STRINGS[64])) {
            context.putFilterListener(projectNode, context.findFilterListener(node.getAttr(STRINGS[64])));
        }
        final String string = (s == null) ? projectNode.simpleName : (s + "" + projectNode.simpleName);
        if (map != null) {
            map.put(string, projectNode);
        }
        // Extra targets load after the primary target because addExtraTarget ignores a group equal
        // to the current target.
        projectNode.loadTargets(node);
        projectNode.loadExtraTargets(node);
        projectNode.loadAttributes(node);
        projectNode.dependencyLinks.readXml(node);
        applyRules(projectNode, node);
        projectNode.loadTags(node);
        projectNode.loadIncludes(node);
        projectNode.setLabel(node.getText());
        projectNode.loadSourceFile(node);
        // A node becomes a container when either marker attribute is true or child elements exist.
        // An element with a marker but no children therefore loads as an empty container rather
        // than a leaf.
        final List<Node> childNodes = node.getChildrenAny(new String[]{STRINGS[5], STRINGS[49]});
        if (node.isAttrTrue(STRINGS[31]) || node.isAttrTrue(STRINGS[66]) || !childNodes.isEmpty()) {
            projectNode.children = new ArrayList<ProjectNode>(childNodes.size());
            // Children load depth-first with this node's key as their prefix. They are attached
            // through addChild, which sets their parent and registers them.
            for (final Node childNode : childNodes) {
                projectNode.addChild(load(context, childNode, string, map, map3));
            }
        }
        // Each key/value element adds an entry to one section of the attribute map. The value
        // comes from an attribute and falls back to the element text when that attribute is
        // missing or empty.
        for (final Node node2 : node.getChildren(STRINGS[44])) {
            final String key = node2.getAttr(STRINGS[51]);
            String s2 = node2.getAttr(STRINGS[73]);
            if (s2 == null || s2.isEmpty()) {
                s2 = node2.getText();
            }
            projectNode.getAttributeMap().put(STRINGS[54], key, s2);
        }
        // Logged after the subtree is built, so the save manager sees every child's addition
        // before its parent's.
        context.getSaveManager().logAssetAdded(projectNode);
        return projectNode;
    }

    /**
     * Reads two rule sections, skipping names that PropertyRegistry does not know. In the second
     * section, an element with both attributes set gets setManualRule and then setOffRule; both
     * write the same map key, so OFF wins.
     */
    private static void applyRules(final ProjectNode projectNode, final Node node) {
        final Node offRules = node.getChild(STRINGS[8]);
        if (offRules != null) {
            for (final Node node2 : offRules.getChildren(STRINGS[71])) {
                final Category3 category = PropertyRegistry.findRule(node2.getText());
                if (category != null) {
                    projectNode.setOffRule(category);
                }
            }
        }
        final Node rules = node.getChild(STRINGS[25]);
        if (rules != null) {
            for (final Node element : rules.getChildren(STRINGS[71])) {
                // The rule name comes from an attribute, or from the element text when that
                // attribute is absent.
                String s = element.getAttr("");
                if (s == null) {
                    s = element.getText();
                }
                final Category3 category = PropertyRegistry.findRule(s);
                if (category == null) {
                    continue;
                }
                if (element.getBoolAttr(STRINGS[38], false)) {
                    projectNode.setManualRule(category);
                }
                if (element.getBoolAttr(STRINGS[30], false)) {
                    projectNode.setOffRule(category);
                }
            }
        }
    }

    /**
     * Creates a leaf whose children field is the shared sentinel.
     */
    public static ProjectNode createNode(final Session session) {
        return new ProjectNode(session);
    }

    /**
     * Creates a container with its own empty list, so hasOwnChildren is true from the start.
     */
    public static ProjectNode createEmptyNode(final Session session) {
        final ProjectNode projectNode = new ProjectNode(session);
        projectNode.children = new ArrayList<ProjectNode>();
        return projectNode;
    }

    /**
     * Looks for the first child under either of two names. A missing, empty or unknown group name
     * leaves the target the constructor set.
     */
    private void loadTargets(final Node node) {
        final Node child = node.findChild(new String[]{STRINGS[35], STRINGS[39]});
        if (child == null) {
            return;
        }
        final String text = child.getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        final Group group = this.context.findGroup(text);
        if (group != null) {
            this.setTarget(group);
        }
    }

    /**
     * Each listed group is looked up by name; unknown names and a group equal to the primary
     * target are ignored.
     */
    private void loadExtraTargets(final Node node) {
        final Node child = node.findChild(new String[]{STRINGS[4]});
        if (child == null) {
            return;
        }
        for (final Node node2 : child.getChildren(STRINGS[35])) {
            final String name = node2.getAttrOrDefault("", (String) null);
            if (name == null) {
                continue;
            }
            final Group group = this.context.findGroup(name);
            if (group != null) {
                this.addExtraTarget(group);
            }
        }
    }

    /**
     * Builds a fresh header list from two optional single elements plus a whole section. It then
     * replaces the current list through setAttributes, which silently drops the new list if
     * canModify refuses.
     */
    private void loadAttributes(final Node node) {
        final HeaderList headers = new HeaderList();
        final Node first = node.getChild(STRINGS[55]);
        if (first != null) {
            headers.add(STRINGS[15], STRINGS[36], first.getText());
        }
        final Node second = node.getChild(STRINGS[9]);
        if (second != null) {
            headers.add(STRINGS[72], STRINGS[34], second.getText());
        }
        headers.addAll(node.getChild(STRINGS[10]));
        this.setAttributes(headers);
    }

    private void loadTags(final Node node) {
        final Node child = node.getChild(STRINGS[48]);
        if (child == null) {
            return;
        }
        for (final Node node2 : child.getChildren(STRINGS[24])) {
            this.addTag(node2.getText());
        }
    }

    /**
     * Adds one flag named by the element's own attribute and one for each listed child; addFlag
     * skips null names.
     */
    private void loadIncludes(final Node node) {
        this.addFlag(node.getAttrOrDefault("", (String) null));
        final Node child = node.findChild(new String[]{STRINGS[32], STRINGS[22]});
        if (child == null) {
            return;
        }
        for (final Node node2 : child.getChildrenAny(new String[]{STRINGS[41], STRINGS[53]})) {
            this.addFlag(node2.getAttrOrDefault("", (String) null));
        }
    }

    /**
     * Normalizes the name, then finds or creates the item in the main store, so an unknown name
     * creates a new item. A match with the store's default item is logged as a warning but is
     * still set.
     */
    private void addFlag(final String s) {
        if (s == null) {
            return;
        }
        final String normalizeName = StoreFacade.getMainStore().normalizeName(s);
        Item2 column = StoreFacade.getMainStore().find(normalizeName);
        if (column == null) {
            column = StoreFacade.getMainStore().findOrCreate(normalizeName);
        }
        if (column.matches(StoreFacade.getMainStore().getDefault())) {
            MessageLog.logFormatted(LogLevel.WARNING, STRINGS[58], this.simpleName, normalizeName);
        }
        this.flags.setFlag(column);
    }

    /**
     * The note stays unchanged when the element is absent.
     */
    private void loadSourceFile(final Node node) {
        final Node child = node.getChild(STRINGS[59]);
        if (child != null) {
            this.note = child.getText();
        }
    }

    public void setOwner(final Collapsible owner) {
        this.owner = owner;
    }

    /**
     * Walks up to the root and returns the root's owner; the recursion depth equals the node's
     * depth.
     */
    public Collapsible getOwner() {
        if (this.parent == null) {
            return this.owner;
        }
        return this.parent.getOwner();
    }

    /**
     * In the educational edition every call targets the root module, whatever is passed. An
     * unchanged target returns before canModify, so no warning dialog appears. Otherwise the
     * change is logged, the session is marked dirty and all views refresh.
     */
    public void setTarget(Group target) {
        if (Edition.isEducational()) {
            target = this.context.getProjectFiles().getRootModule();
        }
        if (this.target == target) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.target = target;
        this.context.getSaveManager().logAssetLink(this, target);
        this.context.markDirty();
        this.context.refreshAll();
    }

    /**
     * Replaces a null target lazily with the root module, and in the educational edition rewrites
     * the field on each call. hasTarget reads the field directly, so it sees the defaulted value
     * only after a call here.
     */
    public Group getTarget() {
        if (this.target == null) {
            this.target = this.context.getProjectFiles().getRootModule();
        }
        if (Edition.isEducational()) {
            this.target = this.context.getProjectFiles().getRootModule();
        }
        return this.target;
    }

    /**
     * Stores the given list itself, so later edits to that list show through.
     */
    public void setAttributes(final HeaderList attributes) {
        if (!this.canModify()) {
            return;
        }
        this.attributes = attributes;
    }

    public HeaderList getAttributes() {
        return this.attributes;
    }

    /**
     * Compares null-safely and returns before canModify when the label is unchanged. The save
     * manager is called while the field still holds the old label. The display caches are then
     * cleared, so the next toString shows the new label.
     */
    public void setLabel(final String label) {
        if (label == null) {
            if (this.label == null) {
                return;
            }
        } else if (label.equals(this.label)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.context.getSaveManager().logAssetNote(this, label);
        this.label = label;
        this.invalidateDisplayCache();
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Null, empty and unchanged names are ignored. The node is unregistered while it still carries
     * the old name and registered again with the new one. The display caches are cleared,
     * including the qualified names of the subtree.
     */
    public void setSimpleName(final String simpleName) {
        if (simpleName == null || simpleName.isEmpty()) {
            return;
        }
        if (simpleName.equals(this.simpleName)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.registry.unregisterElement(this);
        this.context.getSaveManager().logAssetChanged(this, simpleName);
        this.simpleName = simpleName;
        this.registry.registerElement(this);
        this.invalidateDisplayCache();
    }

    /**
     * Sets the name without canModify, registry updates or logging; the display caches are still
     * cleared.
     */
    void restoreSimpleName(final String simpleName) {
        this.simpleName = simpleName;
        this.invalidateDisplayCache();
    }

    public String getSimpleName() {
        return this.simpleName;
    }

    /**
     * With b true the result is a table prefix followed by the preorder index, so index 3 gives
     * the prefix then 3. This needs assignIndices to have run; otherwise the index part is -1.
     * writeTo passes its own flag through.
     */
    public String getDisplayName(final boolean b) {
        if (b) {
            return STRINGS[29] + this.index;
        }
        return this.simpleName;
    }

    /**
     * Clears the cached name of this node and of its whole subtree, since each child's name is
     * built from its parent's.
     */
    private void invalidateQualifiedName() {
        this.qualifiedName = null;
        for (final ProjectNode projectNode : this.children) {
            projectNode.invalidateQualifiedName();
        }
    }

    /**
     * Builds the name from the parent's qualified name followed by this simple name. A root, or a
     * node whose parent's name is null or empty, gets just its simple name. The result stays
     * cached until invalidateQualifiedName.
     */
    public String getQualifiedName() {
        if (this.qualifiedName == null) {
            if (this.parent == null || this.parent.getQualifiedName() == null || this.parent.getQualifiedName().isEmpty()) {
                this.qualifiedName = this.simpleName;
                return this.qualifiedName;
            }
            this.qualifiedName = this.parent.getQualifiedName() + "" + this.simpleName;
        }
        return this.qualifiedName;
    }

    public String getShortDisplay() {
        if (this.shortDisplay == null) {
            this.computeDisplayNames();
        }
        return this.shortDisplay;
    }

    public String getLongDisplay() {
        if (this.longDisplay == null) {
            this.computeDisplayNames();
        }
        return this.longDisplay;
    }

    public String getFullDisplay() {
        if (this.fullDisplay == null) {
            this.computeDisplayNames();
        }
        return this.fullDisplay;
    }

    /**
     * An external node uses one format with the target's name for all three forms. Otherwise the
     * long form uses the simple name and label, the full form uses the qualified name and label,
     * and the short form is cut from the full one.
     */
    private void computeDisplayNames() {
        if (this.external) {
            this.shortDisplay = Messages2.format(STRINGS[16], this.target.getName());
            this.longDisplay = this.shortDisplay;
            this.fullDisplay = this.longDisplay;
            return;
        }
        this.longDisplay = Messages2.format(STRINGS[45], this.simpleName, this.label);
        this.fullDisplay = Messages2.format(STRINGS[13], this.getQualifiedName(), this.label);
        // If formatting yields null the short form stays null too, so the getters recompute on
        // every call.
        if (this.fullDisplay == null) {
            return;
        }
        // short form: the full form cut after the first ']'
        final int index = this.fullDisplay.indexOf(93);
        // Example: a full form of "[x] y" gives "[x]". Without any ']', indexOf returns -1 and
        // substring(0, 0) makes the short form empty.
        this.shortDisplay = this.fullDisplay.substring(0, index + 1);
    }

    /**
     * Clears only this node's three display strings, plus the qualified names down the subtree.
     */
    private void invalidateDisplayCache() {
        this.shortDisplay = null;
        this.longDisplay = null;
        this.fullDisplay = null;
        this.invalidateQualifiedName();
    }

    @Override
    public String toString() {
        return this.getLongDisplay();
    }

    /**
     * Inserts or moves a child to position n. The child is taken out of its old parent's list
     * directly, without the unregister and log that detach does. A negative n counts from the end
     * as size+1+n: -1 appends, and with 3 children -2 inserts at 2, before the last. An index
     * outside the list throws, the exception is caught and the child is appended. Inserting turns
     * a leaf into a container.
     */
    public void insertChild(final int n, final ProjectNode projectNode) {
        if (projectNode == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        // When the child moves within the same parent, the removal happens first, so n applies to
        // the shortened list.
        if (projectNode.parent != null) {
            projectNode.parent.children.remove(projectNode);
        }
        projectNode.parent = this;
        if (this.children == ProjectNode.EMPTY_CHILDREN) {
            this.children = new ArrayList<>();
        }
        try {
            int index = n;
            // negative positions count from the end
            if (n < 0) {
                index = this.children.size() + 1 + n;
            }
            this.children.add(index, projectNode);
        } catch (Exception ex) {
            this.children.add(projectNode);
        }
        // After placement the move is logged, the sort backup is dropped, the child's qualified
        // names and flag state are invalidated, and the child is registered.
        this.context.getSaveManager().logAssetOwner(projectNode);
        this.sortBackup = null;
        projectNode.invalidateQualifiedName();
        projectNode.getFlags().invalidate();
        this.registry.registerElement(projectNode);
    }

    public void addChild(final ProjectNode projectNode) {
        this.insertChild(-1, projectNode);
    }

    /**
     * Unlinks this node from registry, owner and parent, and logs the removal. Descendants stay
     * attached to it. The parent's sort backup is dropped because its child count changed.
     */
    public void detach() {
        if (!this.canModify()) {
            return;
        }
        this.registry.unregisterElement(this);
        this.context.getSaveManager().logAssetRemoved(this);
        if (this.owner != null) {
            this.owner.getItems().remove(this);
        }
        if (this.parent != null) {
            this.parent.children.remove(this);
            this.parent.sortBackup = null;
        }
        this.parent = null;
        this.invalidateQualifiedName();
    }

    /**
     * Deletes the subtree depth first: each node is unregistered, its sort backup dropped, and the
     * node passed to the session timers' removeNode. Unlike detach, it does not take the node out
     * of its parent's list or its owner.
     */
    public void delete() {
        if (!this.canModify()) {
            return;
        }
        this.deleteChildren();
        this.registry.unregisterElement(this);
        this.sortBackup = null;
        this.context.getTimers().removeNode(this);
    }

    /**
     * Iterates over a copy, so changes to this list during a child's deletion cannot break the
     * loop.
     */
    private void deleteChildren() {
        if (this.children.isEmpty()) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        for (final ProjectNode child : new ArrayList<ProjectNode>(this.children)) {
            child.delete();
        }
    }

    /**
     * Counts the edges up to the root: a root is 0 and its children are 1.
     */
    public int getDepth() {
        if (this.parent == null) {
            return 0;
        }
        return 1 + this.parent.getDepth();
    }

    /**
     * Identity test against the sentinel, so an owned but empty list still counts as a container.
     */
    public boolean hasOwnChildren() {
        return this.children != ProjectNode.EMPTY_CHILDREN;
    }

    /**
     * Making a leaf into a container first clears every registry value through setValue, each
     * subject to canModify, and then gives it a new list. A container becomes a leaf only when it
     * has no children; otherwise the call is ignored.
     */
    public void setHasChildren(final boolean b) {
        if (this.hasOwnChildren() == b) {
            return;
        }
        if (b) {
            for (final ResourceKey key : Registry.getEntries()) {
                this.setValue(key, (Constraint) null);
            }
            this.children = new ArrayList<ProjectNode>();
            this.context.refreshAll();
            return;
        }
        if (!this.children.isEmpty()) {
            return;
        }
        this.children = ProjectNode.EMPTY_CHILDREN;
        this.context.refreshAll();
    }

    public List<ProjectNode> getChildren() {
        return this.children;
    }

    /**
     * Numbers nodes in preorder: each node takes the current list size as its index before its
     * children are added. Example: the root gets 0, its first child 1, that child's children 2 and
     * up, then the root's second child.
     */
    void assignIndices(final List<ProjectNode> list) {
        this.index = list.size();
        list.add(this);
        for (final ProjectNode child : this.children) {
            child.assignIndices(list);
        }
    }

    /**
     * Writes this node with its whole subtree nested inside. With b true, the label text, note and
     * header attributes are left out and names become index-based, so assignIndices must run
     * first. The root must have an owner, because getOwner().toLabel is called for every node.
     */
    void writeTo(final StreamingXmlWriter streamingXmlWriter, final boolean b) {
        streamingXmlWriter.startElement(STRINGS[40]);
        streamingXmlWriter.writeAttribute(STRINGS[3], this.getId());
        if (this.hasOwnChildren()) {
            streamingXmlWriter.writeAttribute(STRINGS[19], true);
        }
        streamingXmlWriter.writeAttribute(STRINGS[43], this.getOwner().toLabel(b));
        streamingXmlWriter.writeAttribute("", this.getDisplayName(b));
        if (this.isCollapsed()) {
            streamingXmlWriter.writeAttribute(STRINGS[57], true);
        }
        // The excluded, inactive and locked states are written only when set, each as an attribute
        // with value false.
        if (this.isExcluded()) {
            streamingXmlWriter.writeAttribute(STRINGS[37], false);
        }
        if (this.isInactive()) {
            streamingXmlWriter.writeAttribute(STRINGS[60], false);
        }
        if (this.isLocked()) {
            streamingXmlWriter.writeAttribute(STRINGS[18], false);
        }
        if (this.getLinkInfo() != null) {
            streamingXmlWriter.writeAttribute(STRINGS[1], this.getLinkInfo().getDisplayName(b));
        }
        if (!b) {
            if (this.label != null && !this.label.isEmpty()) {
                streamingXmlWriter.writeText(this.label);
            }
            streamingXmlWriter.writeValue(STRINGS[6], this.note);
        }
        this.dependencyLinks.writeXml(streamingXmlWriter, b);
        this.writeTags(streamingXmlWriter);
        this.flags.writeTo(streamingXmlWriter);
        this.writeRules(streamingXmlWriter);
        if (!b && this.attributes != null) {
            this.attributes.write(streamingXmlWriter);
        }
        // Children are written before the target element, so in the output the child elements
        // precede it.
        for (final ProjectNode child : this.children) {
            child.writeTo(streamingXmlWriter, b);
        }
        streamingXmlWriter.writeElement(STRINGS[0], this.getTarget().getDisplayName(b));
        if (this.extraTargets != null && !this.extraTargets.isEmpty()) {
            this.writeTargets(streamingXmlWriter, b);
        }
        this.writeStringMap(streamingXmlWriter);
        streamingXmlWriter.endElementChecked(STRINGS[5]);
    }

    /**
     * Writes one element per key of one attribute-map section, skipping entries whose value is
     * null or empty.
     */
    private void writeStringMap(final StreamingXmlWriter streamingXmlWriter) {
        final Map<String, String> map = this.getAttributeMap().get(STRINGS[17]);
        if (map.isEmpty()) {
            return;
        }
        for (final String s : map.keySet()) {
            final String s2 = map.get(s);
            if (s2 == null || s2.isEmpty()) {
                continue;
            }
            streamingXmlWriter.startElement(STRINGS[7]);
            streamingXmlWriter.writeAttribute(STRINGS[11], s);
            streamingXmlWriter.writeText(s2);
            streamingXmlWriter.endElementChecked(STRINGS[44]);
        }
    }

    /**
     * Writes nothing when the plugin host is disabled or no mode is stored. The first section
     * lists labels of OFF rules. The second has an element for every rule that is not ON, marked
     * manual or off, so an OFF rule appears in both sections.
     */
    private void writeRules(final StreamingXmlWriter streamingXmlWriter) {
        if (this.context.getPluginHost().isDisabled()) {
            return;
        }
        if (this.ruleModes.isEmpty()) {
            return;
        }
        streamingXmlWriter.startElement(STRINGS[68]);
        for (final Category3 category3 : this.ruleModes.keySet()) {
            if (this.isOffRule(category3)) {
                streamingXmlWriter.writeElement(STRINGS[14], category3.getLabel());
            }
        }
        streamingXmlWriter.endElement();
        streamingXmlWriter.startElement(STRINGS[69]);
        for (final Category3 category4 : this.ruleModes.keySet()) {
            final RuleMode ruleMode = this.ruleModes.get(category4);
            if (ruleMode == RuleMode.ON) {
                continue;
            }
            streamingXmlWriter.startElement(STRINGS[71]);
            streamingXmlWriter.writeAttribute("", category4.getLabel());
            if (ruleMode == RuleMode.MANUAL) {
                streamingXmlWriter.writeAttribute(STRINGS[27], true);
            }
            if (ruleMode == RuleMode.OFF) {
                streamingXmlWriter.writeAttribute(STRINGS[30], true);
            }
            streamingXmlWriter.endElement();
        }
        streamingXmlWriter.endElement();
    }

    private void writeTargets(final StreamingXmlWriter streamingXmlWriter, final boolean b) {
        streamingXmlWriter.startElement(STRINGS[26]);
        for (final Group group : this.extraTargets) {
            streamingXmlWriter.startElement(STRINGS[35]);
            streamingXmlWriter.writeAttribute("", group.getDisplayName(b));
            streamingXmlWriter.endElement();
        }
        streamingXmlWriter.endElement();
    }

    /**
     * Tags are held in a TreeSet, so they are written in sorted order.
     */
    private void writeTags(final StreamingXmlWriter streamingXmlWriter) {
        if (this.tags == null || this.tags.isEmpty()) {
            return;
        }
        streamingXmlWriter.startElement(STRINGS[56]);
        for (final String tag : this.tags) {
            streamingXmlWriter.writeElement(STRINGS[23], tag);
        }
        streamingXmlWriter.endElement();
    }

    /**
     * Adds active, visible nodes to list and computes their weights on first use. A node whose map
     * stays empty after computing recomputes it on each call.
     */
    void collectSelected(final List<ProjectNode> list) {
        if (this.isInactive() || !this.isVisible()) {
            return;
        }
        list.add(this);
        if (this.dependencyWeights.isEmpty()) {
            this.computeDependencyWeights();
        }
    }

    /**
     * Spreads link weights out from this node, then filters them against the cycle sets.
     * getUpstream is called first because it fills both cycleExcluded and cycleIncluded, which the
     * filter reads. The stack starts with this node, so a path that returns to it is reported as a
     * loop.
     */
    private void computeDependencyWeights() {
        this.getUpstream();
        final Stack<ProjectNode> stack = new Stack<ProjectNode>();
        stack.push(this);
        for (final Map.Entry<ProjectNode, Connector> entry : this.getOutgoingLinks().entrySet()) {
            final ProjectNode projectNode = entry.getKey();
            if (projectNode.isInactive()) {
                continue;
            }
            final Connector strength = entry.getValue();
            if (strength != null) {
                projectNode.propagate(strength, null, stack, this.dependencyWeights);
            }
        }
        // Nodes outside the upstream set are removed. Nodes outside the downstream set have their
        // weight scaled with the default key and 0. Removal runs after putAll, so a node outside
        // both sets ends up removed.
        final ArrayList<ProjectNode> list = new ArrayList<ProjectNode>();
        final HashMap<ProjectNode, Weight> hashMap = new HashMap<ProjectNode, Weight>();
        final ResourceKey defaultKey = Registry.getDefaultEntry();
        for (final Map.Entry<ProjectNode, Weight> entry2 : this.dependencyWeights.entrySet()) {
            final ProjectNode key = entry2.getKey();
            if (!this.cycleExcluded.contains(key)) {
                list.add(key);
            }
            if (!this.cycleIncluded.contains(key)) {
                hashMap.put(key, entry2.getValue().scale(defaultKey, defaultKey, 0));
            }
        }
        this.dependencyWeights.putAll(hashMap);
        for (final ProjectNode projectNode : list) {
            this.dependencyWeights.remove(projectNode);
        }
    }

    /**
     * Inactive nodes are never visible; otherwise the live table decides, memberState in the plus
     * edition and classState's hasAnySet elsewhere.
     */
    public boolean isVisible() {
        if (this.isInactive()) {
            return false;
        }
        if (Edition.isPlus()) {
            return this.memberState.isVisible();
        }
        return this.classState.hasAnySet();
    }

    public boolean isWritable() {
        if (this.isInactive()) {
            return false;
        }
        if (Edition.isPlus()) {
            return this.memberState.isWritable();
        }
        return this.classState.hasAnyResult();
    }

    /**
     * Accumulates weights into map depth first. A container passes the call unchanged to each
     * child, so weight lands only on leaves. A leaf combines the connector strength with the
     * weight carried so far, merges the result into any entry it already has, and recurses along
     * active links. Example: A to B with w1, then B to C with w2, gives C w2 combined with w1.
     */
    private void propagate(final Connector connector, final Weight weight, final Stack<ProjectNode> stack, final Map<ProjectNode, Weight> map) {
        if (connector == null) {
            return;
        }
        // Reaching a node that is already on the stack means a loop; the loop segment is logged
        // and this branch stops.
        if (stack.contains(this)) {
            MessageLog.logStack(stack.subList(stack.indexOf(this), stack.size()));
            return;
        }
        if (this.hasOwnChildren()) {
            for (final ProjectNode child : this.getChildren()) {
                child.propagate(connector, weight, stack, map);
            }
            return;
        }
        // Containers are never pushed, so only leaves count toward loop detection.
        stack.push(this);
        Weight strength = connector.getStrength();
        if (weight != null) {
            strength = strength.combine(weight);
        }
        // An empty combined strength ends the walk at this leaf, with nothing recorded.
        if (!strength.isEmpty()) {
            final Weight weight2 = map.get(this);
            if (weight2 == null) {
                map.put(this, strength);
            } else {
                map.put(this, weight2.merge(strength));
            }
            for (final Map.Entry<ProjectNode, Connector> entry : this.getOutgoingLinks().entrySet()) {
                final ProjectNode projectNode = entry.getKey();
                if (projectNode.isInactive()) {
                    continue;
                }
                final Connector strength2 = entry.getValue();
                if (strength2 != null) {
                    projectNode.propagate(strength2, strength, stack, map);
                }
            }
        }
        stack.pop();
    }

    /**
     * Links live in the session's timers store, keyed by node, not in the node itself.
     */
    public Map<ProjectNode, Connector> getIncomingLinks() {
        return this.context.getTimers().getIncomingLinks(this);
    }

    public Map<ProjectNode, Connector> getOutgoingLinks() {
        return this.context.getTimers().getOutgoingLinks(this);
    }

    /**
     * A connector whose source is another node is rejected with an error log, and a self-link is
     * ignored.
     */
    public void setLink(final Connector connector) {
        if (connector.getSource() != this) {
            MessageLog.logLine(LogLevel.ERROR, STRINGS[74]);
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (connector.getTarget() == this) {
            return;
        }
        this.context.getTimers().addLink(connector);
    }

    /**
     * A null connector removes the link; otherwise a copy with this node as source and projectNode
     * as target is stored.
     */
    public void link(final ProjectNode projectNode, final Connector connector) {
        if (connector == null) {
            this.unlink(projectNode);
            return;
        }
        this.setLink(new Connector(this, projectNode, connector));
    }

    public void unlink(final ProjectNode projectNode) {
        if (!this.canModify()) {
            return;
        }
        this.context.getTimers().removeLink(this, projectNode);
    }

    public Connector getLink(final ProjectNode projectNode) {
        return this.context.getTimers().getLink(this, projectNode);
    }

    /**
     * Both getters share computeRelations, which fills callers, callees and reachableFlags
     * together.
     */
    public Set<ProjectNode> getCallers() {
        if (this.callers == null) {
            this.computeRelations();
        }
        return this.callers;
    }

    public Set<ProjectNode> getCallees() {
        if (this.callees == null) {
            this.computeRelations();
        }
        return this.callees;
    }

    /**
     * Scans every registered element. An active node whose upstream set contains this one is a
     * caller; one whose downstream set contains it is a callee. This triggers each node's
     * cycle-set computation, so the cost grows with the number of elements. An inactive node gets
     * empty sets and no flags.
     */
    private void computeRelations() {
        this.callers = new HashSet<ProjectNode>();
        this.callees = new HashSet<ProjectNode>();
        this.reachableFlags.clear();
        if (this.isInactive()) {
            return;
        }
        for (final ProjectNode projectNode : this.registry.getElements()) {
            if (projectNode.isInactive()) {
                continue;
            }
            if (projectNode.getUpstream().contains(this)) {
                this.callers.add(projectNode);
            }
            if (projectNode.getDownstream().contains(this)) {
                this.callees.add(projectNode);
            }
        }
        // Gathers this node's flag items and those of its callers, for use by matchesBits.
        this.reachableFlags.addAll(this.getFlags().getColumns());
        for (final ProjectNode projectNode2 : this.callers) {
            this.reachableFlags.addAll(projectNode2.getFlags().getColumns());
        }
    }

    public Set<ProjectNode> getUpstream() {
        if (this.cycleExcluded == null) {
            this.computeCycleSets();
        }
        return this.cycleExcluded;
    }

    public Set<ProjectNode> getDownstream() {
        if (this.cycleIncluded == null) {
            this.computeCycleSets();
        }
        return this.cycleIncluded;
    }

    /**
     * An inactive node gets two empty sets. The downstream set is built only when the pruned
     * upstream set is non-empty. Any exception is logged, and whatever was collected so far stays
     * cached.
     */
    private void computeCycleSets() {
        try {
            this.cycleExcluded = new HashSet<ProjectNode>();
            this.cycleIncluded = new HashSet<ProjectNode>();
            if (!this.isActive()) {
                return;
            }
            collectUpstream(this.cycleExcluded, this);
            pruneLeaves(this.cycleExcluded);
            if (this.cycleExcluded.isEmpty()) {
                return;
            }
            collectCycle(this.cycleIncluded, this, new Stack<ProjectNode>());
            pruneLeaves(this.cycleIncluded);
        }
        catch (Exception ex) {
            Log.logThrowable(ex);
        }
    }

    /**
     * A container adds each active child and recurses into it. A leaf follows its outgoing links;
     * set.add returning false stops revisits and so ends loops, and a new target recurses further
     * only when hasExternalLink holds for it.
     */
    private static void collectUpstream(final Set<ProjectNode> set, final ProjectNode projectNode) {
        if (projectNode.hasOwnChildren()) {
            for (final ProjectNode projectNode2 : projectNode.getChildren()) {
                if (!projectNode2.isActive()) {
                    continue;
                }
                set.add(projectNode2);
                collectUpstream(set, projectNode2);
            }
            return;
        }
        for (final ProjectNode projectNode3 : projectNode.getOutgoingLinks().keySet()) {
            if (projectNode3.isActive() && set.add(projectNode3) && hasExternalLink(projectNode3)) {
                collectUpstream(set, projectNode3);
            }
        }
    }

    /**
     * Returns false when there are no links, or when every link goes to an external node whose
     * target matches this node's target. It returns true as soon as one link breaks that pattern.
     */
    private static boolean hasExternalLink(final ProjectNode projectNode) {
        if (projectNode.getOutgoingLinks().isEmpty()) {
            return false;
        }
        for (final ProjectNode projectNode2 : projectNode.getOutgoingLinks().keySet()) {
            if (!projectNode2.isExternal() || projectNode.getTarget() != projectNode2.target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips nodes already on the current path so that loops end. Root-flagged nodes go to the
     * intersecting form; all others go to the union form.
     */
    private static void collectCycle(final Set<ProjectNode> set, final ProjectNode projectNode, final Stack<ProjectNode> stack) {
        if (stack.contains(projectNode)) {
            return;
        }
        stack.push(projectNode);
        if (projectNode.hasRootFlag()) {
            collectCycleTargets(set, projectNode, stack);
        }
        else {
            collectCycleLeaves(set, projectNode, stack);
        }
        stack.pop();
    }

    /**
     * Union form. A container adds its active, included children and recurses into each. A leaf
     * adds each active, included link target, and recurses only for newly added targets that pass
     * hasExternalLink.
     */
    private static void collectCycleLeaves(final Set<ProjectNode> set, final ProjectNode projectNode, final Stack<ProjectNode> stack) {
        if (projectNode.hasOwnChildren()) {
            for (final ProjectNode projectNode2 : projectNode.getChildren()) {
                if (projectNode2.isInactive() || projectNode2.isExcluded()) {
                    continue;
                }
                set.add(projectNode2);
                collectCycle(set, projectNode2, stack);
            }
            return;
        }
        final HashSet<ProjectNode> set2 = new HashSet<ProjectNode>();
        for (final ProjectNode projectNode3 : projectNode.getOutgoingLinks().keySet()) {
            if (!projectNode3.isActive() || !projectNode3.isIncluded()) {
                continue;
            }
            set2.add(projectNode3);
        }
        if (set2.isEmpty()) {
            return;
        }
        for (final ProjectNode projectNode4 : set2) {
            if (projectNode4.isInactive() || projectNode4.isExcluded()) {
                continue;
            }
            if (!set.add(projectNode4)) {
                continue;
            }
            if (!hasExternalLink(projectNode4)) {
                continue;
            }
            collectCycle(set, projectNode4, stack);
        }
    }

    /**
     * Intersection form, used for root-flagged nodes. External targets are expanded straight into
     * set by collectCycleLeaves. Each other target gets its own set, holding itself plus what it
     * reaches. Example: targets X and Y that reach {X, P, Q} and {Y, Q} add only Q. Containers
     * behave as in the union form.
     */
    private static void collectCycleTargets(final Set<ProjectNode> set, final ProjectNode projectNode, final Stack<ProjectNode> stack) {
        if (projectNode.hasOwnChildren()) {
            for (final ProjectNode projectNode2 : projectNode.getChildren()) {
                if (projectNode2.isInactive() || projectNode2.isExcluded()) {
                    continue;
                }
                set.add(projectNode2);
                collectCycle(set, projectNode2, stack);
            }
            return;
        }
        final HashSet<ProjectNode> set2 = new HashSet<ProjectNode>();
        for (final ProjectNode projectNode3 : projectNode.getOutgoingLinks().keySet()) {
            if (!projectNode3.isActive() || !projectNode3.isIncluded()) {
                continue;
            }
            set2.add(projectNode3);
        }
        if (set2.isEmpty()) {
            return;
        }
        // only nodes reached through every non-external link are kept
        Set<ProjectNode> set3 = null;
        for (final ProjectNode linkTarget : set2) {
            if (linkTarget.isInactive() || linkTarget.isExcluded()) {
                continue;
            }
            if (linkTarget.isExternal()) {
                collectCycleLeaves(set, linkTarget, stack);
            }
            else {
                final HashSet<ProjectNode> set4 = new HashSet<ProjectNode>();
                if (set4.add(linkTarget) && hasExternalLink(linkTarget)) {
                    collectCycle(set4, linkTarget, stack);
                }
                if (set3 == null) {
                    set3 = set4;
                }
                else {
                    set3.retainAll(set4);
                }
            }
        }
        if (set3 != null) {
            set.addAll(set3);
        }
    }

    /**
     * Keeps only non-external leaves. Containers and external nodes are gathered first and then
     * removed in one step, so the set is not changed while it is iterated.
     */
    private static void pruneLeaves(final Set<ProjectNode> set) {
        if (set == null || set.isEmpty()) {
            return;
        }
        final ArrayList<ProjectNode> list = new ArrayList<ProjectNode>();
        for (final ProjectNode projectNode : set) {
            if (!projectNode.hasOwnChildren() && !projectNode.isExternal()) {
                continue;
            }
            list.add(projectNode);
        }
        set.removeAll(list);
    }

    private boolean hasRootFlag() {
        return this.flags.hasFlag(Item2.ROOT);
    }

    /**
     * The plus edition returns a fixed message; otherwise the class table's level description is
     * returned.
     */
    public String getPath() {
        if (Edition.isPlus()) {
            return Messages2.getMessage(STRINGS[46]);
        }
        return this.classState.describeLevel();
    }

    /**
     * Refreshes the registry's elements before reading the live table's bits.
     */
    public BitSet getBitSet() {
        this.registry.refreshElements();
        if (Edition.isPlus()) {
            return this.memberState.getBitSet();
        }
        return this.classState.getDirtyBits();
    }

    /**
     * Writes to classState in every edition, subject to canModify.
     */
    public void setValue(final ResourceKey key, final Constraint constraint) {
        if (!this.canModify()) {
            return;
        }
        this.classState.setValue(key, constraint);
    }

    public void setStyleValue(final ResourceKey key, final Value value) {
        if (!this.canModify()) {
            return;
        }
        // Wraps a bare value in a Constraint with no further parts.
        this.classState.setValue(key, new Constraint(this.context, value, null, null));
    }

    /**
     * Member writes go to memberState in every edition, subject to canModify.
     */
    public void setMember(final Item3 item, final Constraint constraint) {
        if (!this.canModify()) {
            return;
        }
        this.memberState.setMember(item, constraint);
    }

    public void setMemberIndex(final Item3 item, final int n) {
        if (!this.canModify()) {
            return;
        }
        this.memberState.setMemberIndex(item, n);
    }

    /**
     * Inactive nodes and null keys read as UNSET, so callers need no null check.
     */
    public Constraint getValue2(final ResourceKey key) {
        if (this.isInactive()) {
            return Constraint.UNSET;
        }
        if (key == null) {
            return Constraint.UNSET;
        }
        return this.classState.getValue(key);
    }

    /**
     * An inactive node reports null but keeps its stored constraints, which reappear once it is
     * active again.
     */
    public Constraint getAspectConstraint(final Aspect aspect) {
        if (this.isInactive() || aspect == null) {
            return null;
        }
        return this.aspectConstraints.get(aspect);
    }

    public void setAspectConstraint(final Aspect aspect, final Constraint constraint) {
        if (!this.canModify() || aspect == null) {
            return;
        }
        // A null constraint removes the entry rather than storing null.
        if (constraint == null) {
            this.aspectConstraints.remove(aspect);
        } else {
            this.aspectConstraints.put(aspect, constraint);
        }
    }

    public Category getCategory() {
        return this.category;
    }

    public void setCategory(final Category category) {
        this.category = category;
    }

    /**
     * Same guards as getValue2, but returns the table's result, with Value.EMPTY as the blank.
     */
    public Value getRawValue(final ResourceKey key) {
        if (this.isInactive()) {
            return Value.EMPTY;
        }
        if (key == null) {
            return Value.EMPTY;
        }
        return this.classState.getResult(key);
    }

    void writeStyle(final StreamingXmlWriter streamingXmlWriter, final boolean b) {
        this.classState.writeTo(streamingXmlWriter, b);
    }

    public void removeMember(final Item3 item) {
        if (!this.canModify()) {
            return;
        }
        this.memberState.removeMember(item);
    }

    /**
     * setMemberRaw and putMember write without consulting canModify, unlike setMember.
     */
    public void setMemberRaw(final Item3 item, final Value value) {
        this.putMember(item, new Constraint(this.context, value, null, null));
    }

    public void putMember(final Item3 item, final Constraint constraint) {
        this.memberState.setMember(item, constraint);
    }

    public Constraint getMemberValue(final Item3 item) {
        if (this.isInactive()) {
            return null;
        }
        return this.memberState.getMemberValue(item);
    }

    /**
     * Looks a member up by its index; a null item reads as UNSET.
     */
    public Constraint getMemberOrDefault(final Item3 item) {
        if (item == null) {
            return Constraint.UNSET;
        }
        return this.getIndexedValue(item.getIndex());
    }

    public Constraint getIndexedValue(final int n) {
        if (this.isInactive()) {
            return Constraint.UNSET;
        }
        return this.memberState.getIndexed(n);
    }

    /**
     * Passes the index as a double to the scaled lookup. Unlike getScaledValue, it does not check
     * for an inactive node.
     */
    public Value getMemberRaw(final Item3 item) {
        if (item == null) {
            return Value.EMPTY;
        }
        return this.memberState.getScaled((double) item.getIndex());
    }

    public Value getScaledValue(final double n) {
        if (this.isInactive()) {
            return Value.EMPTY;
        }
        return this.memberState.getScaled(n);
    }

    public Value getDefaultValue() {
        if (this.isInactive()) {
            return Value.EMPTY;
        }
        return this.memberState.getDefault();
    }

    void writeMembers(final StreamingXmlWriter streamingXmlWriter, final boolean b) {
        this.memberState.writeTo(streamingXmlWriter, b);
    }

    /**
     * Null input and an equal set both return before canModify; otherwise the whole tag set is
     * replaced.
     */
    public void setDependencies(final Set<Tag> set) {
        if (set == null) {
            return;
        }
        if (this.dependencyLinks.getTags().equals(set)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.dependencyLinks.clear();
        this.dependencyLinks.addAll(set);
    }

    /**
     * Null and duplicate tags return before canModify, so they never trigger its warning.
     */
    public void addDependency(final Tag tag) {
        if (tag == null) {
            return;
        }
        if (this.getDependencyLinks().contains(tag)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.dependencyLinks.add(tag);
    }

    public void addAllDependencies(final Set<Tag> set) {
        if (!this.canModify()) {
            return;
        }
        this.dependencyLinks.addAll(set);
    }

    public boolean hasDependency(final Tag tag) {
        return this.dependencyLinks.contains(tag);
    }

    public TagSet2 getDependencyLinks() {
        return this.dependencyLinks;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Keeps copies made with the PropertyOverride copy constructor, so later edits to the live
     * override objects do not alter the saved set.
     */
    public void saveOverrides() {
        this.savedOverrides.clear();
        for (final Map.Entry<Person, PropertyOverride> entry : this.propertyOverrides.entrySet()) {
            final Person key = entry.getKey();
            final PropertyOverride value = entry.getValue();
            this.savedOverrides.put(key, new PropertyOverride(value));
        }
    }

    /**
     * Puts the saved instances themselves back rather than fresh copies, so from then on the live
     * and saved maps share the same override objects.
     */
    public void restoreOverrides() {
        this.propertyOverrides.clear();
        this.propertyOverrides.putAll(this.savedOverrides);
    }

    public PropertyOverride getOverride(final Person person) {
        if (this.isInactive()) {
            return null;
        }
        return this.propertyOverrides.get(person);
    }

    /**
     * Walks from person up through its parents and returns the first override assumption found, or
     * null if none. Example: if the person's own override has only a rating and its parent's
     * override has assumption A, A is returned.
     */
    public Item3 findValue(Person person) {
        while (person != null) {
            final PropertyOverride value = this.propertyOverrides.get(person);
            if (value != null && value.getAssumption() != null) {
                return value.getAssumption();
            }
            person = person.getParent();
        }
        return null;
    }

    /**
     * Same walk for the rating, which may come from a different level than findValue's result; ANY
     * when no level sets one.
     */
    public RatingLevel findMode(Person person) {
        while (person != null) {
            final PropertyOverride value = this.propertyOverrides.get(person);
            if (value != null && value.getRating() != null) {
                return value.getRating();
            }
            person = person.getParent();
        }
        return RatingLevel.ANY;
    }

    /**
     * Stores the override under its own scope, replacing any earlier entry for that scope.
     */
    public void setOverride(final PropertyOverride value) {
        if (value == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.propertyOverrides.put(value.scope, value);
    }

    public void removeOverride(final Person key) {
        if (!this.canModify()) {
            return;
        }
        this.propertyOverrides.remove(key);
    }

    void writeOverrides(final StreamingXmlWriter streamingXmlWriter, final boolean b) {
        for (final PropertyOverride value : this.propertyOverrides.values()) {
            if (value != null) {
                value.writeTo(streamingXmlWriter, b);
            }
        }
    }

    /**
     * For a node directly under a root, returns the root's owner; deeper nodes return their
     * parent. It must not be called on a root, because parent is dereferenced.
     */
    public Object getOwnerKey() {
        if (this.parent.parent == null) {
            return this.parent.owner;
        }
        return this.parent;
    }

    public String getSourceFile() {
        return this.note;
    }

    /**
     * An empty string is stored as null, so getSourceFile returns either null or non-empty text.
     */
    public void setSourceFile(final String note) {
        if (!this.canModify()) {
            return;
        }
        this.note = note;
        if (note == null || note.isEmpty()) {
            this.note = null;
        }
    }

    public void resetState() {
        this.memberState.resetState();
    }

    public ProjectNode getParent() {
        return this.parent;
    }

    public Filter getFlags() {
        return this.flags;
    }

    public Annotation resolveAnnotation(final ColumnNames treeNode6) {
        return this.target.resolve(treeNode6);
    }

    public Attribute resolveAttribute(final Item2 item2) {
        return this.target.resolve(item2);
    }

    /**
     * Inactive nodes report no tags, though the set is kept.
     */
    public boolean hasTags() {
        if (this.isInactive()) {
            return false;
        }
        return this.tags != null && !this.tags.isEmpty();
    }

    /**
     * Creates a sorted set on first use; the set ignores duplicates.
     */
    public void addTag(final String s) {
        if (!this.canModify()) {
            return;
        }
        if (this.tags == null) {
            this.tags = new TreeSet<String>();
        }
        this.tags.add(s);
    }

    public Set<String> getTags() {
        if (this.isInactive()) {
            return null;
        }
        return this.tags;
    }

    /**
     * An inactive node always reads as collapsed, whatever its flag.
     */
    public boolean isCollapsed() {
        if (this.isInactive()) {
            return true;
        }
        return this.getFlags().hasFlag(ProjectNode.FLAG_COLLAPSED);
    }

    public boolean isExpanded() {
        return !this.isCollapsed();
    }

    /**
     * Applies to every descendant. Each level repeats the cache clear, the dirty mark and the view
     * clear, so the cost grows with subtree size.
     */
    public void setCollapsed(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().setFlag(ProjectNode.FLAG_COLLAPSED);
        }
        else {
            this.getFlags().clearFlag(ProjectNode.FLAG_COLLAPSED);
        }
        if (this.hasOwnChildren()) {
            for (final ProjectNode projectNode : this.children) {
                projectNode.setCollapsed(b);
            }
        }
        this.invalidateDisplayCache();
        this.context.markDirty();
        this.context.clearViews();
    }

    public boolean isExcluded() {
        return this.getFlags().hasFlag(ProjectNode.FLAG_EXCLUDED);
    }

    public boolean isIncluded() {
        return !this.isExcluded();
    }

    /**
     * Same recursion as setCollapsed, but it refreshes all views instead of clearing them.
     */
    public void setIncluded(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().clearFlag(ProjectNode.FLAG_EXCLUDED);
        }
        else {
            this.getFlags().setFlag(ProjectNode.FLAG_EXCLUDED);
        }
        if (this.hasOwnChildren()) {
            for (final ProjectNode projectNode : this.children) {
                projectNode.setIncluded(b);
            }
        }
        this.invalidateDisplayCache();
        this.context.markDirty();
        this.context.refreshAll();
    }

    public boolean isActive() {
        return !this.isInactive();
    }

    public boolean isInactive() {
        return this.getFlags().hasFlag(ProjectNode.FLAG_INACTIVE);
    }

    /**
     * Activating or deactivating a container does the same to every descendant, overwriting each
     * child's own inactive flag.
     */
    public void setActive(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().clearFlag(ProjectNode.FLAG_INACTIVE);
        }
        else {
            this.getFlags().setFlag(ProjectNode.FLAG_INACTIVE);
        }
        if (this.hasOwnChildren()) {
            for (final ProjectNode projectNode : this.children) {
                projectNode.setActive(b);
            }
        }
        this.invalidateDisplayCache();
        this.context.markDirty();
        this.context.refreshAll();
    }

    public boolean isUnlocked() {
        return !this.isLocked();
    }

    /**
     * An inactive node always reads as locked.
     */
    public boolean isLocked() {
        if (this.isInactive()) {
            return true;
        }
        return this.getFlags().hasFlag(ProjectNode.FLAG_LOCKED);
    }

    /**
     * Unlike the other flag setters, it does not consult canModify and neither marks the session
     * dirty nor refreshes views.
     */
    public void setUnlocked(final boolean b) {
        if (b) {
            this.getFlags().clearFlag(ProjectNode.FLAG_LOCKED);
        }
        else {
            this.getFlags().setFlag(ProjectNode.FLAG_LOCKED);
        }
        if (this.hasOwnChildren()) {
            for (final ProjectNode projectNode : this.children) {
                projectNode.setUnlocked(b);
            }
        }
        this.invalidateDisplayCache();
    }

    /**
     * The educational edition returns null; callers also get null when no extra targets are set.
     */
    public Set<Group> getExtraTargets() {
        if (Edition.isEducational()) {
            return null;
        }
        return this.extraTargets;
    }

    /**
     * Reads the stored target field, not getTarget, so a field that has not yet been defaulted
     * does not match the root module.
     */
    boolean hasTarget(final Group o) {
        if (this.isInactive()) {
            return false;
        }
        if (this.target == o) {
            return true;
        }
        if (this.extraTargets == null) {
            return false;
        }
        return this.extraTargets.contains(o);
    }

    /**
     * Rebuilds the set from list, leaving out the stored primary target; null or empty input
     * resets the field to null.
     */
    void setExtraTargets(final List<Group> list) {
        if (list == null || list.isEmpty()) {
            this.extraTargets = null;
            return;
        }
        if (this.extraTargets == null) {
            this.extraTargets = new HashSet<Group>();
        }
        else {
            this.extraTargets.clear();
        }
        for (final Group group : list) {
            if (group != this.target) {
                this.extraTargets.add(group);
            }
        }
    }

    /**
     * Reads the cache as it is, which stays empty until collectSelected has computed it.
     */
    public Weight getWeight(final ProjectNode projectNode) {
        if (this.isInactive()) {
            return null;
        }
        return this.dependencyWeights.get(projectNode);
    }

    /**
     * Returns null when the node is inactive or has no weight for projectNode; otherwise wraps
     * this node, the other node and the weight.
     */
    public FolderPairNode getDependencyInfo(final ProjectNode projectNode) {
        if (this.isInactive()) {
            return null;
        }
        final Weight weight = this.dependencyWeights.get(projectNode);
        if (weight == null) {
            return null;
        }
        return new FolderPairNode(this, projectNode, weight);
    }

    public Map<ProjectNode, Weight> getWeights() {
        return this.dependencyWeights;
    }

    /**
     * These refresh steps act only on the live table. refreshPrimary restores the last snapshot,
     * as restoreState does, but without touching children.
     */
    void refreshPrimary() {
        if (Edition.isPlus()) {
            this.memberState.restoreSnapshot();
            return;
        }
        this.classState.restoreSnapshot();
    }

    void refreshSecondary() {
        if (Edition.isPlus()) {
            this.memberState.refreshDirty();
            return;
        }
        this.classState.refreshDirty();
    }

    /**
     * Skipped for inactive nodes; otherwise the live table propagates its values.
     */
    void refreshTertiary() {
        if (this.isInactive()) {
            return;
        }
        if (Edition.isPlus()) {
            this.memberState.propagate();
            return;
        }
        this.classState.propagate();
    }

    /**
     * Ignores null and the primary target as given by getTarget, which may first default it to the
     * root module.
     */
    public void addExtraTarget(final Group group) {
        if (group == null) {
            return;
        }
        if (group == this.getTarget()) {
            return;
        }
        if (this.extraTargets == null) {
            this.extraTargets = new HashSet<Group>();
        }
        this.extraTargets.add(group);
    }

    /**
     * True only for an active node whose constraint for key resolves to a set value.
     */
    public boolean hasValueBit(final ResourceKey key) {
        return !this.isInactive() && Value.isSet(this.getValue2(key).resolve());
    }

    /**
     * Ignored for inactive nodes; otherwise routed to the live table for the edition.
     */
    public void setBindings(final Set<Option> set) {
        if (this.isInactive()) {
            return;
        }
        if (!Edition.isPlus()) {
            this.classState.setBindings(set);
            return;
        }
        this.memberState.setBindings(set);
    }

    /**
     * getCallers is called for its side effect: when the relation cache is stale, it rebuilds
     * reachableFlags. The method returns true if the id of any reachable flag is set in the bit
     * set.
     */
    public boolean matchesBits(final BitSet set) {
        this.getCallers();
        for (final Item2 categoryNode : this.reachableFlags) {
            if (set.get(categoryNode.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the override of person into that of person2. If person2 has none, it gets a copy.
     * Otherwise person2's own fields win, and gaps are filled from the source: a null assumption,
     * a null or ANY rating, a negative weight. Example: source (A, R, 0.5) and target (null, ANY,
     * -1.0) give (A, R, 0.5).
     */
    public void copyOverride(final Person person, final Person person2) {
        final PropertyOverride value = this.propertyOverrides.get(person);
        if (value == null) {
            return;
        }
        final PropertyOverride value2 = this.propertyOverrides.get(person2);
        if (value2 == null) {
            this.propertyOverrides.put(person2, new PropertyOverride(this, person2, value.getAssumption(), value.getRating(), value.getWeight()));
            return;
        }
        Item3 item3 = value2.getAssumption();
        if (item3 == null) {
            item3 = value.getAssumption();
        }
        RatingLevel ratingLevel = value2.getRating();
        if (ratingLevel == null || ratingLevel == RatingLevel.ANY) {
            ratingLevel = value.getRating();
        }
        double n = value2.getWeight();
        if (n < 0.0) {
            n = value.getWeight();
        }
        this.propertyOverrides.put(person2, new PropertyOverride(this, person2, item3, ratingLevel, n));
    }

    /**
     * Removes the entry without consulting canModify, unlike removeOverride.
     */
    public void removeOverrideKey(final Person key) {
        this.propertyOverrides.remove(key);
    }

    /**
     * True when the node is active and holds any item of the main store's closure.
     */
    public boolean hasCategory() {
        if (this.isInactive()) {
            return false;
        }
        final Set<Item2> closure = StoreFacade.getMainStore().getClosure();
        return this.getFlags().hasAny(closure);
    }

    public boolean hasSpecialFlag() {
        if (this.isInactive()) {
            return false;
        }
        final Item2 primaryNode = StoreFacade.getMainStore().getPrimaryNode();
        return this.getFlags().hasFlag(primaryNode);
    }

    /**
     * True when the node is active and holds either of two store items, the same ones as
     * PRIORITY_MID and PRIORITY_LOW.
     */
    public boolean isCoreFlagged() {
        if (this.isInactive()) {
            return false;
        }
        final Item2 flagNode = StoreFacade.getMainStore().getFlagNode();
        final Item2 specialNodeA = StoreFacade.getMainStore().getSpecialNodeA();
        return this.flags.hasFlag(flagNode) || this.flags.hasFlag(specialNodeA);
    }

    /**
     * Containers get the state-dependent folder icon. Leaves are checked in a fixed precedence:
     * PRIORITY_HIGH first, paired with MID, LOW or LOWEST in that order, then those three alone,
     * then three further store items. Example: a leaf with HIGH, LOW and MID shows the primary
     * flag icon, because MID is tested before LOW.
     */
    public Icon getIcon(final boolean b) {
        if (this.hasOwnChildren()) {
            return IconCache.getIconForState(b);
        }
        if (this.flags.hasFlag(PRIORITY_HIGH)) {
            if (this.flags.hasFlag(PRIORITY_MID)) {
                return IconCache.getPrimaryFlagIcon();
            }
            if (this.flags.hasFlag(PRIORITY_LOW)) {
                return IconCache.getPrimarySpecialIcon();
            }
            if (this.flags.hasFlag(PRIORITY_LOWEST)) {
                return IconCache.getPrimaryExtraIcon();
            }
            return IconCache.getPrimaryIcon();
        }
        if (this.flags.hasFlag(PRIORITY_MID)) {
            return IconCache.getFlagIcon();
        }
        if (this.flags.hasFlag(PRIORITY_LOW)) {
            return IconCache.getSpecialIcon();
        }
        if (this.flags.hasFlag(PRIORITY_LOWEST)) {
            return IconCache.getExtraIcon();
        }
        final Item2 specialNodeB = StoreFacade.getMainStore().getSpecialNodeB();
        if (this.flags.hasFlag(specialNodeB)) {
            return IconCache.getEnumAltIcon(Priority.VERY_IMPORTANT);
        }
        final Item2 root2Node = StoreFacade.getMainStore().getRoot2Node();
        if (this.flags.hasFlag(root2Node)) {
            return IconCache.getEnumAltIcon(Priority.VERY_IMPORTANT);
        }
        final Item2 root3Node = StoreFacade.getMainStore().getRoot3Node();
        if (this.flags.hasFlag(root3Node)) {
            return IconCache.getEnumAltIcon(Priority.VERY_IMPORTANT);
        }
        return IconCache.getDefaultIcon();
    }

    /**
     * A table entry is returned only for PRIORITY_HIGH combined with MID, LOW or LOWEST, with the
     * same precedence as getIcon.
     */
    public String getIconLabel() {
        if (this.flags.hasFlag(ProjectNode.PRIORITY_HIGH)) {
            if (this.flags.hasFlag(ProjectNode.PRIORITY_MID)) {
                return STRINGS[2];
            }
            if (this.flags.hasFlag(ProjectNode.PRIORITY_LOW)) {
                return STRINGS[33];
            }
            if (this.flags.hasFlag(ProjectNode.PRIORITY_LOWEST)) {
                return STRINGS[61];
            }
            return "";
        }
        else {
            if (this.flags.hasFlag(ProjectNode.PRIORITY_MID)) {
                return "";
            }
            if (this.flags.hasFlag(ProjectNode.PRIORITY_LOW)) {
                return "";
            }
            if (this.flags.hasFlag(ProjectNode.PRIORITY_LOWEST)) {
                return "";
            }
            return "";
        }
    }

    /**
     * The pre-sort order is saved only when no backup exists, so after several sorts restoreOrder
     * returns to the order before the first one. Names compare with String.compareTo, which is
     * case-sensitive.
     */
    public void sortByName() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortBackup == null) {
            this.sortBackup = new ArrayList<ProjectNode>(this.children);
        }
        this.children.sort((first, second) -> first.getSimpleName().compareTo(second.getSimpleName()));
    }

    /**
     * Same as sortByName, ordering by label and sharing the same single backup.
     */
    public void sortByLabel() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortBackup == null) {
            this.sortBackup = new ArrayList<ProjectNode>(this.children);
        }
        this.children.sort((first, second) -> first.getLabel().compareTo(second.getLabel()));
    }

    /**
     * Drops the backup without restoring when the child count differs; the check compares counts
     * only.
     */
    public void restoreOrder() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortBackup == null) {
            return;
        }
        if (this.sortBackup.size() != this.children.size()) {
            this.sortBackup = null;
            return;
        }
        this.children.clear();
        this.children.addAll(this.sortBackup);
    }

    public boolean isExternal() {
        return this.external;
    }

    /**
     * Checks in order: session state, a still-valid target, an editable owner, then the dependency
     * tags. Only the last refusal shows a warning, and only when the earlier checks pass. The null
     * checks let it run during the private constructor, before target and dependencyLinks are set.
     */
    public boolean canModify() {
        if (!Session.isSafe(this.context)) {
            return false;
        }
        if (this.target != null && !this.target.isValid()) {
            return false;
        }
        if (this.owner != null && !this.owner.canEdit()) {
            return false;
        }
        if (this.dependencyLinks != null && !this.dependencyLinks.canModify()) {
            Dialogs.warnOnce(this.context, this);
            return false;
        }
        return true;
    }

    public void setOwnBindings(final Set<Group4> ownBindings) {
        this.ownBindings = ownBindings;
    }

    public Set<Group4> getOwnBindings() {
        return this.ownBindings;
    }

    /**
     * If the kind has no entities, the monitor's default entry is added to the stored set, not
     * just returned, so it stays there and hasTag sees it afterward.
     */
    public Set<Entity> getTagsFor(final Kind key) {
        final Set<Entity> tagSet2 = this.ensureTagSet(key);
        if (tagSet2.isEmpty()) {
            tagSet2.add(this.context.getMonitor(key).getDefaultEntry());
        }
        return tagSet2;
    }

    private Set<Entity> ensureTagSet(final Kind key) {
        Set<Entity> set = this.tagsByKind.get(key);
        if (set == null) {
            set = new HashSet<Entity>();
            this.tagsByKind.put(key, set);
        }
        return set;
    }

    /**
     * Does not create a set, unlike getTagsFor.
     */
    public boolean hasTag(final Entity entity) {
        final Set<Entity> set = this.tagsByKind.get(entity.getType());
        return set != null && set.contains(entity);
    }

    /**
     * Checks null, then presence, then canModify, then whether the entity is writable. Only an
     * actual change invalidates the monitor view for that kind.
     */
    public void addTagNode(final Entity entity) {
        if (entity == null) {
            return;
        }
        final Set<Entity> tagSet2 = this.ensureTagSet(entity.getType());
        if (tagSet2.contains(entity)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (!entity.isWritable()) {
            return;
        }
        tagSet2.add(entity);
        this.context.getMonitorView(entity.getType()).invalidate();
    }

    /**
     * Mirrors addTagNode, so a non-writable entity is never removed.
     */
    public void removeTag(final Entity entity) {
        if (entity == null) {
            return;
        }
        final Set<Entity> tagSet2 = this.ensureTagSet(entity.getType());
        if (!tagSet2.contains(entity)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (!entity.isWritable()) {
            return;
        }
        tagSet2.remove(entity);
        this.context.getMonitorView(entity.getType()).invalidate();
    }

    /**
     * Removes each entity through removeTag, working on a copy of the set, so non-writable
     * entities stay and the set is not changed while it is iterated.
     */
    public void clearTags(final Kind kind) {
        final Set<Entity> tagSet2 = this.ensureTagSet(kind);
        if (tagSet2.isEmpty()) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        for (final Entity entity : new HashSet<Entity>(tagSet2)) {
            this.removeTag(entity);
        }
    }

    public void clearRuleMode(final Category3 key) {
        this.ruleModes.remove(key);
    }

    /**
     * Fixed categories never become manual; setOffRule has no such guard.
     */
    public void setManualRule(final Category3 key) {
        if (key.isFixed()) {
            return;
        }
        this.ruleModes.put(key, RuleMode.MANUAL);
    }

    /**
     * A fixed category is never manual. A host that allows all makes every other category manual,
     * and a disabled host makes none manual; otherwise the stored mode decides.
     */
    public boolean isManualRule(final Category3 category3) {
        if (category3.isFixed()) {
            return false;
        }
        if (this.context.getPluginHost().isAllowAll()) {
            return true;
        }
        if (this.context.getPluginHost().isDisabled()) {
            return false;
        }
        return this.ruleModes.get(category3) == RuleMode.MANUAL;
    }

    /**
     * Does not use the allow-all state that isManualRule honours; it looks only at stored MANUAL
     * entries.
     */
    public boolean hasManualRule() {
        if (this.context.getPluginHost().isDisabled()) {
            return false;
        }
        for (final Category3 category3 : this.ruleModes.keySet()) {
            if (this.ruleModes.get(category3) == RuleMode.MANUAL) {
                return true;
            }
        }
        return false;
    }

    public void setOffRule(final Category3 key) {
        this.ruleModes.put(key, RuleMode.OFF);
    }

    /**
     * A disabled host hides OFF modes without removing them from the map.
     */
    public boolean isOffRule(final Category3 key) {
        return !this.context.getPluginHost().isDisabled() && this.ruleModes.get(key) == RuleMode.OFF;
    }

    protected ConstraintTable getClassState() {
        return this.classState;
    }

    protected AssumptionTable getMemberState() {
        return this.memberState;
    }

    /**
     * Resets each incoming connector and empties the weight caches of this node and of its
     * callers, the nodes whose upstream set holds this one. getCallers may rebuild the relation
     * caches first.
     */
    public void clearDependencyCache() {
        for (final Connector connector : this.getIncomingLinks().values()) {
            connector.reset();
        }
        this.dependencyWeights.clear();
        for (final ProjectNode projectNode : this.getCallers()) {
            projectNode.dependencyWeights.clear();
        }
    }

    /**
     * Reads through getValue2, so an inactive node or a null key resolves from UNSET.
     */
    public Value resolveStyle(final ResourceKey key) {
        this.context.getPluginHost();
        final ResourceKey entry = Registry.findEntry(STRINGS[20]);
        final ResourceKey entry2 = Registry.findEntry(STRINGS[50]);
        final ResourceKey entry3 = Registry.findEntry(STRINGS[62]);
        final ResourceKey entry4 = Registry.findEntry(STRINGS[70]);
        final Value resolve = this.getValue2(key).resolve();
        if (key == entry3) {
            if (entry != null && entry2 != null) {
                return resolve;
            }
            return resolve;
        }
        if (key == entry4) {
            if (entry != null && entry2 != null) {
                return resolve;
            }
            return resolve;
        }
        return resolve;
    }

    public Attributes getAttributeMap() {
        return this.attributeStore;
    }

    /**
     * Goes through getTarget, so a null target is first defaulted to the root module.
     */
    public ResultCache getTargetScope() {
        return this.getTarget().getResultCache();
    }

    /**
     * Overwrites any override under person with a copy of the one under scope, unlike
     * copyOverride, which merges.
     */
    void copyOverrideFrom(final Person person, final Person scope) {
        final PropertyOverride value = this.propertyOverrides.get(scope);
        if (value != null) {
            this.propertyOverrides.put(person, new PropertyOverride(this, person, value.getAssumption(), value.getRating(), value.getWeight()));
        }
    }

    /**
     * Copies the live mode map; restoreRules later replaces the live entries with these.
     */
    public void saveRules() {
        this.savedRuleModes.clear();
        this.savedRuleModes.putAll(this.ruleModes);
    }

    public void restoreRules() {
        this.ruleModes.clear();
        this.ruleModes.putAll(this.savedRuleModes);
    }

    /**
     * Nulls the four relation sets so the getters recompute them, and empties the weight map so
     * collectSelected recomputes it; reachableFlags is rebuilt together with the callers.
     */
    public void clearRelationCaches() {
        this.callers = null;
        this.cycleExcluded = null;
        this.callees = null;
        this.cycleIncluded = null;
        this.dependencyWeights.clear();
    }

    /**
     * True for the same three store items that getIcon checks after the priority items.
     */
    public boolean hasSpecialPriority() {
        final RuleRegistry mainStore = StoreFacade.getMainStore();
        if (this.flags.hasFlag(mainStore.getSpecialNodeB())) {
            return true;
        }
        if (this.flags.hasFlag(mainStore.getRoot2Node())) {
            return true;
        }
        if (this.flags.hasFlag(mainStore.getRoot3Node())) {
            return true;
        }
        return false;
    }

    /**
     * Reads the session's entry for this node; getLinkInfoFor removes that entry from the session
     * and returns it.
     */
    public ModuleNode getLinkInfo() {
        return this.context.getFilterListener(this);
    }

    public ModuleNode getLinkInfoFor() {
        return this.context.removeFilterListener(this);
    }

    public int getId() {
        return this.serial;
    }

    /**
     * Changes the serial without adjusting instanceCounter.
     */
    public void setId(final int serial) {
        this.serial = serial;
    }

    // Decodes the string table: each part is XOR-masked with a per-block key and a 7-entry position mask.
    static {
        // Holds 75 entries, so every STRINGS index used above must stay below 75.
        final String[] strings = new String[75];
        int n = 0;
        String s = "";
        int length = s.length();
        int partLength = 6;
        int pos = -1;
        int key = 80;
        boolean secondBlock = false;
        while (length > 0) {
            final char[] charArray = s.substring(++pos, pos + partLength).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
            }
            // Interned, so equal entries share one instance.
            strings[n++] = new String(charArray).intern();
            // The character after each part gives the next part's length. When the first source is
            // used up, the loop switches once to the second source, with its own key and starting
            // length, and stops after that.
            if ((pos += partLength) < length) {
                partLength = s.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            s = "";
            length = s.length();
            partLength = 3;
            pos = -1;
            key = 7;
        }
        // STRINGS must be assigned before the four marker items below, which are looked up by
        // table entries; the main store must be reachable when the class loads.
        STRINGS = strings;
        EMPTY_CHILDREN = Collections.emptyList();
        // Serials start at 1.
        ProjectNode.instanceCounter = 1;
        final RuleRegistry mainStore = StoreFacade.getMainStore();
        PRIORITY_HIGH = mainStore.getPrimaryNode();
        PRIORITY_MID = mainStore.getFlagNode();
        PRIORITY_LOW = mainStore.getSpecialNodeA();
        PRIORITY_LOWEST = mainStore.getExtraNode();
        FLAG_EXCLUDED = mainStore.findOrCreate(STRINGS[42]);
        FLAG_INACTIVE = mainStore.findOrCreate(STRINGS[47]);
        FLAG_LOCKED = mainStore.findOrCreate(STRINGS[65]);
        FLAG_COLLAPSED = mainStore.findOrCreate(STRINGS[67]);
    }
}
