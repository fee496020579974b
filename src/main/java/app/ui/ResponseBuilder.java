package app.ui;

import java.util.Map;

public class ResponseBuilder {
    private static final String[] strings = decodeStrings();

    // Decodes the string table; after each chunk, the next character gives the length of the following chunk.
    private static String[] decodeStrings() {
        int n = 0;
        String[] res = new String[28];
        String s = "";
        int length = s.length();
        char offset = '\u0004';
        int key = 56;
        boolean lastPart = false;
        for (int start = -1; length > 0;) {
            start += 1;
            final char[] d = s.substring(start, start + offset).toCharArray();
            int i = 0;
            do {
                final int mask = switch (i % 7) {
                    case 0 -> 38;
                    case 1 -> 118;
                    case 2 -> 87;
                    case 3 -> 63;
                    case 4 -> 1;
                    case 5 -> 32;
                    default -> 114;
                };
                d[i] ^= key ^ mask;
                i += 1;
            } while (i < d.length);
            res[n++] = new String(d).intern();
            if ((start += offset) < length) {
                offset = s.charAt(start);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            s = "";
            length = s.length();
            offset = '\u0005';
            key = 71;
            start = -1;
        }
        return res;
    }

    public static void execute(final PageContext flags) {
        final IniElement element = flags.getElement();
        String val = PropertyLookup.firstValue(element, strings[6]);
        if (val == null) val = element.getValue();
        if (val == null || val.isEmpty()) val = flags.getDefaultValue();
        final String name = element.getName();
        final String lowerName = name.toLowerCase();
        final String query = PropertyLookup.firstValue(element, new String[] {strings[26], strings[0], strings[13]});
        final ProjectNode startPara = flags.findGroup(query);
        if(startPara != null) {
            dispatch(flags, val, lowerName, startPara);
        }
    }

    private static void dispatch(PageContext flags, String val, String lowerName, ProjectNode group) {
        final boolean numOn = PageContext.isCheckEnabled();
        if (group == null) {
            flags.emit(strings[9]);
            if (numOn) return;
        }
        if (lowerName.equals(strings[2])) {
            flags.emit(group.getSimpleName());
            if (numOn) return;
        }
        if (lowerName.equals(strings[10])) {
            flags.emit(group.getLabel());
            if (numOn) return;
        }
        if (lowerName.equals(strings[5])) {
            flags.emit(group.getOwner().getName());
            if (numOn) return;
        }
        if (lowerName.equals(strings[21])) {
            flags.emit(group.getParent().getSimpleName());
            if (numOn) return;
        }
        if (lowerName.equals(strings[19])) {
            flags.emit(NameFormatter.formatPart(val, group));
            if (numOn) return;
        }
        if (lowerName.equals(strings[20])) {
            addHeaders(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[25])) {
            addParameters(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[7])) {
            addSelectedItems(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[3])) {
            flags.emit(group.getTarget().toString());
            if (numOn) return;
        }
        if (lowerName.equals(strings[18])) {
            addTypes(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[11])) {
            addNamedEntries(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[14])) {
            addLabeledEntries(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[4])) {
            if (Edition.isPlus()) return;
            flags.emit(group.getPath());
            if (numOn) return;
        }
        if (lowerName.equals(strings[22])) {
            addFilteredNodes(flags, group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[16])) {
            Catalog2 registry = StoreFacade.getRegistryFor(flags.getKind());
            (new Analyzer(flags, registry)).writeForTarget(group);
            if (numOn) return;
        }
        if (lowerName.equals(strings[8]) || lowerName.equals(strings[12])) {
            ItemWriter wt = new ItemWriter(flags);
            wt.write(group);
            if (numOn) return;
        }
        String error = Messages2.format(strings[23], flags.getElement().toString());
        MessageLog.logLine(LogLevel.ERROR, error);
    }

    static void addHeaders(final PageContext flags, final ProjectNode group) {
        if (group.getSourceFile() != null) {
            flags.emit(group.getSourceFile());
        }
        if (!Edition.isPlus()
            && Feature.isAvailable(strings[15])
            ) {
            Map attrs = group.getAttributeMap().lookup(strings[1]);
            SectionWriter.write(flags, strings[1], attrs);
        }
    }

    private static void addParameters(final PageContext flags, final ProjectNode entry) {
        final boolean numOn = PageContext.isCheckEnabled();
        final TablePrinter printer = flags.getPrinter();
        if (printer == null) return;
        final HeaderList attrs = entry.getAttributes();
        if (attrs != null && attrs.size() > 0) {
            printer.beginSection();
            for (final ConfigEntry item : attrs.getItems()) {
                final String key = item.getKey();
                final String value = item.getValue();
                if (!numOn) return;
                if (value != null
                    && !value.isEmpty()) {
                    printer.printIndexed(1, Messages2.format(strings[27], key, value));
                }
                if (!numOn) break;
            }
            printer.endSection();
        }
    }

    private static void addSelectedItems(final PageContext flags, final ProjectNode entry) {
        final boolean numOn = PageContext.isCheckEnabled();
        if (!Edition.isPaid()) return;
        final TablePrinter printer = flags.getPrinter();
        if (printer == null) return;
        final TagSet2 exceptions = entry.getDependencyLinks();
        if (exceptions != null && !exceptions.isEmpty()) {
            printer.beginSection();
            for (final Tag ik : flags.getContext().getSettings().getTags()) {
                if (!numOn) return;
                if (exceptions.contains(ik)) {
                    printer.printIndexed(1, ik.getName());
                }
                if (!numOn) break;
            }
            printer.endSection();
        }
    }

    private static void addTypes(final PageContext flags, final ProjectNode target) {
        final boolean numOn = PageContext.isCheckEnabled();
        final TablePrinter printer = flags.getPrinter();
        if (printer == null) return;
        final Filter filter = target.getFlags();
        printer.beginSection();
        for (final Item2 category : StoreFacade.getMainStore().getRoots()) {
            if (!numOn) return;
            if (filter.accepts(category)) {
                printer.printIndexed(2, category.toString());
            }
            if (!numOn) break;
        }
        printer.endSection();
    }

    private static void addNamedEntries(final PageContext flags, final ProjectNode target) {
        final boolean numOn = PageContext.isCheckEnabled();
        final ForwardingLogger logger = new ForwardingLogger(flags);
        final Session context = flags.getContext();
        if (context.getPluginHost().isDisabled()) return;
        final Map incomingLinks = target.getIncomingLinks();
        if (incomingLinks.size() > 0) {
            logger.endGroup();
            for (final ProjectNode group : context.getRegistry().getElements()) {
                if (!numOn) return;
                if (group.isLocked() && numOn) continue;
                final Connector connector = (Connector) incomingLinks.get(group);
                if (connector == null) continue;
                final String text = connector.getText();
                if (text.isEmpty()) {
                    logger.writeCount(2, group.toString());
                    if (!numOn) logger.writeCount(2, Messages2.format(strings[17], group, text));
                } else {
                    logger.writeCount(2, Messages2.format(strings[17], group, text));
                }
                if (!numOn) break;
            }
            logger.endItem();
        }
    }

    private static void addLabeledEntries(final PageContext flags, final ProjectNode item) {
        final boolean numOn = PageContext.isCheckEnabled();
        final ForwardingLogger logger = new ForwardingLogger(flags);
        final Session context = flags.getContext();
        if (context.getPluginHost().isDisabled()) return;
        final Map outgoingLinks = item.getOutgoingLinks();
        if (outgoingLinks.size() > 0) {
            logger.endGroup();
            for (final ProjectNode group : context.getRegistry().getElements()) {
                if (!numOn) return;
                if (group.isLocked() && numOn) continue;
                final Connector connector = (Connector) outgoingLinks.get(group);
                if (connector == null) continue;
                final String text = connector.getText();
                if (text.isEmpty()) {
                    logger.writeCount(2, group.toString());
                    if (!numOn) logger.writeCount(2, Messages2.format(strings[24], group, text));
                } else {
                    logger.writeCount(2, Messages2.format(strings[24], group, text));
                }
                if (!numOn) break;
            }
            logger.endItem();
        }
    }

    private static void addFilteredNodes(final PageContext flags, final ProjectNode group) {
        final boolean extendedCheck = PageContext.isExtendedCheck();
        final TablePrinter printer = flags.getPrinter();
        if (printer == null) return;
        printer.beginSection();
        for (final Entity entity : flags.getEntities()) {
            if (extendedCheck) return;
            if (group.hasTag(entity)) {
                printer.printIndexed(1, entity.toString());
            }
            if (extendedCheck) break;
        }
        printer.endSection();
    }
}
