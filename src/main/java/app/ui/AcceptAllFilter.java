/*
 * A node filter that accepts every connector, which also turns on child listing.
 */
package app.ui;

class AcceptAllFilter extends NodeFilter {
    private AcceptAllFilter() {
    }

    AcceptAllFilter(AccessMarker marker) {
        this();
    }


    // Accepts every connector.
    @Override
    public boolean accepts(Connector node) {
        return true;
    }

}
