package app.ui;

import java.awt.GraphicsConfiguration;

public class ChangeApplier {

    private final TagList tags;
    private final EventBusHub eventBus;
    private final CellFactory backups;
    private final Session session;
    private final ModuleGraph modules;
    private final Table catalog;
    private final EventBusHub otherEventBus;
    private final CellFactory otherBackups;
    private final Group4 ownBook;
    private final Group4 otherBook;
    private boolean hasOverrides;

    private FamilyChildIndex classMapping;
    private PersonChildIndex methodMapping;

    private OptionPanelBase settings;
    private boolean ready;

    /**
     * Creates an instance from already chosen settings and mappings.
     */
    public ChangeApplier(Session session, Session other, Group4 book, FamilyChildIndex classMapping, PersonChildIndex methodMapping, OptionPanelBase settings) {
        this.session = session;
        this.tags = session.getSettings();
        this.eventBus = session.getEventBus();
        this.backups = session.getBackups();
        this.modules = other.getProjectFiles();
        this.catalog = other.getProfiles();
        this.otherEventBus = other.getEventBus();
        this.otherBackups = other.getBackups();
        this.ownBook = session.registerSource(book);
        this.otherBook = other.registerSource(book);
        try {
            this.settings = settings;
            hasOverrides = settings.hasOverrides();
            this.classMapping = classMapping;
            this.methodMapping = methodMapping;
            ready = true;
        } catch (Exception e) {
            Dialogs.showError(strings[1], e);
        }
    }

    /**
     * Create new instance from external dialogs.
     */
    public ChangeApplier(Session session, Session source, GraphicsConfiguration config) throws CancelledException {
        this(session, source, null, config);
    }

    public ChangeApplier(Session session, Session source, Group4 book, GraphicsConfiguration config) throws CancelledException {
        this.session = session;
        this.tags = session.getSettings();
        this.eventBus = session.getEventBus();
        this.backups = session.getBackups();
        this.modules = source.getProjectFiles();
        this.catalog = source.getProfiles();
        this.otherEventBus = source.getEventBus();
        this.otherBackups = source.getBackups();
        this.ownBook = session.registerSource(book);
        this.otherBook = source.registerSource(book);
        try {
            this.settings = new ConfirmChoicePanel(session, book);
            if (!settings.initialize(Messages2.forConfig(config), true))
                throw new CancelledException();
            hasOverrides = settings.hasOverrides();

            CheckableChoiceTree classLoader = CheckableChoiceTree.create(session, source);
            String message = Messages2.lookup(strings[2]);
            ComponentDialog dialog1 = new ComponentDialog(message, classLoader, config);

            try {
                dialog1.showAndRememberBounds();
                if (dialog1.isCancelled())
                    throw new CancelledException();
            } catch (CancelledException e) {
                throw unwrap(e);
            }

            this.classMapping = classLoader.collectSelections(session);
            if (classMapping == null || classMapping.size() == 0)
                throw new CancelledException();

            CheckableOptionTree methodLoader = CheckableOptionTree.create(session, source);
            ComponentDialog dialog2 = new ComponentDialog(Messages2.lookup(strings[3]), methodLoader, config);
            try {
                dialog2.showAndRememberBounds();
                if (dialog2.isCancelled())
                    throw new CancelledException();
            } catch (CancelledException e) {
                throw unwrap(e);
            }

            this.methodMapping = methodLoader.collectSelections(session);
            if (methodMapping == null || methodMapping.size() == 0)
                throw new CancelledException();
            ready = true;
        } catch (CancelledException e) {
            throw e;
        } catch (Exception e) {
            Dialogs.showError(strings[0], e);
        }
    }

    private static CancelledException unwrap(CancelledException e) {
        return e;
    }

    public void run() {
        Messages2[] mapRoot = Session.getGuardKeys();
        if (!ready)
            return;
        if (otherBook == null) {
            applyToClasses();
            if (mapRoot == null)
                return;
        }
        applyToMethods();
    }

