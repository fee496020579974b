package app.ui;

/** Keeps a session's analysis result stores, made on first use and dropped when the session's caches are cleared. */
class ResultCacheManager {
    private ValueResolver primary;
    private ValueResolver2 secondary;

    ResultCacheManager(Session session) {
    }

    ValueResolver getPrimary() {
        if (primary == null) {
            primary = new ValueResolver();
        }
        return primary;
    }

    ValueResolver2 getSecondary() {
        if (secondary == null) {
            secondary = new ValueResolver2();
        }
        return secondary;
    }

    void clear() {
        primary = null;
        secondary = null;
    }
}
