package app.ui;

class AcceptAllFilter extends NodeFilter {
    private AcceptAllFilter() {
    }


    // Accepts every connector.
    @Override
    public boolean accepts(Connector node) {
        return true;
    }

}
