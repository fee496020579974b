/*
 * Represents a named node that belongs to a Group4 source, with an optional display label and a
 * mutable list of child nodes. Equality rests on the name alone, and toString combines the name
 * and label through a format pattern decoded once in the static initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TreeNode5 {
    private final Group4 owner;
    private String name;
    private String label;
    private final List<TreeNode5> children = new ArrayList<>();

    public TreeNode5(Group4 source, String name) {
        owner = source;
        setName(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Renaming changes equals and hashCode, so a node held in a hash set or used as a map key must
     * be taken out before it is renamed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<TreeNode5> getChildren() {
        // Returns the live list, so callers add or remove children directly on this node.
        return children;
    }

    @Override
    public String toString() {
        return String.format(format, name, getLabel());
    }

    private final static String format;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode5 that = (TreeNode5) o;
        // Only the name is compared; owner, label and children are ignored, so same-named nodes of
        // different sources are equal.
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // Each char is XORed with 110 ^ mask, the mask cycling with index mod 7.
            chars[index] = (char) (chars[index] ^ (110 ^ mask));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }
}
