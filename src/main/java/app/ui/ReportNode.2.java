package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ReportNode {
    private final boolean required;
    private final String label;
    private List<ReportNode> children;

    ReportNode(final boolean required, final String labelValue) {
        this.children = new ArrayList<>();
        this.required = required;
        this.label = labelValue;
    }

    public ReportNode addChild(final boolean required, final String label) {
        final ReportNode child = new ReportNode(required, label);
        this.children.add(child);
        return child;
    }

    public boolean evaluate() {
        final boolean numOn = BuildFlags.isCheckEnabled();
        if (!this.required) return true;
        for (final ReportNode child : this.children) {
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

    public List<ReportNode> getChildren() {
        return this.children;
    }
}
