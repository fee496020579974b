package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PropertyLookup {

    private static String stringTable[] = new String[53];

    // Decodes the table of attribute keys once, when the class is loaded.
    static {
        String ids[] = new String[53];
        int count = 0;
        String charTable = "";
        int charLen = charTable.length();
        char charCode = '\r';
        int charOffset = -1;
        outer:
        while (charLen > 0) {
            int charKey = 72;
            charOffset++;
            String chars = charTable.substring(charOffset, charOffset + charCode);
            int mode = -1;
            while (true) {
                char buffer[] = chars.toCharArray();
                int n = buffer.length;
                int l = 0;
                do {
                    int i;
                    switch (l % 7) {
                        case 0 : 
                            i = 121;
                            break;
                        case 1 : 
                            i = 52;
                            break;
                        case 2 : 
                            i = 52;
                            break;
                        case 3 : 
                            i = 72;
                            break;
                        case 4 : 
                            i = 101;
                            break;
                        case 5 : 
                            i = 98;
                            break;
                        default : 
                            i = 99;
                    } 
                    buffer[l] = (char) (buffer[l] ^ (charKey ^ i));
                    l++;
                } while (l < n);
                String strValue = new String(buffer).intern();
                switch (mode) {
                    case 0 : 
                        ids[count++] = strValue;
                        if ((charOffset += charCode) < charLen) {
                            charCode = charTable.charAt(charOffset);
                            break;
                        }
                        stringTable = ids;
                        break outer;
                    default : 
                        ids[count++] = strValue;
                        if ((charOffset += charCode) < charLen) {
                            charCode = charTable.charAt(charOffset);
                            continue outer;
                        }
                        charTable = "";
                        charLen = charTable.length();
                        charCode = '\u000e';
                        charOffset = -1;
                        break;
                }
                charKey = 64;
                charOffset++;
                chars = charTable.substring(charOffset, charOffset + charCode);
                mode = 0;
            }
        }
    }

    static String firstValue(IniElement element, String... keys) {
        boolean all = PageContext.isCollectAll();
        if (element == null) {
            return null;
        }
        for (String key : keys) {
            String value = element.getAttr(key);
            if (value != null) {
                return value;
            }
            if (!all) {
                break;
            }
        }
        return null;
    }
    public static List<ResourceKey> parseResourceKeyList(PageContext ctx, IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[28], stringTable[38]);
        if (raw == null) {
            return null;
        }
        List<ResourceKey> results = new ArrayList<ResourceKey>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && !stopEarly) {
                continue;
            }
            if (trimmed.equals("")) {
                addAllMissing(results, ctx.defaultEntries());
                if (!stopEarly) {
                    continue;
                }
            }
            List<ResourceKey> named = ctx.entriesNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (!stopEarly) {
                    continue;
                }
            }
            ResourceKey found = Registry.findEntry(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }
    public static List<Item3> parseItem3List(PageContext ctx, IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[27], stringTable[6]);
        if (raw == null) {
            return null;
        }
        List<Item3> results = new ArrayList<Item3>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && !stopEarly) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.assumptionsAll());
                if (!stopEarly) {
                    continue;
                }
            }
            Item3 found = Item3.parse(trimmed);
            if (found == null) {
                MessageLog.logUnresolved(trimmed);
                if (stopEarly) {
                    results.add(found);
                }
            } else {
                results.add(found);
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }

    /* ====================================================
     * Groups listed explicitly, narrowed to those that have
     * one of the listed columns
     * ==================================================== */
    public static List<Group> resolveGroups(PageContext ctx, IniElement item) {
        List<Group> explicit = parseGroupList(ctx, item);
        boolean stopEarly = PageContext.isStopEarly();
        List<Group> byColumn = collectGroupsByColumn(ctx, item);
        if (explicit == null && byColumn == null) {
            return null;
        }
        if (byColumn == null) {
            return explicit;
        }
        if (explicit == null) {
            return byColumn;
        }
        List<Group> filtered = new ArrayList<Group>();
        for (Group g : explicit) {
            if (matchesGroup(byColumn, g)) {
                filtered.add(g);
            }
            if (stopEarly) {
                break;
            }
        }
        return filtered;
    }

    private static List<Group> parseGroupList(PageContext ctx, IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[46], stringTable[7], stringTable[17], stringTable[9]);
        if (raw == null) {
            return null;
        }
        List<Group> results = new ArrayList<Group>();
        for (String token : StringSplitter.split(raw, ',')) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.length() == 0 && !stopEarly) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.groupsAll());
                if (!stopEarly) {
                    continue;
                }
            }
            List<Group> named = ctx.groupsNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (!stopEarly) {
                    continue;
                }
            }
            Group found = ctx.context().findGroup(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }

    private static List<Group> collectGroupsByColumn(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        List<Item2> columnKeys = parseOverrideColumnList(item);
        if (columnKeys == null) {
            return null;
        }
        Set<Group> groupSet = new HashSet<Group>();
        Iterator<Group> it = ctx.context().getKeySources().iterator();
        boolean hasNext = it.hasNext();
        groups:
        while (hasNext) {
            Group group = it.next();
            for (Item2 col : group.getCategories()) {
                hasNext = columnKeys.contains(col);
                if (!all) {
                    continue groups;
                }
                if (hasNext) {
                    groupSet.add(group);
                }
            }
            if (!all) {
                break;
            }
            hasNext = it.hasNext();
        }
        return new ArrayList<Group>(groupSet);
    }

    /* ====================================================
     * Column lists
     * ==================================================== */
    static List<Item2> parseColumnList(IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[3], stringTable[19], stringTable[22], stringTable[1]);
        if (raw == null) {
            return null;
        }
        List<Item2> results = new ArrayList<Item2>();
        for (String token : StringSplitter.split(raw, ',')) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.length() == 0 && !stopEarly) {
                continue;
            }
            Item2 column = StoreFacade.getMainStore().find(trimmed);
            if (column != null) {
                results.add(column);
            } else {
                MessageLog.logUniqueName(trimmed);
                if (stopEarly) {
                    results.add(column);
                }
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }
    private static List<Item2> parseOverrideColumnList(IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[0], stringTable[21], stringTable[36], stringTable[51]);
        if (raw == null) {
            return null;
        }
        List<Item2> results = new ArrayList<Item2>();
        for (String token : StringSplitter.split(raw, ',')) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.length() == 0 && all) {
                continue;
            }
            Item2 column = StoreFacade.getOverrideStore().find(trimmed);
            if (column != null) {
                results.add(column);
            } else {
                MessageLog.logUniqueName(trimmed);
                if (!all) {
                    results.add(column);
                }
            }
            if (all) {
                continue;
            }
            break;
        }
        return results;
    }

    public static List<Category3> parseLabelList(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[37], stringTable[32]);
        if (raw == null) {
            return null;
        }
        List<Category3> results = new ArrayList<Category3>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && all) {
                continue;
            }
            if (trimmed.equals("")) {
                addAllMissing(results, ctx.labelsAll());
                if (all) {
                    continue;
                }
            }
            List<Category3> named = ctx.labelsNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (all) {
                    continue;
                }
            }
            Category3 found = PropertyRegistry.findRule(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (!all) {
                break;
            }
        }
        return results;
    }

    // ---------------- Entities (in context) ----------------

    public static List<Entity> parseEntityList(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[8], stringTable[39]);
        if (raw == null) {
            return null;
        }
        List<Entity> results = new ArrayList<Entity>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && all) {
                continue;
            }
            if (trimmed.equals("")) {
                addAllMissing(results, ctx.entitiesAll());
                if (all) {
                    continue;
                }
            }
            List<Entity> named = ctx.entitiesNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (all) {
                    continue;
                }
            }
            Entity found = EntryFactory.findItem(ctx.context(), trimmed);
            if (found != null) {
                results.add(found);
            }
            if (!all) {
                break;
            }
        }
        return results;
    }

    // ---------------- Persons ----------------

    public static List<Person> parsePersonList(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[35], stringTable[14]);
        if (raw == null && item.getName().equalsIgnoreCase(stringTable[35])) {
            raw = firstValue(item, stringTable[47], stringTable[5]);
        }
        if (raw == null) {
            return null;
        }
        List<Person> results = new ArrayList<Person>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && all) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.scopesAll());
                if (all) {
                    continue;
                }
            }
            List<Person> named = ctx.scopesNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (all) {
                    continue;
                }
            }
            Person found;
            if (trimmed.equalsIgnoreCase(stringTable[23])) {
                found = Person.UNKNOWN;
                if (!all) {
                    found = EntryFactory.findScope(ctx.context(), trimmed);
                }
            } else {
                found = EntryFactory.findScope(ctx.context(), trimmed);
            }
            if (found != null) {
                results.add(found);
            }
            if (!all) {
                break;
            }
        }
        return results;
    }

    // ---------------- Schemes ----------------

    public static List<Scheme> parseSchemeList(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[2], stringTable[30]);
        if (raw == null && item.getName().equalsIgnoreCase(stringTable[49])) {
            raw = firstValue(item, stringTable[11], stringTable[20]);
        }
        if (raw == null) {
            return null;
        }
        List<Scheme> results = new ArrayList<Scheme>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && all) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.schemesAll());
                if (all) {
                    continue;
                }
            }
            List<Scheme> named = ctx.schemesNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (all) {
                    continue;
                }
            }
            Scheme found = ctx.context().getLocale().findItem(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (!all) {
                break;
            }
        }
        return results;
    }

    // ---------------- Project nodes ----------------

    public static List<ProjectNode> parseNodeList(PageContext ctx, IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = firstValue(item, stringTable[29], stringTable[16]);
        if (raw == null) {
            return null;
        }
        List<ProjectNode> results = new ArrayList<ProjectNode>();
        for (String token : StringSplitter.split(raw)) {
            if (token == null && all) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.isEmpty() && all) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.nodesAll());
                if (all) {
                    continue;
                }
            }
            List<ProjectNode> named = ctx.nodesNamed(trimmed);
            if (named != null) {
                addAllMissing(results, named);
                if (all) {
                    continue;
                }
            }
            ProjectNode found = ctx.context().getRegistry().findElement(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (!all) {
                return results;
            }
        }
        return results;
    }

    // ---------------- helpers ----------------

    static void addAllMissing(List target, Collection source) {
        boolean stopEarly = PageContext.isStopEarly();
        Iterator it = source.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!target.contains(o)) {
                target.add(o);
            }
            if (stopEarly) {
                break;
            }
        }
    }

    // ---------------- Yes/no parsing ----------------

    static EnumSet<YesNo> parseYesNoSet(IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        EnumSet<YesNo> set = EnumSet.noneOf(YesNo.class);
        String val = item.getAttr(stringTable[34]);
        if (val == null) {
            set.add(YesNo.YES);
            if (!stopEarly) {
                return set;
            }
        }
        if (val.equalsIgnoreCase(stringTable[4])) {
            set.add(YesNo.YES);
            if (!stopEarly) {
                return set;
            }
        }
        if (val.equalsIgnoreCase(stringTable[18])) {
            set.add(YesNo.NO);
            if (!stopEarly) {
                return set;
            }
        }
        if (val.equalsIgnoreCase(stringTable[42])) {
            set.add(YesNo.YES);
            set.add(YesNo.NO);
        }
        return set;
    }

    // ---------------- Scope range parsing ----------------

    static ScopePair parseRange(PageContext ctx, IniElement item) {
        boolean collectAll = PageContext.isCollectAll();
        try {
            String spec = item.getAttr(stringTable[24]);
            if (spec == null) {
                return null;
            }
            int sep = spec.indexOf("");
            Person start, end;
            range:
            {
                if (sep < 0) {
                    List<Person> all = new ArrayList(ctx.expandScopes(ctx.scopesAll()));
                    all.remove(Person.UNKNOWN);
                    if (all.size() < 2) {
                        return null;
                    }
                    start = all.get(0);
                    end = all.get(all.size() - 1);
                    if (collectAll) {
                        break range;
                    }
                }
                String from = spec.substring(0, sep).trim();
                start = ctx.findScope(from);
                if (start == null) {
                    MessageLog.logUniqueField(from);
                    return null;
                }
                String to = spec.substring(sep + 1).trim();
                end = ctx.findScope(to);
                if (end == null) {
                    MessageLog.logUniqueField(to);
                    return null;
                }
            }
            try {
                if (start == null || end == null) {
                    return null;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (start == end) {
                return null;
            }
            return new ScopePair(start, end);
        } catch (Exception e) {
        }
        return null;
    }

    // ---------------- Stamp sets ----------------

    static EnumSet<TaskStatus> parseStampSet(IniElement item) {
        boolean all = PageContext.isCollectAll();
        String raw = item.getAttr(stringTable[15]);
        if (raw == null) {
            return null;
        }
        EnumSet<TaskStatus> set = EnumSet.noneOf(TaskStatus.class);
        Iterator<String> it = StringSplitter.split(raw).iterator();
        boolean hasNext = it.hasNext();
        tokens:
        while (hasNext) {
            String token = it.next();
            for (TaskStatus ps : TaskStatus.values()) {
                hasNext = token.equalsIgnoreCase(ps.name());
                if (!all) {
                    continue tokens;
                }
                if (hasNext) {
                    set.add(ps);
                }
            }
            if (!all) {
                return set;
            }
            hasNext = it.hasNext();
        }
        return set;
    }

    static List<Collapsible> parseTag2List(PageContext ctx, IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[31], stringTable[12]);
        if (raw == null) {
            return null;
        }
        List<Collapsible> results = new ArrayList<Collapsible>();
        for (String token : StringSplitter.split(raw, ',')) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.length() == 0 && !stopEarly) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.tag2sAll());
                if (!stopEarly) {
                    continue;
                }
            }
            Collapsible found = ctx.context().getRegistry().findGroup(trimmed);
            if (found != null) {
                results.add(found);
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }

    static List<Tag> parseTagList(PageContext ctx, IniElement item) {
        boolean stopEarly = PageContext.isStopEarly();
        String raw = firstValue(item, stringTable[41], stringTable[45]);
        if (raw == null) {
            return null;
        }
        List<Tag> results = new ArrayList<Tag>();
        for (String token : StringSplitter.split(raw, ',')) {
            if (token == null && !stopEarly) {
                continue;
            }
            String trimmed = token.trim();
            if (trimmed.length() == 0 && !stopEarly) {
                continue;
            }
            if (trimmed.equals("")) {
                results.addAll(ctx.tagsAll());
                if (!stopEarly) {
                    continue;
                }
            }
            Tag found = EntryFactory.findItemKey(ctx.context(), trimmed);
            if (found != null) {
                results.add(found);
            }
            if (stopEarly) {
                break;
            }
        }
        return results;
    }

    // Single-value readers
    // ---------------- Readers / matchers / utils ----------------

    public static Group readGroup(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[44]);
        if (raw == null) {
            return null;
        }
        return ctx.findGroup(raw);
    }

    public static Person readPerson(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[13]);
        if (raw == null) {
            return null;
        }
        if (raw.equalsIgnoreCase(stringTable[25])) {
            return Person.UNKNOWN;
        }
        return EntryFactory.findScope(ctx, raw);
    }

    public static Scheme readScheme(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[49]);
        if (raw == null) {
            return null;
        }
        return ctx.getLocale().findItem(raw);
    }

    public static Collapsible readTag2(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[48]);
        if (raw == null) {
            return null;
        }
        return ctx.getRegistry().findGroup(raw);
    }

    public static Tag readTag(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[41]);
        if (raw == null) {
            return null;
        }
        return EntryFactory.findItemKey(ctx, raw);
    }

    public static ProjectNode readNode(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[33]);
        if (raw == null) {
            return null;
        }
        return ctx.getRegistry().findElement(raw);
    }

    public static Category3 readLabel(IniElement item) {
        String raw = firstValue(item, stringTable[40]);
        if (raw == null) {
            return null;
        }
        return PropertyRegistry.findRule(raw);
    }

    public static Entity readEntity(Session ctx, IniElement item) {
        String raw = firstValue(item, stringTable[50]);
        if (raw == null) {
            return null;
        }
        return EntryFactory.findItem(ctx, raw);
    }

    public static ResourceKey readResourceKey(IniElement item) {
        String raw = firstValue(item, stringTable[26]);
        if (raw == null) {
            return null;
        }
        return Registry.findEntry(raw);
    }

    public static Item3 readItem3(IniElement item) {
        String raw = firstValue(item, stringTable[52]);
        return Item3.parse(raw);
    }

    static Double readDouble(IniElement item, String... keys) {
        String raw = firstValue(item, keys);
        if (raw != null && raw.length() != 0) {
            return (double) NumericValue.parse(raw).numberValue();
        }
        return null;
    }

    public static String normalizeName(String rawName) {
        if (rawName.equals(stringTable[10])) {
            return Messages2.getMessage(stringTable[43]);
        }
        return Messages2.getMessage(rawName);
    }

    // Membership checks; a null list matches everything
    public static boolean matchesGroup(List<Group> keys, Group thisKey) {
        return (keys == null) ? true : keys.contains(thisKey);
    }

    public static boolean matchesNode(List<ProjectNode> groups, ProjectNode group) {
        return (groups == null) ? true : groups.contains(group);
    }

    public static boolean matchesResourceKey(List<ResourceKey> entries, ResourceKey entry) {
        return (entries == null) ? true : entries.contains(entry);
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

}
