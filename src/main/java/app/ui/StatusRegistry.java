package app.ui;

/** Whether a source's availability is kept per location: a setting named after the source turns it on. */
class StatusRegistry {

    static boolean isEnabled(String key) {
        return key != null && !key.isEmpty() && Messages2.getBoolean(key, false);
    }
}
