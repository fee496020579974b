package app.ui;

/**
 * Finds the objects that settings and loaded files name: entries of a catalogue, project items, modules,
 * groups, profiles, rules, labels and catalogue items.
 */
class OwnerResolver {

    private OwnerResolver() {
    }

    /** The entry of the catalogue with the given name, or null. */
    static ColumnNames resolve(Session context, Group4 book, String name) {
        if (book == null || name == null) {
            return null;
        }
        return book.getEntry(name.trim());
    }

    static ColumnNames resolveOwner(Session context, Group4 book, String name) {
        return resolve(context, book, name);
    }

    /** The project item with the given name, or null. */
    static ProjectNode resolveByName(Session context, String name) {
        ElementRegistry registry = context.getRegistry();
        return registry == null || name == null ? null : registry.findElement(name.trim());
    }

    static ProjectNode findGroup3(Session context, String name) {
        return resolveByName(context, name);
    }

    static Collapsible findCollapsible(Session context, String name) {
        ElementRegistry registry = context.getRegistry();
        return registry == null || name == null ? null : registry.findGroup(name.trim());
    }

    static Tag findItemKey(Session context, String name) {
        TagList tags = context.getSettings();
        return tags == null || name == null ? null : tags.getByName(name.trim());
    }

    static Group findEntity(Session context, String name) {
        ModuleGraph modules = context.getProjectFiles();
        return modules == null || name == null ? null : modules.findModule(name.trim());
    }

    static Person findScope(Session context, String name) {
        return name == null ? null : context.getProfiles().personNamed(name.trim());
    }

    static Scheme findRule(Session context, String name) {
        ItemList rules = context.getLocale();
        return rules == null || name == null ? null : rules.findItem(name.trim());
    }

    /** The item of any catalogue with the given key. */
    static Item2 getColumn(String name) {
        return StoreFacade.findItem(name);
    }

    /** The item of the main catalogue with the given key. */
    static Item2 getCategory(String name) {
        return name == null ? null : StoreFacade.getDefaultRegistry().lookup(name);
    }

    static Label getLabel(String key) {
        return key == null ? null : Labels.forKey(key.trim());
    }
}
