package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchPath {

    private static int nextSerial;
    private final int serial = nextSerial++;
    private final Session registry;
    private final Entity[] nodes;
    private final ProjectNode[] edges;
    private final Category3[] keys;
    private final SearchPath parent;
    private final ProjectNode edge;
    private final Item2 tree;
    private final Entity node;
    private final Set<Component2> modifiers;
    private final ResultCache lookup;
    private final List<SearchPath> children = new ArrayList<>();
    private final PathOption source;
    private final CostModel cost;
    private final NodePath value;
    private ValuationCache2 summary;
    private final Collection<RateSchedule> listeners = new HashSet<>();
    private List<Cell> cells = new ArrayList<>();
    private final Map<Person, BoolRule> flags = new HashMap<>();
    private final Map<Person, ChoiceRule> choices = new HashMap<>();
    private final Map<Person, RangeRule> ranges = new HashMap<>();
    private final Map<Person, BoolRule> flagOverrides = new HashMap<>();
    private final Map<Person, ChoiceRule> choiceOverrides = new HashMap<>();
    private final Map<Person, RangeRule> rangeOverrides = new HashMap<>();
    private static final String[] strings;

    private SearchPath(Item2 tree, Entity entity, ResultCache mapping) {
        this.registry = entity.owner;
        this.tree = tree;
        this.modifiers = entity.getTags();
        this.lookup = mapping;
        this.parent = null;
        this.edge = null;
        this.source = null;
        this.node = entity;
        this.cost = new CostModel(entity);
        this.value = new NodePath(entity);
        this.edges = new ProjectNode[]{null};
        this.keys = new Category3[]{null};
        this.nodes = new Entity[]{entity};
    }

    private SearchPath(SearchPath parent, ProjectNode edge, PathOption source, Entity node) {
        this.registry = node.owner;
        this.tree = parent.tree;
        this.modifiers = parent.modifiers;
        this.lookup = parent.lookup;
        this.parent = parent;
        this.edge = edge;
        this.source = source;
        this.cost = new CostModel(parent.cost, source.getKey(), node);
        this.value = new NodePath(parent.value, node);
        this.node = node;
        parent.addChild(this);
        node.owner.getMonitor(node.getType()).getRules().register(this);
        parent.verifyEntry(getKey());
        int i = parent.getDepth() + 1;
        edges = new ProjectNode[i];
        System.arraycopy(parent.edges, 0, edges, 0, parent.getDepth());
        edges[i - 1] = edge;
        keys = new Category3[i];
        System.arraycopy(parent.keys, 0, keys, 0, parent.getDepth());
        keys[i - 1] = source.getKey();
        nodes = new Entity[i];
        System.arraycopy(parent.nodes, 0, nodes, 0, parent.nodes.length);
        nodes[i - 1] = node;
    }

    private void verifyEntry(Category3 id) {
        if (parent == null) {
            Contribution entry = lookup.entriesFor(StoreFacade.findByKind(node.type)).get(id);
            if (entry == null) {
                Log.error(strings[19], id);
            }
        }
    }

    public int getSerial() {
        return serial;
    }

    private void addChild(SearchPath child) {
        children.add(child);
    }

    public boolean containsNode(Entity entity) {
        if (node == entity) {
            return true;
        }
        if (parent != null) {
            return parent.containsNode(entity);
        }
        return false;
    }

    @Override
    public String toString() {
        try {
            StringBuilder buffer = new StringBuilder();
            appendPath(buffer);
            return buffer.toString();
        } catch (Exception ex) {
            Log.error(ex);
            return strings[2];
        }
    }

    private void appendPath(StringBuilder buffer) {
        if (parent != null) {
            parent.appendPath(buffer);
        }
        if (edge != null) {
            buffer.append(edge.getSimpleName()).append(strings[4]);
        }
    }

    public Entity getNode() {
        return node;
    }

    public void writePath(StringBuilder pb) {

        // The root adds no segment of its own.

        if (parent == null) {
            return;
        }

        parent.writePath(pb);
        pb.append(strings[18]).append(edge.getSimpleName());

    }

    public ProjectNode getEdge() {
        return edge;
    }

    public SearchPath getParent() {
        return parent;
    }

    void putFlag(Person person, BoolRule flag) {
        if (parent == null) {
            return;
        }

        // Only non-default elements get stored.

        if (flag.isDefault()) {
            flags.remove(person);
        } else {
            flags.put(person, flag);
        }
    }

    void putChoice(Person person, ChoiceRule choice) {
        if (parent == null) {
            return;
        }

        // Only non-default elements get stored.

        if (choice.isDefault()) {
            choices.remove(person);
        } else {
            choices.put(person, choice);
        }
    }

    void putRange(Person person, RangeRule range) {
        if (parent == null) {
            return;
        }

        // Only non-default elements get stored.

        if (range.isDefault()) {
            ranges.remove(person);
        } else {
            ranges.put(person, range);
        }
    }

    BoolRule getFlag(Person person) {
        if (parent == null) {
            return BoolRule.DEFAULT;
        }

        // Find the rule or return the default.

        BoolRule rule = flags.get(person);
        if (rule == null) {
            return BoolRule.DEFAULT;
        }
        return rule;
    }

    ChoiceRule getChoice(Person person) {
        if (parent == null) {
            return null;
        }

        // Find the rule or return default.

        ChoiceRule rule = choices.get(person);
        if (rule == null) {
            return ChoiceRule.DEFAULT;
        }
        return rule;
    }

    RangeRule getRange(Person person) {
        if (parent == null) {
            return null;
        }

        // Find the rule or return default.

        RangeRule rule = ranges.get(person);
        if (rule == null) {
            return RangeRule.DEFAULT;
        }
        return rule;
    }

    public ResultCache getCache() {
        return lookup;
    }

    public Category3 getKey() {
        if (source == null) {
            return null;
        }
        return source.getKey();
    }

    public Item2 getTree() {
        return tree;
    }

    public ValuationCache2 getSummary(Session project) {
        if (summary == null) {
            summary = new ValuationCache2(project, this);
        }
        return summary;
    }

    public PathOption getOption() {
        return source;
    }

    public void addListeners(Collection<RateSchedule> stepSchedules) {
        listeners.addAll(stepSchedules);
    }

    public void writeXml(StreamingXmlWriter writer, boolean finalRun) {

        // Nothing is written for the root.

        if (parent == null) {
            return;
        }

        // Write to the stream.

        writer.startElement(strings[17]);
        writer.writeAttribute(strings[1], node.type);
        writer.writeAttribute(strings[12], tree.getName());
        writeRules(writer, finalRun);
        writer.endElement();
    }

    private void writeRules(StreamingXmlWriter writer, boolean finalRun) {
        if (parent != null) {
            parent.writeRules(writer, finalRun);
        }
        writer.startElement(strings[11]);
        writer.writeAttribute(strings[0], node.getDisplayName(finalRun));
        if (source != null) {
            writer.writeAttribute("", source.getKey().getName());
        }

        for (Person person : node.owner.getProfiles().getPersons()) {
            BoolRule flag = getFlag(person);
            if (flag != null && !flag.isDefault()) {
                writer.startElement(strings[6]);
                writer.writeAttribute(strings[20], person.getLabel(finalRun));
                writer.writeAttribute("", flag);
                writer.endElement();
            }
            ChoiceRule choice = getChoice(person);
            if (choice != null && !choice.isDefault()) {
                writer.startElement(strings[15]);
                writer.writeAttribute(strings[20], person.getLabel(finalRun));
                writer.writeAttribute("", choice);
                writer.endElement();
            }
            RangeRule range = getRange(person);
            if (range != null && !range.isDefault()) {
                writer.startElement(strings[7]);
                writer.writeAttribute(strings[20], person.getLabel(finalRun));
                writer.writeAttribute("", range);
                writer.endElement();
            }
        }
        writer.endElement(strings[11]);
    }

    public static void readRules(Session project, Node node) {
        String kindName = node.getAttr(strings[5]);
        Kind kind = Entity.parseType(kindName);
        if (kind == null) {
            return;
        }
        String dir = node.getAttr(strings[13]);
        if (dir == null) {
            return;
        }
        Rules rules = project.getMonitor(kind).getRules();
        Scope root = null;
        Scope current = null;
        java.util.List<Node> guides = node.getElementsByName(strings[16]);
        for (Node guide : guides) {
            String label = guide.getAttr(strings[10]);
            String option = guide.getAttr("");
            if (root == null) {
                root = new Scope(dir, label);
                current = root;
            } else {
                current = new Scope(current, label, option);
                java.util.List<Node> items = guide.getElementsByNames(
                        new String[]{strings[3], strings[8], strings[9]});
                for (Node item : items) {
                    String personLabel = item.getAttr(strings[14]);
                    Person person = EntryFactory.resolve(project, personLabel);
                    if (person == null) {
                        continue;
                    }

                    if (item.getName().equals(strings[6])) {
                        String valueLabel = item.getAttr("");
                        BoolRule rule = BoolRule.parse(valueLabel);
                        if (!rule.isDefault()) {
                            current.putZValue(person, rule);
                        }
                    }
                    if (item.getName().equalsIgnoreCase(strings[15])) {
                        String valueLabel = item.getAttr("");
                        ChoiceRule rule = ChoiceRule.parse(valueLabel);
                        if (!rule.isDefault()) {
                            current.putEValue(person, rule);
                        }
                    }
                    if (item.getName().equalsIgnoreCase(strings[7])) {
                        String valueLabel = item.getAttr("");
                        RangeRule rule = RangeRule.parse(valueLabel);
                        if (!rule.isDefault()) {
                            current.putRValue(person, rule);
                        }
                    }
                }
            }
        }
        rules.setRoot(root);
    }

    public Collection<ProjectNode> getSiblingEdges() {
        Collection<ProjectNode> list = node.findLinkedItems();
        Collection<ProjectNode> alt = new ArrayList<>(list);
        if (edge != null) {
            alt.remove(edge);
        }
        return alt;
    }

    public float getWeight() {
        float levelWeight = 1;
        for (Component2 modifier : modifiers) {
            int percent = modifier.getPercent();
            if (percent <= -100) {
                return 0;
            }

            // Each modifier scales the weight by its percentage.

            levelWeight *= (1 + percent / 100.0f);
        }
        return levelWeight;
    }

    public int getDepth() {
        return nodes.length;
    }

    /** The number of edges the path crosses. */
    public int getCount() {
        return nodes.length - 1;
    }

    public void setCells(List<Cell> cells) {
        this.cells = cells;
    }

    public Entity getNodeAt(int i) {
        if (i < 0) {
            return nodes[nodes.length - 1];
        }
        return nodes[i];
    }

    public ProjectNode getEdgeAt(int i) {
        if (i < 0) {
            return edges[edges.length - 1];
        }
        return edges[i];
    }

    public Entity getRootNode() {
        return getNodeAt(0);
    }

    public double computeValue(int level) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (level == 0) {
            Contribution entry = lookup.entriesFor(StoreFacade.findByKind(node.type)).get(getKey());
            if (entry == null) {
                return 0;
            }
            return entry.getWeight();
        }
        double result = computeValue(level - 1);
        if (level > 1) {
            result = result * Math.sqrt(level - 1);
        }
        result = Math.min(result, Connection2.maxValue(getEdgeAt(level), tree, getKey()));
        return result / Math.sqrt(level);
    }

    double computeValueFor(int level, Person person) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (person == null || person == Person.UNKNOWN) {
            return computeValue(level);
        }
        if (level == 0) {
            Contribution entry = lookup.entriesFor(StoreFacade.findByKind(node.type)).get(getKey());
            if (entry == null) {
                return 0;
            }
            return entry.getWeight();
        }
        double result = computeValueFor(level - 1, person);
        if (level > 1) {
            result = result * Math.sqrt(level - 1);
        }

        // Reduce the cap by the person-specific share, if any.

        ProjectNode node = getEdgeAt(level);
        double pp = Connection2.valueAt(this.node.getType(), node, getKey(), person);
        double adjFactor = Connection2.maxValue(node, tree, getKey());
        if (pp > 0) {
            adjFactor = (1 - pp) * adjFactor;
        }

        // Return final personal value.

        result = Math.min(result, adjFactor);
        return result / Math.sqrt(level);
    }

    public double computeScore(ResourceKey rk, int level) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (level == 0) {
            Contribution entry = lookup.entriesFor(StoreFacade.findByKind(node.type)).get(getKey());
            if (entry == null) {
                return 0;
            }
            return entry.getWeight(rk) / 100.0;
        }
        double result = computeScore(rk, level - 1);
        if (level > 1) {
            result = result * Math.sqrt(level - 1);
        }
        result = Math.min(result, Connection2.maxLevel(getEdgeAt(level), tree, getKey(), rk));
        return result / Math.sqrt(level);
    }

    double computeScoreFor(ResourceKey rk, int level, Person person) {
        if (level < 0) {
            level = getDepth() + level;
        }
        if (person == null || person == Person.UNKNOWN) {
            return computeScore(rk, level);
        }
        if (level == 0) {
            Contribution entry = lookup.entriesFor(StoreFacade.findByKind(node.type)).get(getKey());
            if (entry == null) {
                return 0;
            }
            return entry.getWeight(rk) / 100.0;
        }
        double result = computeScoreFor(rk, level - 1, person);
        if (level > 1) {
            result = result * Math.sqrt(level - 1);
        }

        // Reduce the cap by the person-specific share, if any.

        ProjectNode node = getEdgeAt(level);
        double pp = Connection2.valueAt(this.node.getType(), node, getKey(), person);
        double adjFactor = Connection2.maxLevel(node, tree, getKey(), rk);
        if (pp > 0) {
            adjFactor = (1 - pp) * adjFactor;
        }

        // Return final personal value.

        result = Math.min(result, adjFactor);
        return result / Math.sqrt(level);
    }

    public static SearchPath create(Item2 tree, Entity entity) {
        try {
            Session project = entity.owner;
            ResultCache mapping = project.lookupFor(tree);
            if (mapping == null) {
                return null;
            }
            return new SearchPath(tree, entity, mapping);
        } catch (Exception ex) {
            Log.error(ex);
            return null;
        }
    }

    public static List<SearchPath> createChildren(SearchPath search, Connection2 connect,
            PathOption option, Entity entity) {
        try {
            List<SearchPath> list = new ArrayList<>();
            for (ProjectNode edge : connect.getPaths()) {
                list.add(new SearchPath(search, edge, option, entity));
            }
            return list;
        } catch (Exception ex) {
            Log.error(ex);
            return null;
        }
    }

    // Builds the string table from its encoded form.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        if (length == 0) strings = decoded; else
        outer:
        while (true) {
            int key = 49;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 103;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 13;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String text = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        position = -1;
                        break;
                }
                key = 9;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }
}
