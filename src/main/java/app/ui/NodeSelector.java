package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Selects tree nodes from an element's options: name lists, pattern
 * filters or step expressions over the tree.
 */
class NodeSelector {
    private final Set<ColumnNames> selectedNodes;
    private final Set<Item2> selectedGroups;
    private final Group4 tree;
    private final PageContext context;
    private boolean includeHidden;
    private boolean includeChildren;
    private static final String[] lookupStrings;

    // Decodes the lookup strings from their encoded blocks
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 41;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0: mask = 4; break;
                case 1: mask = 4; break;
                case 2: mask = 23; break;
                case 3: mask = 74; break;
                case 4: mask = 43; break;
                case 5: mask = 111; break;
                default: mask = 24; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            // continue with the second encoded block
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            pos = -1;
            key = 102;
        }
        lookupStrings = decoded;
    }

    NodeSelector(PageContext context, IniElement element) {
        selectedNodes = new HashSet<>();
        selectedGroups = new HashSet<>();
        this.context = context;
        this.tree = context.getTree(null);
        if (tree == null)
            return;
        if (element.hasAttr(lookupStrings[12])) {
            applyPatterns(element);
            expandDependencies(selectedNodes);
            return;
        }
        if (element.findElement(lookupStrings[1]) != null) {
            applyAncestorFilters(element);
        } else {
            applyOptions(element);
        }
        expandDependencies(selectedNodes);
    }

    private void applyOptions(IniElement opts) {
        List<ColumnNames> namedNodes = resolveNamedNodes(opts);
        int depthLimit = opts.getIntAttr(lookupStrings[9], 100);
        includeHidden = opts.getBoolAttr(lookupStrings[10]);
        includeChildren = opts.getBoolAttr(lookupStrings[4]);
        for (ColumnNames t : namedNodes) {
            collectNode(t, depthLimit - t.getRank());
        }
    }

    private void collectNode(ColumnNames tree, int depth) {
        if (depth < 0) return;
        switch (tree.getKind2()) {
        case Reference: case Contramedida:
            selectedNodes.add(tree);
            break;
        case Question: case See:
            selectedNodes.add(tree);
            for (ColumnNames child : tree.getChildren())
                collectNode(child, depth - 1);
            break;
        case VRerefence:
            if (!includeChildren) break;
            collectNode(tree.getTopic(), depth);
            selectedNodes.add(tree);
            break;
        case ControlLink: case FamilyLink:
            if (!includeHidden) break;
            selectedNodes.add(tree);
            for (ColumnNames child : tree.getChildren())
                collectNode(child, depth - 1);
            break;
        case Control:
            selectedNodes.add(tree);
            break;
        default: break;
        }
    }

    private void collectGroup(Item2 grp, int depth) {
        if (depth < 0) return;
        selectedGroups.add(grp);
        for (Item2 child : grp.getMembers())
            collectGroup(child, depth - 1);
    }

    private static void expandDependencies(Set<ColumnNames> nodes) {
        Set<ColumnNames> visited = new HashSet<>();
        Set<ColumnNames> deps = new HashSet<>();
        for (ColumnNames tree : nodes) {
            ColumnNames current = tree;
            while (current != null) {
                if (!visited.add(current))
                    break;
                if (current.getDependencies() != null) {
                    for (ColumnNames dep : current.getDependencies()) {
                        if (!visited.contains(dep))
                            deps.add(dep);
                    }
                }
                current = current.getParent();
            }
        }
        nodes.addAll(visited);
        deps.removeAll(nodes);
        if (deps.size() > 0) {
            nodes.addAll(deps);
            expandDependencies(nodes);
        }
    }

    private List<ColumnNames> resolveNamedNodes(IniElement opts) {
        String person = PropertyLookup.firstValue(opts, new String[] { lookupStrings[7], lookupStrings[3] });
        if (person == null || person.isEmpty())
            return tree.getChildren();
        List<ColumnNames> nodes = new ArrayList<>();
        for (String token : StringSplitter.split(person)) {
            if (token == null) {
                continue;
            }
            token = token.trim();
            if (token.isEmpty()) {
                continue;
            }
            ColumnNames t = tree.getOrCreateEntry(token);
            if (t == null)
                MessageLog.logUnsupported(token);
            else
                nodes.add(t);
        }
        return nodes;
    }

    private void applyPatterns(IniElement opts) {
        List<Pattern> patterns = PatternParser.parse(opts);
        if (patterns == null || patterns.isEmpty())
            return;
        for (ColumnNames tree : tree.getFlatChildren()) {
            if (tree.getKind2() != ItemKind.Control) continue;
            for (Pattern pattern : patterns) {
                if (pattern.matcher(tree.getText()).find()) {
                    selectedNodes.add(tree);
                    break;
                }
            }
        }
    }

    private void applyAncestorFilters(IniElement opts) {
        for (Node n : opts.getElementsByName(lookupStrings[5])) {
            List<ColumnNames> leaves = tree.getChildren();
            Node loc = n.getFirstChild();
            loc = findAnchorToken(loc);
            leaves = resolveStep(loc, leaves);
            selectedNodes.addAll(leaves);
        }
    }

    private Node findAnchorToken(Node loc) {
        while (loc != null) {
            if (loc.getName().equalsIgnoreCase(lookupStrings[6]))
                return loc;
            else if (loc.getName().equalsIgnoreCase(lookupStrings[2]))
                return loc;
            else if (loc.getName().equalsIgnoreCase(lookupStrings[8]))
                return loc;
            loc = loc.getNextSibling();
        }
        return null;
    }

    private List<ColumnNames> resolveStep(Node loc, List<ColumnNames> leaves) {
        if (loc == null)
            return leaves;
        List<ColumnNames> r = dispatchStep(loc, leaves);
        loc = findAnchorToken(loc.getNextSibling());
        while (loc != null && !r.isEmpty()) {
            leaves = new ArrayList<>();
            for (ColumnNames t : r)
                leaves.addAll(t.getChildren());
            r = dispatchStep(loc, leaves);
            loc = findAnchorToken(loc.getNextSibling());
        }
        return r;
    }

    private List<ColumnNames> dispatchStep(Node n, List<ColumnNames> l) {
        if (n.getName().equalsIgnoreCase(lookupStrings[0]))
            return filterByNames(n, l);
        else if (n.getName().equalsIgnoreCase(lookupStrings[2]))
            return filterByPatterns(n, l);
        else if (n.getName().equalsIgnoreCase(lookupStrings[11]))
            return expandByTable(n, l);
        return l;
    }

    private List<ColumnNames> filterByNames(Node n, List<ColumnNames> l) {
        String value = n.getValue();
        if (value == null || value.isEmpty())
            return l;
        List<ColumnNames> r = new ArrayList<>();
        for (String s : StringSplitter.split(value, ',')) {
            for (ColumnNames t : l) {
                if (t.getText().equals(s.trim())) {
                    r.add(t);
                }
            }
        }
        return r;
    }

    private List<ColumnNames> filterByPatterns(Node n, List<ColumnNames> l) {
        List<ColumnNames> r = new ArrayList<>();
        List<Pattern> plist = PatternParser.parse(n.getValue());
        if (plist == null || plist.isEmpty()) {
            r.addAll(l);
            return r;
        }
        for (ColumnNames tree : l) {
            for (Pattern p : plist) {
                if (p.matcher(Assignment.getTextOf(tree)).find())
                    r.add(tree);
            }
        }
        return r;
    }

    private List<ColumnNames> expandByTable(Node n, List<ColumnNames> l) {
        List<ColumnNames> r = new ArrayList<>();
        GroupNode tbl = lookupTable(n.getValue());
        if (tbl == null) {
            r.addAll(l);
            return r;
        }
        addTreeNodes(r, tbl, l);
        return r;
    }

    private void addTreeNodes(List<ColumnNames> set,
                            GroupNode table, List<ColumnNames> list) {
        for (ColumnNames t : list) {
            set.add(t);
            if (!t.getChildren().isEmpty() && table.coversNode(t)) {
                addTreeNodes(set, table, t.getChildren());
            }
        }
    }

    private GroupNode lookupTable(String name) {
        GroupNode r = context.getSession().getTasks()
                .getPageFor(tree, name);
        if (r == null) {
            r = tree.getSearchIndex().find(name);
        }
        return r;
    }

    Set<ColumnNames> getSelectedNodes() {
        return selectedNodes;
    }

    Set<Item2> getSelectedGroups() {
        return selectedGroups;
    }

    Set<ColumnNames> select(PageContext context, IniElement opts) {
        Group grp = context.getGroup(null);
        if (grp == null)
            grp = context.getSession().getProjectFiles()
                .getRootModule();
        EnumSet<YesNo> mode = PropertyLookup.parseYesNoSet(opts);
        List<Tag> stateNames = context.getTags();
        Set<ColumnNames> r = filterSelection(selectedNodes, grp, mode, stateNames);
        return r;
    }

    static Set<ColumnNames> filterSelection(
            Set<ColumnNames> leaves, Group grp, EnumSet<YesNo> mode, List<Tag> stateNames) {
        Set<ColumnNames> r = leaves;

        StateTracker cs = grp.getContext().getLocale()
                .getSelected().settingsFor(grp);
        if (mode.contains(YesNo.YES) && !mode.contains(YesNo.NO)) {
            r = new HashSet<>();
            for (ColumnNames tree : leaves) {
                Inclusion cvoerage = cs.getStatus(tree);
                if (cvoerage != Inclusion.NO) {
                    r.add(tree);
                }
            }
        } else if (!mode.contains(YesNo.YES) && mode.contains(YesNo.NO)) {
            r = new HashSet<>();
            for (ColumnNames tree : leaves) {
                Inclusion cvoerage = cs.getStatus(tree);
                if (cvoerage == Inclusion.NO) {
                    r.add(tree);
                }
            }
        }
        if (stateNames != null && !stateNames.isEmpty()) {
            l2: {
                Set<ColumnNames> nleaves = new HashSet<>();
                for (ColumnNames leaf : r) {
                    boolean include = false;
                    ColumnNames tn = leaf;
                    while (tn != null) {
                        if (nleaves.contains(tn)) {
                            include = true;
                            break;
                        }
                        TagSet2 set =
                                tn.resolve(grp);
                        if (matchesAny(stateNames, set)) {
                            include = true;
                            break;
                        }
                        tn = tn.getParent();
                    }
                    if (include)
                        nleaves.add(leaf);
                }
                expandDependencies(nleaves);
                r = nleaves;
            }
        }
        return r;
    }

    private static boolean matchesAny(List<Tag> slist, TagSet2 set) {
        for (Tag tag : slist) {
            if (set.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
