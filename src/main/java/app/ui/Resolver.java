/*
 * Static lookups that map a name from an imported file to an object of the session. Most of them
 * trim the name and answer null at once for a null or blank one, then ask the session's modules,
 * profiles or registry, or a static table. No state is kept between calls.
 */
package app.ui;

/**
 * Finds the project's objects named in imported files; each lookup answers null for a name it does not know.
 */
final class Resolver {

    private Resolver() {
    }

    /**
     * An exact match wins over a case-insensitive one. With modules "Core" then "core", the name
     * "core" returns the second, because the first loop tries equals over the whole ordered list
     * before the second loop ignores case.
     */
    static Group resolveEntity(Session project, String name) {
        if (isBlank(name)) {
            return null;
        }
        String wanted = name.trim();
        for (Group entity : project.getProjectFiles().getOrderedModules()) {
            if (wanted.equals(entity.getName())) {
                return entity;
            }
        }
        for (Group entity : project.getProjectFiles().getOrderedModules()) {
            if (wanted.equalsIgnoreCase(entity.getName())) {
                return entity;
            }
        }
        return null;
    }

    static Person resolveScope(Session project, String name) {
        if (isBlank(name)) {
            return null;
        }
        return project.getProfiles().personNamed(name.trim());
    }

    static ColumnNames resolveNode(Session project, Group4 root, String name) {
        if (root == null || isBlank(name)) {
            return null;
        }
        return root.getEntry(name.trim());
    }

    /**
     * Unlike the other lookups, the name is passed on untrimmed, so surrounding spaces reach the
     * registry.
     */
    static ProjectNode findNode(Session session, String name) {
        if (isBlank(name)) {
            return null;
        }
        return session.getRegistry().findElement(name);
    }

    static ResourceKey findKey(String name) {
        if (isBlank(name)) {
            return null;
        }
        return Registry.findEntry(name.trim());
    }

    static Threat findThreat(String name) {
        if (isBlank(name)) {
            return null;
        }
        return Threats.find(name.trim());
    }

    /**
     * This lookup has no blank check, so a null or blank name goes straight to the session's
     * variants.
     */
    static Variant findVariant(Session session, String name) {
        return session.getVariants().find(name);
    }

    /**
     * Builds a new Reference from the trimmed id instead of looking one up, so any non-blank id
     * gives a non-null result.
     */
    static Reference findReference(Session session, String id) {
        if (isBlank(id)) {
            return null;
        }
        return new Reference(id.trim());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
