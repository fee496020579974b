package app.ui;

public class NodeFilter {

    // Returns whether the given connector is accepted by this filter.
    public boolean accepts(Connector node) {
        return false;
    }

    // Returns whether linked nodes are listed below a node, for the given connector (null for any).
    public boolean includesChildren(Connector node) {
        return accepts(node);
    }
}
