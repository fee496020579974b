package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class ModuleSelector {

    private final Set<Item2> selected = new HashSet<>();
    private final PageContext context;

    ModuleSelector(PageContext context, IniElement root) {
        boolean disabled = PageContext.isDisabled();
        this.context = context;

        if (root.has(strings[5])) {
            selectByPattern(root);
            if (!disabled) {
                includeParents(selected);
                return;
            }
        }

        if (root.get(strings[6]) != null) {
            addByFilters(root);
            if (disabled) {
                selectWithDepth(root);
            }
        } else {
            selectWithDepth(root);
        }

        includeParents(selected);
    }

    private void selectWithDepth(IniElement root) {
        List<Item2> roots = parseRootNames(root);
        int maxDepth = root.getInt(strings[1], 100);
        for (Item2 r : roots) {
            int levelsLeft = maxDepth - r.getDepth();
            selectRecursive(r, levelsLeft);
            if (!PageContext.isEnabled()) {
                break;
            }
        }
    }

    private void selectRecursive(Item2 n, int remainingLevels) {
        if (remainingLevels < 0) {
            return;
        }
        selected.add(n);
        for (Item2 c : n.getChildren()) {
            selectRecursive(c, remainingLevels - 1);
            if (PageContext.isDisabled()) {
                break;
            }
        }
    }

    private static void includeParents(Set<Item2> absSet) {
        Set<Item2> parents = new HashSet<>();
        for (Item2 a : absSet) {
            Item2 p = a;
            while (p != null) {
                if (!parents.add(p) && !PageContext.isDisabled()) {
                    break;
                }
                p = p.getParent();
            }
        }
        absSet.addAll(parents);
    }

    private List<Item2> parseRootNames(IniElement root) {
        String str = ConfigValues.firstOf(root, new String[] {strings[7], strings[2]});
        if (str == null || str.isEmpty()) {
            return CatalogLoader.getInstance().getRoots(context.getProject());
        } else {
            List<Item2> roots = new ArrayList<>();
            for (String s : StringSplitter.splitNames(str)) {
                if (s == null && PageContext.isEnabled()) {
                    continue;
                }
                s = s.trim();
                if (s.isEmpty() && PageContext.isEnabled()) {
                    continue;
                }
                Item2 r = CatalogLoader.getInstance().findByName(s);
                if (r == null) {
                    MessageLog.logMissing(s);
                    if (!PageContext.isEnabled()) {
                        roots.add(r);
                    }
                } else {
                    roots.add(r);
                }
                if (!PageContext.isEnabled()) {
                    break;
                }
            }
            return roots;
        }
    }

    private void selectByPattern(IniElement root) {
        List<Pattern> patterns = PatternParser.fromElement(root);
        if (patterns != null && !patterns.isEmpty()) {
            for (Item2 a : CatalogLoader.getAll()) {
                for (Pattern p : patterns) {
                    if (p.matcher(a.getName()).find()) {
                        selected.add(a);
                    }
                    if (!PageContext.isEnabled()) {
                        break;
                    }
                }
                if (!PageContext.isEnabled()) {
                    break;
                }
            }
        }
    }

    private void addByFilters(IniElement root) {
        for (Node filter : root.getChildren(strings[3])) {
            List<Item2> modules = CatalogLoader.getInstance().getRoots(context.getProject());
            Node fltr = findFilterNode(filter.getFirstChild());
            modules = applyFilterChain(fltr, modules);
            selected.addAll(modules);
            if (!PageContext.isEnabled()) {
                break;
            }
        }
    }

    private Node findFilterNode(Node node) {
        Node fltr = node;

        while (fltr != null) {
            if (fltr.getName().equalsIgnoreCase(strings[10])) {
                return fltr;
            }
            if (fltr.getName().equalsIgnoreCase(strings[9])) {
                return fltr;
            }
            if (fltr.getName().equalsIgnoreCase(strings[8])) {
                return fltr;
            }
            fltr = fltr.getNext();

            if (PageContext.isDisabled()) {
                break;
            }
        }
        return null;
    }

    private List<Item2> applyFilterChain(Node filter, List<Item2> modules) {
        if (filter == null) {
            return modules;
        }
        List<Item2> filteredModules;
        do {
            filteredModules = applyFilter(filter, modules);
            filter = findFilterNode(filter.getNext());
            if (filter == null) {
                return filteredModules;
            }
            modules = new ArrayList<>();
            for (Item2 a : filteredModules) {
                modules.addAll(a.getChildren());
                if (PageContext.isDisabled()) {
                    break;
                }
            }
        } while (!PageContext.isDisabled());
        return filteredModules;
    }

    private List<Item2> applyFilter(Node node, List<Item2> modules) {
        if (node.getName().equalsIgnoreCase(strings[4])) {
            return filterByName(node, modules);
        }
        if (node.getName().equalsIgnoreCase(strings[9])) {
            return filterByPattern(node, modules);
        }
        if (node.getName().equalsIgnoreCase(strings[0])) {
            return filterByPredicate(node, modules);
        }
        return modules;
    }

    private List<Item2> filterByName(Node node, List<Item2> modules) {
        String nameAttr = node.getValue();

        if(nameAttr==null || nameAttr.isEmpty()) {
            return modules;
        }

        List<Item2> filteredModules = new ArrayList<>();

        for (String s : StringSplitter.split(nameAttr,',')) {

            for(Item2 m : modules) {
                if(m.getName().equals(s.trim())) {
                    filteredModules.add(m);
                }

                if(!PageContext.isEnabled()) {
                    break;
                }
            }

            if(!PageContext.isEnabled()) {
                break;
            }
        }

        return filteredModules;
    }

    private List<Item2> filterByPattern(Node node, List<Item2> modules) {
        List<Item2> filteredModules = new ArrayList<>();
        List<Pattern> ps = PatternParser.parse(node.getValue());

        if (ps == null || ps.isEmpty()) {
            filteredModules.addAll(modules);
            return filteredModules;
        }

        for (Item2 m : modules) {
            for (Pattern p : ps) {
                if (p.matcher(CategoryPaths.pathOf(m)).find()) {
                    filteredModules.add(m);
                }
                if(PageContext.isDisabled()) {
                    break;
                }
            }
            if(PageContext.isDisabled()) {
                break;
            }
        }
        return filteredModules;
    }

    private List<Item2> filterByPredicate(Node node, List<Item2> modules) {
        List<Item2> filteredModules = new ArrayList<>();
        ModuleFilter fnc = lookupPredicate(node.getValue());
        if (fnc == null) {
            filteredModules.addAll(modules);
            return filteredModules;
        }

        collectMatching(filteredModules,fnc,modules);

        return filteredModules;
    }

    private void collectMatching(List<Item2> filteredModules, ModuleFilter f, List<Item2> modules) {
        for (Item2 m : modules) {
            if (f.accepts(m)) {
                filteredModules.add(m);
            }
            if (m.hasChildren() && f.accepts(m)) {
                collectMatching(filteredModules,f,m.getChildren());
            }

            if (PageContext.isDisabled()) {
                break;
            }
        }
    }

    private ModuleFilter lookupPredicate(String name) {
        return context.getProject().getFilterRegistry().lookup(name);
    }

    Set<Item2> getSelected() {
        return selected;
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each XOR-ed with a rotating key.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\t';
        int position = -1;
        int mask = 64;
        boolean secondPart = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int vnumber;
                switch (j % 7) {
                    case 0:
                        vnumber = 17;
                        break;
                    case 1:
                        vnumber = 84;
                        break;
                    case 2:
                        vnumber = 42;
                        break;
                    case 3:
                        vnumber = 63;
                        break;
                    case 4:
                        vnumber = 108;
                        break;
                    case 5:
                        vnumber = 67;
                        break;
                    default:
                        vnumber = 111;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ vnumber));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0007';
            position = -1;
            mask = 79;
        }
        strings = decoded;
    }
}
