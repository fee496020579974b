package app.ui;

/** Finds the module or key source a text names. */
public final class GroupResolver {

    private GroupResolver() {
    }

    /** The group named {@code text} (by name, else by title, ignoring case), or null. */
    public static Group resolveGroup(Session session, String text) {
        if (session == null || text == null || text.isEmpty()) {
            return null;
        }
        for (Group group : session.getKeySources()) {
            if (text.equals(group.getName())) {
                return group;
            }
        }
        for (Group group : session.getKeySources()) {
            if (text.equalsIgnoreCase(group.getName()) || text.equalsIgnoreCase(group.getTitle())) {
                return group;
            }
        }
        return null;
    }
}
