/*
 * A tree of labelled options, each flagged required or not; addChild builds the tree and returns
 * the new child so that calls can nest.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class OptionNode {
    private final boolean required;
    private final String label;
    private List<OptionNode> children;

    OptionNode(final boolean required, final String labelValue) {
        this.children = new ArrayList<>();
        this.required = required;
        this.label = labelValue;
    }

    public OptionNode addChild(final boolean required, final String label) {
        final OptionNode child = new OptionNode(required, label);
        this.children.add(child);
        return child;
    }

    /**
     * A node that is not required gives true. While PageContext.isCheckEnabled returns true, a
     * required node is true once any child evaluates true, and false when it has no children or
     * none is true; otherwise it takes its first child's result.
     */
    public boolean evaluate() {
        final boolean numOn = PageContext.isCheckEnabled();
        if (!this.required) return true;
        for (final OptionNode child : this.children) {
            final boolean r = child.evaluate();
            if (!numOn) return r;
            if (r) return true;
            if (!numOn) return false;
        }
        return false;
    }

    public String getLabel() {
        return this.label;
    }

    public List<OptionNode> getChildren() {
        return this.children;
    }
}
