/*
 * Static lookups that turn names or ids into session entries. Each returns null for a null
 * session, book, name or id instead of throwing. Several methods just pass on to findPerson,
 * findTag or resolveItem under another name.
 */
package app.ui;

/**
 * Finds the entries of a session (profiles, tags, entities, groups, catalogue nodes, modifiers) by the
 * names and ids under which files and settings refer to them.
 */
public final class EntryFactory {

    private EntryFactory() {
    }

    public static Person findPerson(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        // Which profile matches, for example with duplicate names, is up to findByName.
        return session.getProfiles().findByName(name);
    }

    public static Person findScope(Session session, String name) {
        return findPerson(session, name);
    }

    public static Person scopeFor(Session session, String name) {
        return findPerson(session, name);
    }

    public static Person resolve(Session session, String name) {
        return findPerson(session, name);
    }

    public static Tag findTag(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        return session.getSettings().getByName(name);
    }

    public static Tag findItemKey(Session session, String name) {
        return findTag(session, name);
    }

    public static Tag tagFor(Session session, String name) {
        return findTag(session, name);
    }

    public static Entity findItem(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        // Kinds are searched in the order of Kind.values(), so when two monitors hold an entity of
        // the same name, the earlier kind wins. Kinds without a monitor are skipped.
        for (Kind kind : Kind.values()) {
            CategoryNode node = session.getMonitor(kind);
            Entity entity = node == null ? null : node.findEntity(name);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    public static Group entityFor(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        return session.findGroup(name);
    }

    /**
     * The lookup goes through the given book alone.
     */
    public static ColumnNames findNode(Session session, Group4 book, String name) {
        if (book == null || name == null) {
            return null;
        }
        return book.getEntry(name);
    }

    public static Component2 resolveItem(String id) {
        if (id == null) {
            return null;
        }
        // A linear scan over ComponentIndex.getAll() that returns the first component whose id
        // equals the text exactly, with case counted.
        for (Component2 component : ComponentIndex.getAll()) {
            if (id.equals(component.getId())) {
                return component;
            }
        }
        return null;
    }

    public static Component2 parseDependency(String text) {
        // Surrounding spaces are trimmed before the lookup, since resolveItem itself compares
        // exactly: " core " finds the id "core".
        return text == null ? null : resolveItem(text.trim());
    }
}
