package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Analyzer {
    private final IniElement config;
    private final PageContext context;
    private final ContextBuilder builder;
    private final ForwardingLogger output;
    private final Session session;
    private final CellFactory cellFactory;
    private final Catalog2 registry;
    private final SelectorStage selector;
    private final CellGrid grid;
    private List<Group> keys;
    private final List<Person> columns;
    private final List<Tag> rowFilters;
    private final Set<Item2> selectedNodes;
    private Set<Item2> matchedNodes;
    private Set<Item2> expandedNodes;
    private int maxDepth = -1;
    private int minDepth = -1;
    private final int depthLimit;
    private Map<Group, BitSet> visibleBits;
    private final LabelFormatter valueFormatter;
    private List<Assignment> currentPath = new ArrayList<>();
    private boolean detailsEnabled;
    private boolean summaryEnabled;
    private static final String[] TEXTS;

    // Decodes the table of strings used by this class.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 125;
        boolean secondBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            key = 81;
            secondBlock = true;
        }
        TEXTS = decoded;
    }

    Analyzer(PageContext context, Catalog2 registry) {
        config = context.getRootElement();
        boolean verbose = PageContext.isVerbose();
        this.context = context;
        session = context.getSession();
        this.registry = registry;
        output = new ForwardingLogger(context);
        selector = SelectorStage.create(output, config.getIntAttr(TEXTS[10], 2));
        keys = context.resolveGroups(context.getGroupIds());
        columns = new ArrayList<>();
        Iterator it = context.resolvePeople(context.getScopes()).iterator();
        while (it.hasNext()) {
            Person person = (Person) it.next();
            if (verbose) {
                break;
            }
            if ((person != null) && (person != Person.UNKNOWN)) {
                columns.add(person);
            }
            if (verbose) {
                break;
            }
        }
        rowFilters = context.getTagFilters();
        builder = new ContextBuilder(context, config);
        cellFactory = session.getBackups();
        grid = new CellGrid();
        grid.addRow(new CellFormat(ItemKind2.FLAGGED));
        grid.addRow(new CellFormat(ItemKind2.FLAGGED_HIDDEN));
        grid.addColumn(new CellFormat(ItemKind2.PLAIN));
        grid.addColumn(new CellFormat(ItemKind2.HIDDEN));
        selectedNodes = builder.collectCategories(registry);
        depthOptions:
        {
            if (config.hasAttr(TEXTS[11])) {
                matchedNodes = builder.collectRequired(registry);
                if (!verbose) {
                    break depthOptions;
                }
            }
            if (config.getAttr(TEXTS[6]) != null) {
                expandedNodes = builder.collectOptional();
                if (!verbose) {
                    break depthOptions;
                }
            }
            maxDepth = config.getIntAttr(TEXTS[18], -1);
            if (maxDepth < 1) {
                minDepth = builder.defaultMinDepth();
            }
        }
        depthLimit = builder.defaultLimit();
        valueFormatter = builder.defaultFormatter();
        if (builder.isFlagEnabled(TEXTS[1], false)) {
            visibleBits = new HashMap<>();
            Iterator groupIter = keys.iterator();
            while (true) {
                if (groupIter.hasNext()) {
                    Group group = (Group) groupIter.next();
                    visibleBits.put(group, new BitSet());
                    if (verbose) {
                        break;
                    }
                    continue;
                }
                session.getEventBus().initialize(visibleBits, columns);
                break;
            }
        }
        if (Messages2.getDefaults() == null) {
            PageContext.setBuildFlag(!verbose);
        }
    }

    /**
     * Enables details generation.
     */
    public void enableDetails() {
        detailsEnabled = true;
    }

    /**
     * Enables summary generation.
     */
    public void enableSummary() {
        summaryEnabled = true;
    }

    private GroupNodeState createNodeState(Group group) {
        GroupNodeState nodeState = new GroupNodeState(group);
        nodeState.setTagFilters(rowFilters);
        nodeState.addCategories(builder.collectCategories(registry));
        nodeState.setExcluded(builder.collectExcluded(registry));
        List allowedTags = context.getAllowedTags();
        if (allowedTags != null) {
            nodeState.setAllowed((Collection) allowedTags);
        }
        List requiredTags = context.getRequired();
        if (requiredTags != null) {
            nodeState.setRequired(requiredTags);
        }
        nodeState.setLimit(builder.defaultLimit());
        if (detailsEnabled) {
            nodeState.expandAll();
        }
        if (summaryEnabled) {
            nodeState.collapseAll();
        }
        return nodeState;
    }

    /**
     * Exports the current selection to a named preset.
     */
    void exportSelection() {
        boolean verbose = PageContext.isVerbose();
        String presetName = config.setAttr(TEXTS[9], (String) null);
        if ((presetName != null) && (presetName.length() != 0)) {
            Set<Item2> candidates = new HashSet<>();
            if (selectedNodes != null) {
                candidates.addAll(selectedNodes);
            }
            if (matchedNodes != null) {
                candidates.addAll(matchedNodes);
            }
            if (expandedNodes != null) {
                candidates.addAll(expandedNodes);
            }
            if (candidates.isEmpty()) {
                candidates.addAll(registry.getFlatItems());
            }
            Group group = context.getGroup(null);
            if (group == null) {
                group = session.getProjectFiles().getRootModule();
            }
            Person person = context.getPerson();
            if (person != null) {
                float threshold = context.getThreshold();
                Row row = new Row(group, registry);
                Set<Item2> filtered = new HashSet<>();
                Iterator iterator = candidates.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Item2 category = (Item2) iterator.next();
                        CreditRating rating = row.getValue(category, person);
                        if (verbose) {
                            break;
                        }
                        if ((rating.requirePrimary().getRank() < RatingLevel.ANY.getRank()) && (!verbose)) {
                            continue;
                        }
                        if (rating.requirePrimary().getRank() < threshold) {
                            filtered.add(category);
                        }
                        if (!verbose) {
                            continue;
                        }
                    }
                    candidates = filtered;
                    break;
                }
            }
            List<Item2> exportList = new ArrayList<>(candidates.size());
            for (Item2 category : registry.getFlatItems()) {
                if (verbose) {
                    return;
                }
                if (candidates.contains(category)) {
                    exportList.add(category);
                }
                if (verbose) {
                    break;
                }
            }
            context.saveSelection(presetName, exportList);
        }
    }

    /**
     * Writes the category tree for each group.
     */
    void writeTree() {
        boolean quiet = PageContext.isQuiet();
        List<Assignment> path = new ArrayList<>();
        for (Group key : keys) {
            currentPath.clear();
            GroupNodeState state = createNodeState(key);
            state.addCategories(selectedNodes);
            state.addCategories(matchedNodes);
            state.addCategories(expandedNodes);
            state.setMaxDepth(maxDepth);
            state.setMinDepth(minDepth);
            state.setLimit(depthLimit);
            output.writeNote(Messages2.format(TEXTS[15], Messages2.getMessage(TEXTS[20]), key.toString()));
            Iterator treeIter = registry.getItemsFor(session).iterator();
            while (true) {
                if (treeIter.hasNext()) {
                    writeNode(path, 0, (Item2) treeIter.next(), state);
                    if (!quiet) {
                        break;
                    }
                    if (quiet) {
                        continue;
                    }
                }
                output.startAll();
                writeSelectedPaths(key);
                break;
            }
            if (selector != null) {
                selector.apply(null);
            }
            if (!quiet) {
                return;
            }
        }
    }

    private void writeNode(List<Assignment> trail, int depth, Item2 node, GroupNodeState state) {
        boolean quiet = PageContext.isQuiet();
        if (!state.accepts(node)) {
            return;
        }
        pushPath(trail, depth, node);
        AnnotationStore notes = cellFactory.createAnnotations(state.getGroup(), columns, node);
        String label = node.toString();
        if (selector != null) {
            int matchCount = selector.countMatching(trail, notes);
            if (matchCount > 0) {
                label = label + Messages2.format(TEXTS[12], matchCount);
            }
        }
        if (depth == 0) {
            output.writeNote(label);
            if (!quiet) {
                output.writeCount(depth, label);
            }
        } else {
            output.writeCount(depth, label);
        }
        if (node.getClass() == LazyNode.class) {
            return;
        }
        for (Item2 child : node.getChildren()) {
            writeNode(trail, depth + 1, child, state);
            if (!quiet) {
                break;
            }
        }
    }

    /**
     * Writes the tree for each group with a per-item inclusion column.
     */
    void writeDetailed() {
        boolean verbose = PageContext.isVerbose();
        List<Assignment> path = new ArrayList<>();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Group key = (Group) it.next();
            currentPath.clear();
            output.writeNote(Messages2.format(TEXTS[0], Messages2.getMessage(TEXTS[7]), key.toString()));
            Row row = new Row(PropertyFilter.filterFor(key, registry));
            GroupNodeState state = createNodeState(key);
            state.addCategories(selectedNodes);
            state.addCategories(matchedNodes);
            state.addCategories(expandedNodes);
            state.setMaxDepth(maxDepth);
            state.setMinDepth(minDepth);
            state.setLimit(depthLimit);
            output.endBlock();
            List<String> headerRow = new ArrayList<>();
            headerRow.add(Messages2.getMessage(TEXTS[14]));
            Log.debug(TEXTS[8]);
            headerRow.add(Messages2.getMessage(TEXTS[13]));
            output.writeList(grid, headerRow);
            Iterator treeIter = registry.getItemsFor(session).iterator();
            while (true) {
                if (treeIter.hasNext()) {
                    writeDetailedNode(path, 0, (Item2) treeIter.next(), state, row);
                    if (verbose) {
                        break;
                    }
                    if (!verbose) {
                        continue;
                    }
                }
                output.beginGroup();
                output.startAll();
                writeSelectedPaths(key);
                break;
            }
            if (selector != null) {
                selector.apply(null);
            }
            if (verbose) {
                return;
            }
        }
    }

    private void writeDetailedNode(List<Assignment> trail, int depth, Item2 node,
                                   GroupNodeState state, Row row) {
        boolean quiet = PageContext.isQuiet();
        if (!state.accepts(node)) {
            return;
        }
        pushPath(trail, depth, node);
        if (!appendDetailCells(trail, depth, node, row)) {
            return;
        }
        if (node.getClass() == LazyNode.class) {
            return;
        }
        for (Item2 child : node.getChildren()) {
            writeDetailedNode(trail, depth + 1, child, state, row);
            if (!quiet) {
                break;
            }
        }
    }

    private boolean appendDetailCells(List<Assignment> trail, int depth, Item2 node, Row row) {
        List<TypedValue> cells = new ArrayList<>();
        addKeyedTreeCell(cells, trail, depth, node, row.getKey());
        Log.debug(TEXTS[16]);
        Inclusion decision = session.getLocale().getSelected().settingsFor(row.getKey()).getStatus(node);
        if (decision == Inclusion.Dots) {
            decision = Inclusion.YES;
        }
        addCell(cells, decision.toText());
        return decision != Inclusion.NO;
    }

    /**
     * Writes the main report output — grid or matrix layout.
     */
    void writeReport() {
        boolean verbose = PageContext.isVerbose();
        if (config.hasAttrValue(TEXTS[2], TEXTS[3])) {
            writeMatrix();
            if (!verbose) {
                return;
            }
        }
        writeGrid();
    }

    private void writeGrid() {
        boolean verbose = PageContext.isVerbose();
        List<Assignment> trail = new ArrayList<>();
        for (Group key : keys) {
            currentPath.clear();
            output.writeNote(Messages2.format(TEXTS[15], Messages2.getMessage(TEXTS[20]), key.toString()));
            GroupNodeState state = createNodeState(key);
            state.addCategories(selectedNodes);
            state.addCategories(matchedNodes);
            state.addCategories(expandedNodes);
            state.setMaxDepth(maxDepth);
            state.setMinDepth(minDepth);
            state.setLimit(depthLimit);
            Row row = new Row(key, registry);
            PersonPair filter = builder.searchFilter();
            output.endBlock();
            List<String> headerRow = new ArrayList<>();
            headerRow.add(Messages2.getMessage(TEXTS[5]));
            if (filter != null) {
                headerRow.add("");
            }
            Iterator pit = columns.iterator();
            while (true) {
                if (pit.hasNext()) {
                    headerRow.add(((Person) pit.next()).getPrefix());
                    if (verbose) {
                        break;
                    }
                    if (!verbose) {
                        continue;
                    }
                }
                output.writeList(grid, headerRow);
                break;
            }
            Iterator treeIter = registry.getItemsFor(session).iterator();
            while (true) {
                if (treeIter.hasNext()) {
                    writeGridNode(trail, 0, (Item2) treeIter.next(), state, row);
                    if (verbose) {
                        break;
                    }
                    if (!verbose) {
                        continue;
                    }
                }
                output.beginGroup();
                output.startAll();
                output.writeLine(CellValues.applyFilter(context.getReportTitle(), filter));
                output.startAll();
                writeSelectedPaths(key);
                break;
            }
            if (selector != null) {
                selector.apply(null);
            }
            if (verbose) {
                return;
            }
        }
    }

    private void writeGridNode(List<Assignment> trail, int depth, Item2 node,
                               GroupNodeState state, Row row) {
        boolean verbose = PageContext.isVerbose();
        if (!state.accepts(node)) {
            return;
        }
        if ((visibleBits != null) && (row.getKey().getScope() != null)) {
            BitSet bits = visibleBits.get(row.getKey());
            if ((bits != null) && (!bits.get(node.getIndex()))) {
                return;
            }
        }
        pushPath(trail, depth, node);
        appendGridRow(trail, depth, node, row);
        if (node.getClass() == LazyNode.class) {
            return;
        }
        for (Item2 child : node.getChildren()) {
            writeGridNode(trail, depth + 1, child, state, row);
            if (verbose) {
                break;
            }
        }
    }

    private void appendGridRow(List<Assignment> trail, int depth, Item2 node, Row row) {
        boolean quiet = PageContext.isQuiet();
        PersonPair filter = builder.searchFilter();
        List<TypedValue> cells = new ArrayList<>();
        addKeyedTreeCell(cells, trail, depth, node, row.getKey());
        int pluginCount = session.getPluginHost().count();
        boolean gated = pluginCount == 1;
        CellSpec computed = row.check(node, filter);
        if (computed != null) {
            ItemKind2 style = new ItemKind2(ItemKind2.HIDDEN);
            style.setColor(computed.color);
            cells.add(new TypedValue(style, CellValues.toValue(computed)));
        }
        for (Person person : columns) {
            CreditRating rating = row.getValue(node, person);
            String cellVal = valueFormatter.format(node, rating);
            if (!quiet) {
                return;
            }
            if ((rating.getTier() == 2) && gated) {
                cellVal = "";
            }
            addCell(cells, cellVal);
            if (!quiet) {
                break;
            }
        }
        output.writeAll(cells);
    }

    private void writeMatrix() {
        boolean quiet = PageContext.isQuiet();
        List<GroupNodeState> allNodes = new ArrayList<>();
        Map<Group, Row> rowMap = new HashMap<>();
        for (Group key : keys) {
            GroupNodeState state = createNodeState(key);
            state.addCategories(selectedNodes);
            state.addCategories(matchedNodes);
            state.addCategories(expandedNodes);
            state.setMaxDepth(maxDepth);
            state.setMinDepth(minDepth);
            state.setLimit(depthLimit);
            Row row = new Row(key, registry);
            allNodes.add(state);
            rowMap.put(key, row);
            if (!quiet) {
                break;
            }
        }
        BitSet matchedSet = new BitSet();
        Iterator itemIter = registry.getFlatItems().iterator();
        List trail;
        while (true) {
            if (itemIter.hasNext()) {
                Item2 item = (Item2) itemIter.next();
                trail = allNodes;
                if (!quiet) {
                    break;
                }
                for (GroupNodeState state : allNodes) {
                    if (state.accepts(item)) {
                        matchedSet.set(item.getIndex());
                    }
                    if (!quiet) {
                        break;
                    }
                }
                continue;
            }
            trail = new ArrayList<Assignment>();
            break;
        }
        for (Person person : columns) {
            output.writeNote(Messages2.format(TEXTS[15], Messages2.getMessage(TEXTS[19]), person.getPrefix()));
            output.endBlock();
            List<String> headerRow = new ArrayList<>();
            headerRow.add(Messages2.getMessage(TEXTS[5]));
            Iterator kit = keys.iterator();
            while (true) {
                if (kit.hasNext()) {
                    headerRow.add(((Group) kit.next()).getName());
                    if (!quiet) {
                        break;
                    }
                    if (quiet) {
                        continue;
                    }
                }
                output.writeList(grid, headerRow);
                break;
            }
            Iterator treeIter = registry.getItemsFor(session).iterator();
            while (true) {
                if (treeIter.hasNext()) {
                    writeMatrixNode(trail, 0, (Item2) treeIter.next(), person, matchedSet, rowMap);
                    if (!quiet) {
                        break;
                    }
                    if (quiet) {
                        continue;
                    }
                }
                output.beginGroup();
                output.startAll();
                break;
            }
            if (selector != null) {
                selector.apply(null);
            }
            if (!quiet) {
                return;
            }
        }
    }

    private void writeMatrixNode(List<Assignment> trail, int depth, Item2 node,
                                 Person person, BitSet matched, Map<Group, Row> rowMap) {
        boolean quiet = PageContext.isQuiet();
        if (!matched.get(node.getIndex())) {
            return;
        }
        pushPath(trail, depth, node);
        appendMatrixRow(trail, depth, node, person, rowMap);
        if (node.getClass() == LazyNode.class) {
            return;
        }
        for (Item2 child : node.getChildren()) {
            writeMatrixNode(trail, depth + 1, child, person, matched, rowMap);
            if (!quiet) {
                break;
            }
        }
    }

    private void appendMatrixRow(List<Assignment> trail, int depth, Item2 node,
                                 Person person, Map<Group, Row> rowMap) {
        boolean verbose = PageContext.isVerbose();
        List<TypedValue> cells = new ArrayList<>();
        addColumnTreeCell(cells, trail, depth, node, person);
        int pluginCount = session.getPluginHost().count();
        boolean gated = pluginCount == 1;
        for (Group group : keys) {
            CreditRating rating = rowMap.get(group).getValue(node, person);
            String cellVal = valueFormatter.format(node, rating);
            if (verbose) {
                return;
            }
            if ((rating.getTier() == 2) && gated) {
                cellVal = "";
            }
            addCell(cells, cellVal);
            if (verbose) {
                break;
            }
        }
        output.writeAll(cells);
    }

    private void addCell(List<TypedValue> cells, String value) {
        cells.add(new TypedValue(ItemKind2.HIDDEN, value));
    }

    private void addKeyedTreeCell(List<TypedValue> cells, List<Assignment> trail, int depth,
                                  Item2 node, Group group) {
        boolean verbose = PageContext.isVerbose();
        int notesMode = config.getIntAttr(TEXTS[17], 2);
        AnnotationStore notes = cellFactory.createAnnotations(group, columns, node);
        String cellText = node.toString();
        if (selector != null) {
            int matchCount = selector.countMatching(trail, notes);
            if (matchCount > 0) {
                cellText = cellText + Messages2.format(TEXTS[4], matchCount);
            }
        }
        TypedValue cell = new TypedValue(new ItemKind2(ItemKind2.PLAIN, 0.5 * depth), cellText);
        if (notesMode == 1) {
            TypedValue container = new TypedValue();
            container.addChild(cell);
            Iterator noteIter = notes.getKeys().iterator();
            while (true) {
                if (noteIter.hasNext()) {
                    Person person = (Person) noteIter.next();
                    String note = notes.getNote(person);
                    if (!verbose) {
                        if (note == null || note.length() == 0 && !verbose) {
                            continue;
                        }
                        container.addChild(new TypedValue(new ItemKind2(ItemKind2.FLAGGED, 0.5 * depth),
                                person.getFirstName() + ""));
                        container.addChild(new TypedValue(new ItemKind2(ItemKind2.PLAIN, 0.5 * (depth + 1)), note));
                        if (!verbose) {
                            continue;
                        }
                        cells.add(container);
                    }
                } else {
                    cells.add(container);
                }
                if (verbose) {
                    break;
                }
                return;
            }
        }
        cells.add(cell);
    }

    private void addColumnTreeCell(List<TypedValue> cells, List<Assignment> trail, int depth,
                                   Item2 node, Person person) {
        int notesMode = config.getIntAttr(TEXTS[17], 2);
        boolean quiet = PageContext.isQuiet();
        ItemNotes notes = cellFactory.createItemNotes(person, node);
        String cellText = node.toString();
        if (selector != null) {
            int matchCount = selector.countMatchingAll(trail, notes);
            if (matchCount > 0) {
                cellText = cellText + Messages2.format(TEXTS[12], matchCount);
            }
        }
        TypedValue cell = new TypedValue(new ItemKind2(ItemKind2.PLAIN, 0.5 * depth), cellText);
        if (notesMode == 1) {
            TypedValue container = new TypedValue();
            container.addChild(cell);
            Iterator noteIter = notes.getKeys().iterator();
            while (true) {
                if (noteIter.hasNext()) {
                    Group group = (Group) noteIter.next();
                    String note = notes.getNote(group);
                    if (quiet) {
                        if (note == null || note.length() == 0 && quiet) {
                            continue;
                        }
                        container.addChild(new TypedValue(new ItemKind2(ItemKind2.FLAGGED, 0.5 * depth),
                                group.getName() + ""));
                        container.addChild(new TypedValue(new ItemKind2(ItemKind2.PLAIN, 0.5 * (depth + 1)), note));
                        if (quiet) {
                            continue;
                        }
                        cells.add(container);
                    }
                } else {
                    cells.add(container);
                }
                if (!quiet) {
                    break;
                }
                return;
            }
        }
        cells.add(cell);
    }

    private void pushPath(List<Assignment> path, int depth, Item2 node) {
        boolean verbose = PageContext.isVerbose();
        currentPath.add(node);
        while (path.size() > depth) {
            path.remove(path.size() - 1);
            if (verbose) {
                return;
            }
            if (verbose) {
                break;
            }
        }
        path.add(node);
    }

    private void writeSelectedPaths(Group group) {
        boolean verbose = PageContext.isVerbose();
        if (!Edition.isPaid()) {
            return;
        }
        output.startAll();
        Iterator it = currentPath.iterator();
        paths:
        while (true) {
            boolean hasNext = it.hasNext();
            entries:
            while (hasNext) {
                Assignment assignment = (Assignment) it.next();
                TagSet2 exceptions = assignment.getExceptions(group);
                if (exceptions == null || exceptions.isEmpty() && !verbose) {
                    continue paths;
                }
                output.writeNote(assignment.toString());
                output.endGroup();
                for (Tag tag : session.getSettings().getTags()) {
                    hasNext = exceptions.contains(tag);
                    if (verbose) {
                        continue entries;
                    }
                    if (hasNext) {
                        output.writeCount(1, tag.toString());
                    }
                    if (verbose) {
                        break;
                    }
                }
                output.endItem();
                if (verbose) {
                    return;
                }
                continue paths;
            }
            return;
        }
    }

    /**
     * Writes the report for the project's linked group only.
     */
    public void writeForTarget(ProjectNode project) {
        ModuleNode linkInfo = project.getLinkInfo();
        if (linkInfo == null) {
            return;
        }
        keys = new ArrayList<>();
        keys.add(linkInfo);
        writeReport();
    }
}
