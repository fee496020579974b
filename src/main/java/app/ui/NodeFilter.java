package app.ui;

public class NodeFilter {

    // Returns whether the given connector is accepted by this filter.
    public boolean accepts(Connector node) {
        return false;
    }
}
