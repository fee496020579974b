package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ResultFilter {
    private final PageContext source;
    private List<ProjectNode> items;

    ResultFilter(PageContext source) {
        this.source = source;
    }

    List<ProjectNode> loadItems() {
        if (items != null) {
            return items;
        }
        items = PropertyLookup.parseNodeList(source, source.getIni());
        if (items == null) {
            items = source.allItems();
        }
        items = filterByRange(items);
        items = filterByCategory(items);
        items = filterByCode(items);
        items = filterByIds(items);
        items = filterByKinds(items);
        items = filterByNames(items);
        return items;
    }

    private List<ProjectNode> filterByRange(List<ProjectNode> filter) {
        boolean stop = !PageContext.isStrict();
        String range = PropertyLookup.firstValue(source.getIni(), lookupKeys[1], lookupKeys[0]);

        if (range == null) {
            return filter;
        }

        int sep = range.indexOf('-');
        int from;
        int to;
        parsed: {
            if (sep < 0) {
                try {
                    from = to = Integer.parseInt(range);
                    break parsed;
                } catch (Exception e) {
                    from = 0;
                    to = 100;
                    if (stop) {
                        break parsed;
                    }
                }
            }
            try {
                from = Integer.parseInt(range.substring(0, sep));
            } catch (Exception e) {
                from = 0;
            }
            try {
                to = Integer.parseInt(range.substring(sep + 1));
            } catch (Exception e) {
                to = 100;
            }
        }

        if (filter == null) {
            filter = source.allItems();
        }

        List<ProjectNode> result = new ArrayList<>();
        for (ProjectNode node : filter) {
            int lvl = node.getDepth();
            if (lvl >= from && lvl <= to) {
                result.add(node);
            }
            if (!stop) {
                break;
            }
        }

        return result;
    }

    private List<ProjectNode> filterByCategory(List<ProjectNode> candidates) {
        boolean stop = PageContext.isLazy();
        Collection<String> cats = source.getOwners();
        if (cats == null) {
            return candidates;
        }
        if (cats.isEmpty()) {
            return Collections.emptyList();
        }
        if (candidates == null) {
            candidates = source.allItems();
        }
        List<ProjectNode> out = new ArrayList<>();
        Iterator<ProjectNode> iterator = candidates.iterator();
        for (; iterator.hasNext();) {
            ProjectNode tmp = iterator.next();
            String owner = tmp.getOwner() == null ? null : tmp.getOwner().getName();
            if (cats.contains(owner)) {
                out.add(tmp);
            }
            if (stop) {
                break;
            }
        }
        return out;
    }

    private List<ProjectNode> filterByCode(List<ProjectNode> candidates) {
        boolean stop = !PageContext.isStrict();
        List<String> classes = source.getTargets();
        if (classes == null) {
            return candidates;
        }
        if (classes.isEmpty()) {
            return Collections.emptyList();
        }
        if (candidates == null) {
            candidates = source.allItems();
        }
        List<ProjectNode> out = new ArrayList<>();
        Iterator<ProjectNode> iterator = candidates.iterator();
        for (; iterator.hasNext();) {
            ProjectNode tmp = iterator.next();
            String code = tmp.getTarget() == null ? null : tmp.getTarget().getName();
            if (classes.contains(code)) {
                out.add(tmp);
            }
            if (!stop) {
                break;
            }
        }
        return out;
    }

    private List<ProjectNode> filterByNames(List<ProjectNode> candidates) {
        boolean limit = PageContext.isLazy();
        String names = PropertyLookup.firstValue(source.getIni(), lookupKeys[2]);
        if (names == null) {
            return candidates;
        }
        Set<ProjectNode> refs = new HashSet<>();
        Iterator<String> iterator = StringSplitter.split(names).iterator();
        while (true) {
            if (iterator.hasNext()) {
                String name = iterator.next();
                ProjectNode node = source.findNode(name);
                if (limit) {
                    break;
                }
                if (name != null) {
                    refs.add(node);
                }
                if (!limit) {
                    continue;
                }
            }
            if (refs.isEmpty()) {
                return Collections.emptyList();
            }
            break;
        }
        if (candidates == null) {
            candidates = source.allItems();
        }
        List<ProjectNode> out = new ArrayList<>();
        Iterator<ProjectNode> iterator2 = candidates.iterator();
        for (; iterator2.hasNext();) {
            ProjectNode tmp = iterator2.next();
            if (matchesAny(tmp, refs)) {
                out.add(tmp);
            }
            if (limit) {
                break;
            }
        }
        return out;
    }

    private boolean matchesAny(ProjectNode tmp, Set<ProjectNode> forks) {
        boolean stop = !PageContext.isStrict();
        Set<ProjectNode> group = tmp.getCallers();
        for (ProjectNode other : forks) {
            boolean sink = group.contains(other);
            if (!stop) {
                return sink;
            }
            if (sink) {
                return true;
            }
            if (!stop) {
                break;
            }
        }
        return false;
    }

    private List<ProjectNode> filterByIds(List<ProjectNode> candidates) {
        boolean stop = !PageContext.isStrict();
        List<String> roots = source.getFlagNames();
        if (roots == null) {
            return candidates;
        }
        if (roots.isEmpty()) {
            return Collections.emptyList();
        }
        HashSet<String> names = new HashSet<>(roots);
        if (candidates == null) {
            candidates = source.allItems();
        }
        List<ProjectNode> out = new ArrayList<>();
        Iterator<ProjectNode> iterator = candidates.iterator();
        for (; iterator.hasNext();) {
            ProjectNode tmp = iterator.next();
            Filter props = tmp.getFlags();
            if (props.matchesAll(names)) {
                out.add(tmp);
            }
            if (!stop) {
                break;
            }
        }
        return out;
    }

    private List<ProjectNode> filterByKinds(List<ProjectNode> candidates) {
        boolean stop = !PageContext.isStrict();
        List<Tag> tagFilter = source.getTagFilter();
        if (tagFilter == null || tagFilter.isEmpty()) {
            return candidates;
        }
        if (candidates == null) {
            candidates = source.allItems();
        }
        List<ProjectNode> out = new ArrayList<>();
        Iterator<ProjectNode> iterator = candidates.iterator();
        outer:
        while (true) {
            boolean flag = iterator.hasNext();
            while (flag) {
                ProjectNode tmp = iterator.next();
                Iterator<Tag> dds = tmp.getDependencyLinks().iterator();
                while (true) {
                    if (dds.hasNext()) {
                        Tag ddx = dds.next();
                        flag = tagFilter.contains(ddx);
                        if (!stop) {
                            break;
                        }
                        // a node is added once, at its first matching tag
                        if (flag) {
                            out.add(tmp);
                            continue outer;
                        }
                        if (stop) {
                            continue;
                        }
                    }
                    if (!stop) {
                        return out;
                    }
                    continue outer;
                }
            }
            return out;
        }
    }

    private static final String[] lookupKeys;

    // decodes the string table
    static {
        String[] result = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\u000b';
        int i = -1;
        outerLoop:
        while (encodedLength > 0) {
            i++;
            char[] buf = encoded.substring(i, i + c).toCharArray();
            int n = buf.length;
            int j = 0;
            int k = 60;
            boolean b;
            if (n <= 1) {
                b = false;
            } else {
                b = true;
            }
            while (true) {
                if (!b) {
                    int at = j;
                    while (true) {
                        char mask;
                        switch (j % 7) {
                            case 0:
                                mask = 'k';
                                break;
                            case 1:
                                mask = ' ';
                                break;
                            case 2:
                                mask = 'v';
                                break;
                            case 3:
                                mask = 'S';
                                break;
                            case 4:
                                mask = '\u001d';
                                break;
                            case 5:
                                mask = '\"';
                                break;
                            default:
                                mask = '\u0001';
                                break;
                        }
                        buf[at] = (char) (buf[at] ^ (k ^ mask));
                        j++;
                        if (k != 0) {
                            break;
                        }
                        at = k;
                    }
                    b = true;
                    continue;
                }
                if (n <= j) {
                    result[index++] = new String(buf).intern();
                    if ((i += c) < encodedLength) {
                        c = encoded.charAt(i);
                        break;
                    }
                    break outerLoop;
                }
                b = false;
            }
        }
        lookupKeys = result;
    }
}
