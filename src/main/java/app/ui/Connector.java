/*
 * Links a source node to a target node with a degree in percent, plus an optional note. The degree
 * applies to every resource key unless a per-key degree overrides it. getStrength folds the
 * per-key degrees, as fractions, into a Weight and caches it, and setLevel clears both the per-key
 * degrees and that cache. The static factories build links from two nodes, or from an element
 * whose attribute values name node labels.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A dependency link from one asset (the source) to another (the target), with its degree per dimension. */
public class Connector {
    private final ProjectNode source;
    private final ProjectNode target;
    private final Map<ResourceKey, Integer> levels = new HashMap<>();
    private int level;
    private String note;
    /**
     * Cached result of getStrength; null until first asked and after reset.
     */
    private Weight strength;

    public Connector(ProjectNode source, ProjectNode target) {
        this.source = source;
        this.target = target;
    }

    /** A link between new ends that keeps the degrees and note of {@code template}. */
    public Connector(ProjectNode source, ProjectNode target, Connector template) {
        this(source, target);
        // The cached strength is not copied, so the new link computes its own.
        if (template != null) {
            this.level = template.level;
            this.levels.putAll(template.levels);
            this.note = template.note;
        }
    }

    public static Connector find(ProjectNode source, ProjectNode target) {
        // Returns the source's existing link to the target, otherwise a new link with degree 0
        // that this method does not store anywhere.
        Connector link = source.getLink(target);
        return link != null ? link : new Connector(source, target);
    }

    /** A link between two assets whose degree (0-100) is the element's text. */
    public static Connector create(ProjectNode source, ProjectNode target, Node node) {
        // A missing end or a link from a node to itself gives null.
        if (source == null || target == null || source == target) {
            return null;
        }
        Connector link = new Connector(source, target);
        String text = node == null ? null : node.getValue();
        if (text != null && !text.trim().isEmpty()) {
            // Rounds to the nearest whole percent ("42.6" gives 43), which setLevel then clamps.
            // Text that is not a number makes parseDouble throw NumberFormatException.
            link.setLevel((int) Math.round(Double.parseDouble(text.trim())));
        }
        return link;
    }

    /** A link read from an element whose first two attributes name its ends. */
    public static Connector create(Session session, Node node) {
        Map<String, String> attributes = node.getAttributes();
        if (attributes == null || attributes.size() < 2) {
            return null;
        }
        ProjectNode[] ends = new ProjectNode[2];
        int n = 0;
        // Walks the values in the map's iteration order and matches each to the first registry
        // element with an equal label. Values after the second match are ignored. Fewer than two
        // matches give null, and two values naming the same label give null through the self-link
        // check.
        for (String value : attributes.values()) {
            for (ProjectNode p : session.getRegistry().getElements()) {
                if (n < 2 && value != null && value.equals(p.getLabel())) {
                    ends[n++] = p;
                    break;
                }
            }
        }
        return n == 2 ? create(ends[0], ends[1], node) : null;
    }

    public ProjectNode getSource() {
        return source;
    }

    public ProjectNode getOwner() {
        return source;
    }

    public ProjectNode getNode() {
        return source;
    }

    public ProjectNode getTarget() {
        return target;
    }

    public ProjectNode otherEnd() {
        return target;
    }

    public List<ProjectNode> getKey() {
        return Arrays.asList(source, target);
    }

    /** Sets the degree (in percent) of the link on every dimension. */
    public void setLevel(int level) {
        // Clamps to 0-100, so 150 becomes 100 and -5 becomes 0. Clearing the per-key degrees makes
        // this the degree on every key, and reset drops the stale strength.
        this.level = Math.max(0, Math.min(100, level));
        levels.clear();
        reset();
    }

    public int getLevel() {
        return level;
    }

    public int thresholdIndex(ResourceKey key) {
        Integer l = levels.get(key);
        // A stored per-key degree wins; otherwise the overall degree applies.
        return l != null ? l : level;
    }

    public Weight getStrength() {
        if (strength == null) {
            Weight w = new Weight();
            for (ResourceKey key : Registry.getEntries()) {
                // Each key contributes its degree divided by 100, so 40 becomes 0.4.
                w = w.merge(Weight.of(key, thresholdIndex(key) / 100.0));
            }
            strength = w;
        }
        return strength;
    }

    public void reset() {
        strength = null;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return String.valueOf(target);
    }

    public String getText() {
        return source + " - " + target;
    }

    public String getLabelText() {
        return level + "%";
    }

    public String getDescription() {
        // The note is appended after ": " only when it is non-empty.
        return note != null && !note.isEmpty() ? getText() + ": " + note : getText();
    }

    @Override
    public String toString() {
        return getText();
    }
}