    private void applyToClasses() {
        Messages2[] wmParent = Session.getGuardKeys();
        for (Group to : modules.getOrderedModules()) {
            for (Group from : classMapping.getChildren(to)) {
                // Link relations for every mapped class and method
                if (wmParent != null)
                    return;
                for (Person column : catalog.getColumns()) {
                    for (Person from2 : methodMapping.getChildren(column)) {
                        eventBus.linkRelation(from, from2, to, column, otherEventBus);
                        if (wmParent != null)
                            break;
                    }
                    if (wmParent != null)
                        break;
                }
            }
        }
        if (wmParent != null)
            return;
        for (Item2 item2 : StoreFacade.getCachedItems()) {
            applyToMember(item2);
            if (wmParent != null)
                break;
        }
    }

    private void applyToMember(Item2 item) {
        Messages2[] frame = Session.getGuardKeys();
        for (Group dst : modules.getOrderedModules()) {
            // Find matching overrides for each member overridden in one or more classes
            for (Group src : classMapping.getChildren(dst)) {
                applyToOverride(item, src, dst);
                if (frame != null)
                    break;
            }
            if (frame != null)
                return;
        }
    }

    private void applyToOverride(Item2 item, Group src, Group dst) {
        Messages2[] entry = Session.getGuardKeys();
        Attribute fromOverride = dst.attributeFor(item);
        Attribute to2Override = src.attributeFor(item);
        if (!settings.copyData() || !fromOverride.hasValues())
            ;
        else
            to2Override.clearValues();
        if (!settings.removeSources() || fromOverride.isOverridden())
            ;
        else
            src.getRecords().setFlag(item, false);
        if (settings.copyKeys())
            for (Tag tag : fromOverride.getItems()) {
                to2Override.getItems().add(copyTag(tag));
                if (entry != null)
                    break;
            }

        for (Person person : catalog.getColumns()) {
            for (Person from : methodMapping.getChildren(person)) {
                applyRename(item, src, from, dst, person);
                if (entry != null)
                    break;
            }
            if (entry != null)
                return;
        }
    }

    /**
     * Merges the stored name with the other side's and applies link and rating overrides.
     */
    private void applyRename(Item2 item, Group src, Person from, Group dst, Person to2) {
        if (settings.renameAllowed()) {
            String before = backups.describe(src, item, from);
            String after = otherBackups.describe(dst, item, to2);
            String newValue = NameMerger.merge(before, after);
            backups.store(src, item, from, newValue);
        }

        if (item.getDepth() == 2) {
            Item2 from2 = otherEventBus.findMatch(item, dst, to2);
            if (from2 != null) {
                eventBus.setLink(src, from, from2);
            }
        }
        if (item.isLocked())
            ;
        else {
            RatingLevel fromType = eventBus.getRating(src, from, item);
            LocatedValue located = otherEventBus.locate(dst, to2, item);
            RatingLevel to2Type = located == null ? fromType : pickType(fromType, located.level);
            if (to2Type != fromType)
                eventBus.setRating(item, src, from, to2Type);
        }
    }

    private void applyToMethods() {
        Messages2[] values = Session.getGuardKeys();
        for (ColumnNames node : ownBook.getFlatChildren()) {
            applyToMethod(node);
            if (values != null)
                break;
        }
    }

    private void applyToMethod(ColumnNames node) {
        Messages2[] properties = Session.getGuardKeys();
        for (Group to : modules.getOrderedModules()) {
            for (Group from : classMapping.getChildren(to)) {
                if (properties != null)
                    return;
                for (Person column : catalog.getColumns()) {
                    for (Person from2 : methodMapping.getChildren(column)) {
                        eventBus.linkRelation(ownBook, from, from2, to, column, otherEventBus);
                        if (properties != null)
                            break;
                    }
                    if (properties != null)
                        break;
                }
            }
        }
        if (properties != null)
            return;
        for (Group dst : modules.getOrderedModules()) {
            // Apply the overrides of the method for every mapped class
            for (Group src : classMapping.getChildren(dst)) {
                applyMethodOverride(node, src, dst);
                if (properties != null)
                    break;
            }
            if (properties != null)
                return;
        }
    }

