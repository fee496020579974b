package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A category of the catalogue (a class of safeguards, threats or assets), part of a category tree. */
public class Category2 {

    private static int count;

    public static final Category2 ROOT = new Category2("", "", (Category2) null);

    private final int id = count++;
    private final String name;
    private String label;
    private String description;
    private Category2 parent;
    private final RuleRegistry registry;
    private final List<Category2> children = new ArrayList<>();
    private final List<Category2> linked = new ArrayList<>();
    private final List<Category2> sources = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<String> options = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private Scores scores = Scores.START;
    private double weight = -1.0;
    private boolean registered;
    private final List<Category2> requirements = new ArrayList<>();
    private final Map<Scope, RatingLevel> levels = new HashMap<>();
    private Category2 original;
    private Selector selector;
    private CurveEvent event;
    private Value scaleInfo;
    private Leaf leaf;
    private int kind;
    private int type;
    private int level;
    private boolean hidden;
    private boolean isDefault;
    private boolean committed;

    public Category2(String name, String label, Category2 parent) {
        this.name = name;
        this.label = label;
        this.parent = parent;
        this.registry = null;
        this.names.add(name);
        if (parent != null) {
            this.level = parent.level + 1;
        }
    }

    public Category2(String name, String label, RuleRegistry registry) {
        this.name = name;
        this.label = label;
        this.parent = null;
        this.registry = registry;
        this.names.add(name);
    }

    // --- building, by the registry ---

    public List<String> getNames() {
        return names;
    }

    public void setAliases(List<String> aliases) {
        names.clear();
        names.add(name);
        for (String a : aliases) {
            if (!names.contains(a)) {
                names.add(a);
            }
        }
    }

    /** The start of the names of sub-categories. */
    public String getPrefix() {
        return name;
    }

    public String getDisplay() {
        return getLabel();
    }

    public void setDisplay(String display) {
        this.label = display;
    }

    public void setFlag(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setScores(Scores scores) {
        this.scores = scores;
    }

    public void markHidden() {
        hidden = true;
    }

    /** Copies the attributes of the element whose names start with {@code prefix}. */
    public void loadFrom(Node node, String prefix) {
        Map<String, String> attributes = node.getAttributes();
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                properties.put(e.getKey().substring(prefix.length()), e.getValue());
            }
        }
    }

    /** Reads the options listed as the element's attributes with the given prefix. */
    public void loadOptions(Node node, String prefix) {
        Map<String, String> attributes = node.getAttributes();
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue() != null && !options.contains(e.getValue())) {
                options.add(e.getValue());
            }
        }
    }

    public void addChild(Node option) {
        String value = option.getValue();
        if (value != null && !options.contains(value.trim())) {
            options.add(value.trim());
        }
    }

    public void addSub(Category2 sub) {
        if (sub == null || children.contains(sub)) {
            return;
        }
        if (sub.parent != null && sub.parent != this) {
            sub.parent.children.remove(sub);
        }
        sub.parent = this;
        sub.level = level + 1;
        children.add(sub);
    }

    public void detachChild(Category2 child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void detach() {
        if (parent != null) {
            parent.detachChild(this);
        }
    }

    public void addSource(Category2 source) {
        if (source != null && source != this && !sources.contains(source)) {
            sources.add(source);
            linked.add(source);
        }
    }

    public void register() {
        registered = true;
    }

    public void registerInto(Map<String, Category2> index) {
        for (String n : names) {
            index.put(n, this);
        }
        for (Category2 child : children) {
            child.registerInto(index);
        }
    }

    /** Adds the categories that derive from no other, this one and those below it. */
    public void collectRoots(List<Category2> roots) {
        if (sources.isEmpty() && !roots.contains(this)) {
            roots.add(this);
        }
        for (Category2 child : children) {
            child.collectRoots(roots);
        }
    }

    public void resetState() {
        levels.clear();
        for (Category2 child : children) {
            child.resetState();
        }
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean matches(Category2 other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        for (String n : other.names) {
            if (names.contains(n)) {
                return true;
            }
        }
        return false;
    }

    /** Ends the building of this category: it takes no more changes to its children. */
    public void finish() {
        committed = true;
    }

    public boolean isCommitted() {
        return committed;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return id;
    }

    public int getBitIndex() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label != null && !label.isEmpty() ? label : name;
    }

    public String getValue() {
        return getLabel();
    }

    public String getDescription() {
        return description;
    }

    public Category2 getParent() {
        return parent;
    }

    public List<Category2> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isComposite() {
        return !children.isEmpty();
    }

    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public int getLevel() {
        return level;
    }

    public int getKind() {
        return kind;
    }

    /** Whether the category has sub-categories at the given depth below it. */
    public boolean getKind(int depth) {
        if (depth <= 0) {
            return true;
        }
        for (Category2 child : children) {
            if (child.getKind(depth - 1)) {
                return true;
            }
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden || (parent != null && parent.isHidden());
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isProcess() {
        return leaf == Leaf.PROC;
    }

    public boolean isStandard() {
        return leaf == Leaf.STD;
    }

    public Category2 getOriginal() {
        return original != null ? original : this;
    }

    public Category2[] getRequirements() {
        return requirements.toArray(new Category2[0]);
    }

    public Collection<Category2> getLinkedItems() {
        return linked;
    }

    public Selector getSelector() {
        return selector;
    }

    public CurveEvent getEvent() {
        return event;
    }

    public Value getScaleInfo() {
        return scaleInfo != null ? scaleInfo : Value.ZERO;
    }

    /** Marks the category as applied (or not) to a group, with its sub-categories. */
    public void applyTo(Object source, Group group, boolean on) {
        if (group == null) {
            return;
        }
        if (on) {
            group.getCategories().add(this);
        } else {
            group.getCategories().remove(this);
        }
        for (Category2 child : children) {
            child.applyTo(source, group, on);
        }
    }

    /** The lowest level recorded for the scope in this category or below it. */
    public RatingLevel evaluate(Row rules, Scope scope) {
        RatingLevel result = levels.get(scope);
        for (Category2 child : children) {
            RatingLevel r = child.evaluate(rules, scope);
            result = result == null ? r : RatingLevel.combine(result, r);
        }
        return result == null ? RatingLevel.ANY : result;
    }

    /** The share of sub-categories that the sampler accepts, or -1 when it accepts none. */
    public double evaluate(double threshold, Sampler sampler) {
        if (children.isEmpty()) {
            return sampler.accepts(this) ? 1.0 : -1.0;
        }
        int accepted = 0;
        for (Category2 child : children) {
            if (child.evaluate(threshold, sampler) >= threshold) {
                accepted++;
            }
        }
        double share = (double) accepted / children.size();
        return accepted == 0 ? -1.0 : share;
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
