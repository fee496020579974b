/*
 * Decides whether a link's topic, or a topic above it, matches one of the rule's name patterns
 * while the session settings contain one of the rule's flag items. matches climbs from the link's
 * topic through getParent, testing each node's text together with the topic's context name;
 * anyFlagMatches then checks the settings' categories. The constructor fixes the toString text
 * once from the label and the first target, and getTargets exposes the target categories.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Rule that matches a link's topic chain against name patterns, optionally
 * restricted to a set of categories.
 */
public class ScopeRule {
    
    ScopeRule(String label, List<NamePair> patterns, List<Item2> flags, List<Category3> targets) {
        String[] labels = ColumnNames.getResources();
        this.label = label;
        this.patterns = patterns;
        this.flags = flags;
        this.targets = targets;
        // With no targets the description is just the label; otherwise it is descriptionFormat
        // filled with the label and the first target's label.
        if (targets.isEmpty()) {
            this.description = label;
            if (labels != null) return;
        }
        this.description = String.format(descriptionFormat, label, targets.get(0).getLabel());
    }
    
    @Override
    public String toString() {
        return description;
    }

    boolean matches(Assignment link, Group settings) {
        String[] labels = ColumnNames.getResources();
        
        Topic component = link.asTopic();
        // A link with no topic never matches.
        if (component == null) return false;
        
        // The context name is taken from the starting topic and reused unchanged for every
        // ancestor tested while climbing.
        String context = component.getContext().getName();
        ColumnNames node = component;

        // For a chain A above B above C with a pattern matching only B, C fails, B matches, and
        // the result is true if a flag passes; otherwise climbing continues to A and then ends
        // false.
        do {
            boolean match = anyPatternMatches(context, node.getText());
            if (labels == null) return match;
            if (match && anyFlagMatches(settings.getCategories())) return true;
            node = node.getParent();
            if (labels == null) break;
        } while (node != null);

        return false;
    }
    
    private boolean anyPatternMatches(String context, String text) {
        String[] labels = ColumnNames.getResources();
        Iterator<NamePair> iterator = patterns.iterator();

        while (iterator.hasNext()) {
            boolean match = (iterator.next()).matches(context, text);
            if (labels == null) return match;
            // When resources are available, the first matching pattern ends the scan; an empty
            // pattern list yields false.
            if (match) return true;
            if (labels == null) break;
        }

        return false;
    }
    
    private boolean anyFlagMatches(Set<Item2> categories) {
        String[] labels = ColumnNames.getResources();

        // No flags means no category restriction, so a pattern match alone is enough.
        if (flags == null || flags.isEmpty()) return true;

        for (Item2 flag : flags) {
            boolean contained = categories.contains(flag);
            if (labels == null) return contained;
            // When resources are available, one flag present in the settings' categories is
            // enough.
            if (contained) return true;
            if (labels == null) break;
        }

        return false;
    }

    List<Category3> getTargets() {
        return targets;
    }
    
    private final String label;
    private final List<NamePair> patterns;
    private final List<Item2> flags;
    private final List<Category3> targets;
    
    private String description;

    private static final String descriptionFormat;

    // The format string is kept encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 87;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (89 ^ key));
            i++;
        } while (i < chars.length);
        descriptionFormat = new String(chars).intern();
    }
}