    /**
     * Applies rating overrides for every matching override.
     */
    private void applyMethodOverride(ColumnNames node, Group src, Group dst) {
        Messages2[] key = Session.getGuardKeys();
        ColumnNames from = otherBook.getEntry(node.getName());
        if (from == null)
            return;
        Annotation fromOverride = dst.attributeFor(from);
        Annotation to2Override = src.attributeFor(node);
        if (!settings.copyData() || !fromOverride.hasValues())
            ;
        else
            to2Override.clearValues();
        if (!settings.removeSources() || fromOverride.isOverridden())
            ;
        else
            src.getRecords().setFlag(node, false);
        if (settings.copyKeys())
            for (Tag tag : fromOverride.getItems()) {
                to2Override.getItems().add(copyTag(tag));
                if (key != null)
                    break;
            }
        for (Person to2 : catalog.getColumns()) {
            for (Person from2 : methodMapping.getChildren(to2)) {
                applyMethodRename(node, src, from2, dst, to2);
                if (key != null)
                    break;
            }
            if (key != null)
                return;
        }
    }

    private void applyMethodRename(ColumnNames node, Group src, Person from, Group dst, Person to2) {
        Messages2[] fContract = Session.getGuardKeys();
        // Skip dirty nodes and nodes missing from the other book
        if (node.isDirty()) {
            return;
        }
        ColumnNames from2 = otherBook.getEntry(node.getName());
        if (from2 == null) {
            return;
        }
        if (settings.renameAllowed()) {
            String before = backups.describe(src, node, from);
            String after = otherBackups.describe(dst, from2, to2);
            String newValue = NameMerger.merge(before, after);
            backups.store(src, node, from, newValue);
        }
        if (node.getDepth() == 2 && from2.getDepth() == 2) {
            ColumnNames to22 = otherEventBus.findNodeMatch(from2, dst, to2);
            if (to22 != null) {
                to22 = ownBook.getEntry(to22.getName());
                eventBus.setLink(src, from, to22);
            }
        }
        RatingLevel fromType = eventBus.getNodeRating(src, from, node);
        RatingLevel to2Type = pickType(fromType, otherEventBus.ratingOf(dst, to2, from2));
        if (!node.collect(true, true, false, false).isEmpty())
            ;
        else if (to2Type != fromType)
            eventBus.setRating(node, src, from, to2Type);
        if (!hasOverrides)
            ;
        else
            for (ColumnNames member : node.collect(false, false, false, true)) {
                Item2 overload = member.getItem();
                eventBus.setRatingOn(overload, src, from, to2Type);
                if (fContract != null)
                    return;
            }
    }

    private Tag copyTag(Tag other) {
        Tag tag = tags.getByName(other.getName());
        if (tag != null)
            return tag;

        MessageLog.logNotFound(other.getName());
        tag = new Tag(session);
        tag.update(other.getName(), other.getValue());
        tag.setNote(other.getNote());
        tags.add(tag);
        return tag;
    }

    private RatingLevel pickType(RatingLevel fromType, RatingLevel override) {
        return override == null || override.isUnset() || override == RatingLevel.ANY
                ? fromType :
                override;
    }

    public void dispose() {
        if (settings != null)
            settings.apply();
    }

    private static final String strings[];

    static {
        String[] operands = new String[4];
        int count = 0;
        String string = "";
        int length = string.length();
        int size = 6;
        int pos = -1;
        int key = 126;
        boolean second = false;
        while (length > 0) {
            pos++;
            char[] array = string.substring(pos, pos + size).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                array[index] = (char) (array[index] ^ (key ^ mask));
                index++;
            } while (index < array.length);
            operands[count++] = new String(array).intern();
            pos += size;
            if (pos < length) {
                size = string.charAt(pos);
                continue;
            }
            if (second)
                break;
            // The second block is decoded with another key
            second = true;
            string = "";
            length = string.length();
            size = 6;
            pos = -1;
            key = 74;
        }
        strings = operands;
    }
}
