package app.ui;

import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigLoader
{
    static final String[] strings;
    
    public static void load(final Node node, final Session context) throws AppException {
        final HashMap<Object, SourceLocation> hashMap = new HashMap<Object, SourceLocation>();
        final Messages2[] guardKeys = Session.getGuardKeys();
        Node element2 = node.findElement(ConfigLoader.strings[25]);
        if (element2 == null) {
            element2 = node.findElement(ConfigLoader.strings[75]);
        }
        if (element2 == null && FeatureFlags.isEnabled(ConfigLoader.strings[6])) {
            element2 = node.findElement(ConfigLoader.strings[39]);
        }
        if (element2 == null) {
            throw new AppException(ConfigLoader.strings[1]);
        }
        final String attr = element2.setAttr("", null);
        if (attr == null || attr.isEmpty()) {
            throw new AppException(ConfigLoader.strings[85]);
        }
        context.setName(attr);
        context.setTitle(element2.getValue());
        applyExpiry(element2, context);
        if (element2.findElement(ConfigLoader.strings[28]) != null && element2.findElement(ConfigLoader.strings[46]) != null) {
            context.setPath(element2.findElement(ConfigLoader.strings[46]).getValue());
        }
        final String attr2 = element2.setAttr(ConfigLoader.strings[30], null);
        if (attr2 == null) {
            throw new AppException(ConfigLoader.strings[44]);
        }
        if (!KeyCheck.isValid(attr2)) {
            throw new CancelledException();
        }
        final HeaderList config = new HeaderList();
        final Node element4 = element2.findElement(ConfigLoader.strings[16]);
        if (element4 != null) {
            final Node element5 = element4.findElement(ConfigLoader.strings[23]);
            if (element5 != null) {
                config.add(ConfigLoader.strings[73], ConfigLoader.strings[34], element5.getValue());
            }
            final Node element6 = element4.findElement(ConfigLoader.strings[95]);
            if (element6 != null) {
                config.add(ConfigLoader.strings[74], ConfigLoader.strings[68], element6.getValue());
            }
            final Node element7 = element4.findElement(ConfigLoader.strings[58]);
            if (element7 != null) {
                config.add(ConfigLoader.strings[72], ConfigLoader.strings[61], element7.getValue());
            }
            final Node element8 = element4.findElement(ConfigLoader.strings[88]);
            if (element8 != null) {
                config.add(ConfigLoader.strings[67], ConfigLoader.strings[41], element8.getValue());
            }
            final Node element9 = element4.findElement(ConfigLoader.strings[51]);
            if (element9 != null) {
                config.add(ConfigLoader.strings[9], ConfigLoader.strings[86], element9.getValue());
            }
            config.addAll(element4);
        }
        context.setConfig(config);
        final SourceLocation parse = SourceLocation.parse(element2, ConfigLoader.strings[2]);
        final SourceLocation parse2 = SourceLocation.parse(element2, ConfigLoader.strings[33]);
        hashMap.put(ConfigLoader.strings[64], parse);
        hashMap.put(context, parse2);
        FileUtils.loadFiles(element2);
        final Mode pluginHost = context.getPluginHost();
        final Node element10 = element2.findElement(ConfigLoader.strings[83]);
        settings: {
            options: {
                if (element10 != null) {
                    final Iterator siblingIterator = element10.siblingIterator(null);
                    do {
                        if (!siblingIterator.hasNext()) {
                            break options;
                        }
                        final Node node2 = (Node)siblingIterator.next();
                        String s = node2.getName();
                        final String value = node2.getValue();
                        if (guardKeys != null) {
                            break settings;
                        }
                        if (s.equals(ConfigLoader.strings[63])) {
                            s = ConfigLoader.strings[87];
                        }
                        if (s.equals(ConfigLoader.strings[3])) {
                            s = ConfigLoader.strings[76];
                        }
                        pluginHost.setOption(s, value);
                    } while (guardKeys == null);
                    Messages2.reset(new Messages2[3]);
                }
            }
            applyEntries(context, element2.getElementsByName(ConfigLoader.strings[54]), ConfigLoader.strings[45]);
            applyEntries(context, element2.getElementsByName(ConfigLoader.strings[18]), ConfigLoader.strings[93]);
            applyEntries(context, element2.getElementsByName(ConfigLoader.strings[12]), ConfigLoader.strings[94]);
            context.addWatcher(element2);
            context.getDevices().load(element2);
            context.getSettings().readXml(element2, context);
            context.getProjectFiles().loadModules(element2, hashMap);
            context.getProfiles().load(element2);
            context.getLocale().load(element2);
        }
        final HashMap<ProjectNode, BitSet> registeredTargets = new HashMap<ProjectNode, BitSet>();
        context.getRegistry().loadFromNode(element2, registeredTargets);
        applyEvents(element2, context);
        applyBindings(element2, context, registeredTargets);
        applyActions(element2, context);
        ReportExporter2.exportAll(context, element2);
        context.getLogs().load(element2);
        context.getReports().applyConfig(element2);
        final Node element11 = element2.findElement(ConfigLoader.strings[59]);
        extras: {
            if (element11 != null) {
                for (final Node node3 : element11.getElementsByName(ConfigLoader.strings[81])) {
                    Extra.load(context, node3);
                    if (guardKeys != null) {
                        break extras;
                    }
                }
            }
            context.getNotifier().load(element2);
            context.getCaches().loadEntries(element2);
            applyListeners(element2, context);
            applyRules(context, element2);
            applyFilters(context, element2);
            context.getEventBus().load(element2);
        }
        // The three sections share one iterator; a guard stop keeps the current one for the next section.
        Iterator<Node> iterator2 = element2.getElementsByName(ConfigLoader.strings[36]).iterator();
        listeners: {
            while (iterator2.hasNext()) {
                context.getListenerRegistry().load(iterator2.next());
                if (guardKeys != null) {
                    break listeners;
                }
            }
            iterator2 = element2.getElementsByName(ConfigLoader.strings[17]).iterator();
        }
        watchdogs: {
            while (iterator2.hasNext()) {
                context.getWatchdog().loadEntries(iterator2.next());
                if (guardKeys != null) {
                    break watchdogs;
                }
            }
            iterator2 = element2.getElementsByName(ConfigLoader.strings[24]).iterator();
        }
        ioManagers: {
            while (iterator2.hasNext()) {
                context.getIoManager().load(iterator2.next());
                if (guardKeys != null) {
                    break ioManagers;
                }
            }
            context.getIoManager().load(element2);
            context.getBackups().load(element2);
            context.getExporter().load(element2);
            context.getExportCache().load(element2);
            NamedEntryTable.loadFromAttributes(context, element2);
            applyTags(element2, context);
            SourceLocation.register(context, hashMap);
        }
        sources:
        for (final SourceLocation sourceLocation : hashMap.values()) {
            if (guardKeys != null) {
                return;
            }
            if (sourceLocation == null && guardKeys == null) {
                continue;
            }
            for (final Span span : sourceLocation.spans()) {
                FileUtils.markRange(span.start(), 0, span.length());
                if (guardKeys != null) {
                    continue sources;
                }
            }
            if (guardKeys != null) {
                break;
            }
        }
        if (!Edition.isUnlocked()) {
            applyInfo(element2, context);
        }
    }
    
    private static void applyEntries(final Session context, final List<Node> list, final String nodeName) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        if (list.isEmpty()) {
            return;
        }
        for (final Node node : list) {
            final String attr = node.getAttr(ConfigLoader.strings[70]);
            final String value = node.getValue();
            context.getSharedClock().addEntry(nodeName, attr, value);
            if (guardKeys != null) {
                break;
            }
        }
    }
    
    private static void applyRules(final Session context, final Node node) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        final List<Node> elementsByName = node.getElementsByName(ConfigLoader.strings[65]);
        if (elementsByName.isEmpty()) {
            return;
        }
        final Feature key = parseKey(ConfigLoader.strings[49]);
        if (key == null) {
            return;
        }
        rules:
        for (Object item : elementsByName) {
            retry:
            while (true) {
                final Node node2 = (Node)item;
                final String attr = node2.getAttr(ConfigLoader.strings[56]);
                String bookName = attr;
                lookup:
                while (true) {
                    if (Group4.findBook(bookName) == null) {
                        MessageLog.logFormatted(LogLevel.ERROR, ConfigLoader.strings[77], new Object[] { attr });
                        return;
                    }
                    final Group4 book = context.lookupSource(attr);
                    if (book == null && guardKeys == null) {
                        continue rules;
                    }
                    for (final Node entry : node2.getElementsByName(ConfigLoader.strings[43])) {
                        final ColumnNames resolve = OwnerResolver.resolve(context, book, entry.getAttr(ConfigLoader.strings[13]));
                        item = resolve;
                        if (guardKeys != null) {
                            continue retry;
                        }
                        if (resolve == null && guardKeys == null) {
                            continue;
                        }
                        final Topic asTopic = resolve.asTopic();
                        if (asTopic == null && guardKeys == null) {
                            continue;
                        }
                        final Topic asTopic2 = book.getOrCreateEntry(entry.getAttr(ConfigLoader.strings[84])).asTopic();
                        if (asTopic2 == null && guardKeys == null) {
                            continue;
                        }
                        asTopic2.onRemoved();
                        asTopic2.setTitle(entry.setAttr(ConfigLoader.strings[62], ""));
                        asTopic.splitOut(asTopic2);
                        final Map<String, String> properties = asTopic2.getProperties();
                        for (final Node node3 : entry.getElementsByName(ConfigLoader.strings[5])) {
                            final String s2 = node3.getAttr(ConfigLoader.strings[20]);
                            final String setAttr = node3.setAttr(ConfigLoader.strings[10], "");
                            bookName = s2;
                            if (guardKeys != null) {
                                continue lookup;
                            }
                            if (bookName == null || s2.isEmpty() && guardKeys == null || setAttr == null) {
                                continue;
                            }
                            if (setAttr.isEmpty() && guardKeys == null) {
                                continue;
                            }
                            valid: {
                                if (key.isValidKey(s2)) {
                                    properties.put(s2, setAttr);
                                    if (guardKeys == null) {
                                        break valid;
                                    }
                                }
                                MessageLog.logFormatted(LogLevel.WARNING, ConfigLoader.strings[78], Messages2.getText(ConfigLoader.strings[47]), s2, setAttr);
                            }
                            if (guardKeys != null) {
                                break;
                            }
                        }
                        if (guardKeys != null) {
                            break;
                        }
                    }
                    if (guardKeys != null) {
                        return;
                    }
                    continue rules;
                }
            }
        }
    }
    
    private static void applyFilters(final Session context, final Node node) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        final List<Node> elementsByName = node.getElementsByName(ConfigLoader.strings[60]);
        if (elementsByName.isEmpty()) {
            return;
        }
        filters:
        for (Object item : elementsByName) {
            while (true) {
                final Node node2 = (Node)item;
                final String attr2 = node2.getAttr(ConfigLoader.strings[37]);
                if (Group4.findBook(attr2) == null) {
                    MessageLog.logFormatted(LogLevel.ERROR, ConfigLoader.strings[52], new Object[] { attr2 });
                    if (guardKeys == null) {
                        break;
                    }
                }
                final Group4 book = context.lookupSource(attr2);
                if (book == null && guardKeys == null) {
                    break;
                }
                final Iterator<Node> iterator2 = node2.getElementsByName(ConfigLoader.strings[53]).iterator();
                entries: {
                    while (iterator2.hasNext()) {
                        final Node entry = iterator2.next();
                        final ColumnNames resolve = OwnerResolver.resolve(context, book, entry.getAttr(ConfigLoader.strings[35]));
                        item = resolve;
                        if (guardKeys != null) {
                            break entries;
                        }
                        if (resolve == null && guardKeys == null) {
                            continue;
                        }
                        final Topic asTopic = resolve.asTopic();
                        if (asTopic == null && guardKeys == null) {
                            continue;
                        }
                        final ColumnNames create = ItemFields.createPage(book, entry.getAttr(ConfigLoader.strings[57]), entry.setAttr(ConfigLoader.strings[32], Messages2.getText(ConfigLoader.strings[11])), readString(entry, ConfigLoader.strings[89]), readString(entry, ConfigLoader.strings[21]), readString(entry, ConfigLoader.strings[8]));
                        if (create != null) {
                            create.visit(new VisitSpec(entry.setAttr(ConfigLoader.strings[14], ConfigLoader.strings[4])));
                            final Node element = entry.findElement(ConfigLoader.strings[82]);
                            if (element != null) {
                                create.setDescription(element.getValue());
                            }
                            asTopic.insertSibling(create);
                        }
                        if (guardKeys != null) {
                            return;
                        }
                    }
                    if (guardKeys != null) {
                        return;
                    }
                    continue filters;
                }
            }
        }
    }
    
    private static String readString(final Node node, final String s) {
        try {
            return node.findElement(s).getValue();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    private static Feature parseKey(final String s) {
        try {
            return Feature.parse(s);
        }
        catch (FormulaException ex) {
            return null;
        }
    }
    
    private static void applyInfo(final Node node, final Session context) {
        final String attr = node.setAttr(ConfigLoader.strings[80], Messages2.getText(ConfigLoader.strings[15]));
        final String attr2 = node.getAttr(ConfigLoader.strings[91]);
        final String attr3 = node.setAttr(ConfigLoader.strings[31], (String)null);
        final Node element = node.findElement(ConfigLoader.strings[19]);
        String s = null;
        String s2 = null;
        if (element != null) {
            final Node element2 = element.findElement(ConfigLoader.strings[32]);
            if (element2 != null) {
                s = element2.getValue();
            }
            final Node element3 = element.findElement(ConfigLoader.strings[67]);
            if (element3 != null) {
                s2 = element3.getValue();
            }
        }
        else {
            final Node element4 = node.findElement(ConfigLoader.strings[0]);
            if (element4 != null) {
                final Node element5 = element4.findElement(ConfigLoader.strings[79]);
                if (element5 != null) {
                    s = element5.getValue();
                }
                final Node element6 = element4.findElement(ConfigLoader.strings[67]);
                if (element6 != null) {
                    s2 = element6.getValue();
                }
            }
        }
        String string = null;
        final Node element7 = node.findElement(ConfigLoader.strings[27]);
        if (element7 != null) {
            string = element7.getValue();
        }
        context.buildReport(attr, attr2, attr3, s, s2, string);
    }
    
    private static void applyExpiry(final Node node, final Session context) {
        try {
            final String lookup = Entitlements.lookup(ConfigLoader.strings[55]);
            if (lookup == null || lookup.isEmpty()) {
                return;
            }
            final List<String> split = StringSplitter.split(lookup, '.', '/', '-');
            final Calendar instance = Calendar.getInstance();
            instance.set(Integer.parseInt(split.get(2)), Integer.parseInt(split.get(1)) - 1, Integer.parseInt(split.get(0)), 0, 0, 0);
            final long n = instance.getTimeInMillis() + 86400000L;
            final long time = RetryState.current().getTime();
            if (n < time) {
                context.setOffline(true);
                return;
            }
            final String attr = node.setAttr(ConfigLoader.strings[31], (String)null);
            if (attr == null || attr.isEmpty()) {
                return;
            }
            long long1 = Long.parseLong(attr);
            if (time < long1) {
                long1 = time;
            }
            if (n < long1) {
                context.setOffline(true);
            }
        }
        catch (NumberFormatException ex) {
            Log.logException(ex);
        }
    }
    
    private static void applyEvents(final Node node, final Session context) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        if (Edition.isEducational()) {
            return;
        }
        final Node element = node.findElement(new String[] { ConfigLoader.strings[92], ConfigLoader.strings[90] });
        if (element == null) {
            return;
        }
        final Iterator siblingIterator = element.siblingIterator(ConfigLoader.strings[38]);
        while (siblingIterator.hasNext()) {
            Object item = siblingIterator.next();
            retry:
            while (true) {
                final Node node2 = (Node)item;
                links: {
                    if (node2.hasAttr(ConfigLoader.strings[96])) {
                        final Connector create = Connector.create(context, node2);
                        if (create != null) {
                            create.getOwner().setLink(create);
                        }
                        if (guardKeys == null) {
                            break links;
                        }
                    }
                    final ProjectNode resolveByName = OwnerResolver.resolveByName(context, node2.getAttr(ConfigLoader.strings[7]));
                    if (resolveByName == null && guardKeys == null) {
                        break;
                    }
                    for (final Node node3 : node2.getElementsByName(ConfigLoader.strings[66])) {
                        final ProjectNode resolveByName2 = OwnerResolver.resolveByName(context, node3.getAttr(ConfigLoader.strings[66]));
                        item = resolveByName2;
                        if (guardKeys != null) {
                            continue retry;
                        }
                        if (resolveByName2 == null && guardKeys == null) {
                            continue;
                        }
                        if (Messages2.verbosity() != 0) {
                            final String describeConflict = context.getTimers().describeConflict(resolveByName, resolveByName2);
                            if (!describeConflict.isEmpty()) {
                                MessageLog.logLine(LogLevel.WARNING, describeConflict);
                                if (Messages2.verbosity() == 2 && guardKeys == null) {
                                    continue;
                                }
                            }
                        }
                        try {
                            final Connector create2 = Connector.create(resolveByName, resolveByName2, node3);
                            if (create2 != null) {
                                create2.getOwner().setLink(create2);
                            }
                        }
                        catch (Exception ex) {
                            // a link that cannot be created is skipped
                        }
                        if (guardKeys != null) {
                            break;
                        }
                    }
                }
                if (guardKeys != null) {
                    return;
                }
                break;
            }
        }
    }
    
    private static void applyBindings(final Node node, final Session context, final Map<ProjectNode, BitSet> map) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        final Node element = node.findElement(new String[] { ConfigLoader.strings[71], ConfigLoader.strings[42] });
        if (element == null) {
            return;
        }
        for (final Node node2 : element.getElementsByName(ConfigLoader.strings[29])) {
            final LinkPair create = LinkPair.create(context, node2);
            if (create == null && guardKeys == null) {
                continue;
            }
            if (map != null) {
                final BitSet set = map.get(create.group);
                if (set != null && set.get(create.target.getIndex()) && guardKeys == null) {
                    continue;
                }
            }
            create.group.setValue(create.target, create.getFlags());
            if (guardKeys != null) {
                break;
            }
        }
    }
    
    private static void applyActions(final Node node, final Session context) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        final Node element = node.findElement(new String[] { ConfigLoader.strings[50], ConfigLoader.strings[22] });
        if (element == null) {
            return;
        }
        for (final Node node2 : element.getElementsByName(ConfigLoader.strings[40])) {
            final Citation load = Citation.load(context, node2);
            if (load != null) {
                load.source.putMember(load.type, load.getHeader());
            }
            if (guardKeys != null) {
                break;
            }
        }
    }
    
    private static void applyListeners(final Node node, final Session context) {
        final Messages2[] guardKeys = Session.getGuardKeys();
        final Node element = node.findElement(new String[] { ConfigLoader.strings[26], ConfigLoader.strings[69] });
        if (element == null) {
            return;
        }
        final Iterator siblingIterator = element.siblingIterator(ConfigLoader.strings[48]);
        while (siblingIterator.hasNext()) {
            final PropertyOverride create = PropertyOverride.create(context, (Node)siblingIterator.next());
            if (create != null) {
                create.group.setOverride(create);
            }
            if (guardKeys != null) {
                break;
            }
        }
    }
    
    public static void applyTags(final Node node, final Session context) {
        context.getTasks().load(node);
    }
    
    static {
        // Decodes the string table from two blobs of length-prefixed chunks, each with its own key.
        final String[] table = new String[97];
        int index = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 54;
        boolean secondBlob = false;
        while (blobLength > 0) {
            ++position;
            final char[] chunk = blob.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chunk[i] = (char)(chunk[i] ^ (key ^ mask));
                ++i;
            } while (i < chunk.length);
            table[index++] = new String(chunk).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 118;
        }
        strings = table;
    }
}
