package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/** The extra entries that a session's items share: what the project file lists besides its own items. */
class ResourceIndex {
    private final Collection<Extra> holdings = new ArrayList<>();

    ResourceIndex(Session session) {
    }

    Collection<Extra> getHoldings() {
        return holdings;
    }

    void add(Extra extra) {
        if (extra != null && !holdings.contains(extra)) {
            holdings.add(extra);
        }
    }
}
