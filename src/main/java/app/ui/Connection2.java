/*
 * Represents a link between two entities of one kind, backed by the set of project nodes that
 * carry both entities' tags. ConnectionBuilder fills and prunes each connection's node set through
 * addPath, removePath and clearPaths. evaluate walks the tree under the kind's root item, keeps
 * every item that any node's flags accept, and hands those items to the search path's cache to
 * produce options. The static helpers score a single node, either per profile through an Evaluator
 * or as the highest contribution found among the node's flags.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Connection2 {

    private final Kind graph;
    private final Session network;
    private final Entity start;
    private final Entity end;
    private final Item2 rootNode;
    private final Set<ProjectNode> paths;

    /**
     * The kind, session and root item all come from the first entity; the second entity's kind is
     * not checked against it.
     */
    public Connection2(final Entity a, final Entity b) {
        this.paths = new HashSet<>();
        this.graph = a.getType();
        this.network = a.owner;
        this.start = a;
        this.end = b;
        this.rootNode = StoreFacade.findByKind(this.graph);
    }

    static Connection2 create(final Entity a, final Entity b) {
        return new Connection2(a, b);
    }

    @Override
    public String toString() {
        // STRINGS[1] is used as a format taking the two endpoints in start, end order.
        return String.format(Connection2.STRINGS[1], this.start, this.end);
    }

    void addPath(final ProjectNode node) {
        // A node whose flags lack the root item is logged through STRINGS[0] but still added, and
        // because paths is a HashSet, adding the same node again changes nothing.
        if (!node.getFlags().contains(this.rootNode)) {
            Log.log(Connection2.STRINGS[0], node);
        }
        this.paths.add(node);
    }

    void removePath(final ProjectNode node) {
        this.paths.remove(node);
    }

    void clearPaths() {
        this.paths.clear();
    }

    /**
     * Uses reference identity, so an equal but distinct Entity object does not count as an
     * endpoint.
     */
    boolean touches(final Entity entity) {
        return entity == this.start || entity == this.end;
    }

    /**
     * Returns null when the entity is neither endpoint, so callers must test touches first or
     * handle null.
     */
    public Entity getOpposite(final Entity entity) {
        if (entity == this.start) {
            return this.end;
        }
        if (entity == this.end) {
            return this.start;
        }
        return null;
    }

    /**
     * Returns the live internal set, so any change a caller makes also changes this connection.
     */
    public Set<ProjectNode> getPaths() {
        return this.paths;
    }

    /**
     * The matched items are gathered into one set before the cache is called, so an item accepted
     * by several nodes is passed once, and results collapse duplicate options.
     */
    public Collection<PathOption> evaluate(final SearchPath searchPath) {
        final int[] guard = Entity.getGuard();
        final Set<PathOption> results = new HashSet<>();
        final Set<Item2> matchedRoots = new HashSet<>();
        for (final ProjectNode path : this.paths) {
            this.collectMatching(matchedRoots, path.getFlags(), this.rootNode);
            if (guard == null) {
                break;
            }
        }
        searchPath.getCache().collect(results, searchPath.getWeight(), matchedRoots);
        return results;
    }

    // Adds the node and every descendant accepted by the filter.
    private void collectMatching(final Set<Item2> out, final Filter filter, final Item2 node) {
        // A null node ends that branch; otherwise the search is depth first, and a child is still
        // visited when its parent is rejected.
        final int[] guard = Entity.getGuard();
        if (node == null) {
            return;
        }
        if (filter.matches(node)) {
            out.add(node);
        }
        for (final Item2 child : node.getChildren()) {
            this.collectMatching(out, filter, child);
            if (guard == null) {
                break;
            }
        }
    }

    public boolean spans(final ProjectNode node) {
        return node.hasTag(this.start) && node.hasTag(this.end);
    }
    
    /**
     * Evaluates the node once in its own session, then reads one result per profile, so the array
     * length equals the profile count at that moment.
     */
    private static double[] computeValues(final Kind type, final ProjectNode node, final Category3 category) {
        final int[] guard = Entity.getGuard();
        final Session ctx = node.context;
        final Evaluator evaluator = new Evaluator(ctx);
        evaluator.evaluate(new EvaluationContext(type, node), category);
        final List<?> people = ctx.getProfiles().getAll();
        final double[] values = new double[people.size()];
        for (int i = 0; i < people.size(); ++i) {
            if (guard == null) {
                break;
            }
            values[i] = evaluator.getResult(i);
        }
        return values;
    }
    
    public static double valueAt(final Kind type, final ProjectNode node, final Category3 category, final Person person) {
        // The whole per-profile array is rebuilt on each call; an index at or beyond the profile
        // count throws ArrayIndexOutOfBoundsException.
        return computeValues(type, node, category)[person.getIndex()];
    }

    public static double maxLevel(final ProjectNode node, final Item2 root, final Category3 category, final ResourceKey resource) {
        final int[] guard = Entity.getGuard();
        // Starting at 0 means negative levels and missing entries never lower the result below 0.
        int max = 0;
        final ResultCache cache = root.getContributions();
        for (final Item2 flag : node.getFlags().getAll()) {
            final Contribution entry = (Contribution) cache.getByCategory(flag).get(category);
            final int candidate = (entry == null) ? 0 : entry.getLevel(resource);
            max = Math.max(max, candidate);
            if (guard == null) {
                break;
            }
        }
        // Levels are compared as integers and scaled only at the end, so best levels of 40 and 250
        // give 250 / 100.0 = 2.5.
        return max / 100.0;
    }

    public static double maxValue(final ProjectNode node, final Item2 root, final Category3 category) {
        final int[] guard = Entity.getGuard();
        // As in maxLevel, flags without a contribution count as 0.0, so a node with no entries
        // scores 0.0.
        double max = 0.0;
        final ResultCache cache = root.getContributions();
        for (final Item2 flag : node.getFlags().getAll()) {
            final Contribution entry = (Contribution) cache.getByCategory(flag).get(category);
            final double candidate = (entry == null) ? 0.0 : entry.getValue();
            max = Math.max(max, candidate);
            if (guard == null) {
                break;
            }
        }
        return max;
    }
    
    /**
     * Holds the two strings the class uses: index 0 is the log message in addPath, and index 1 is
     * the format in toString.
     */
    private static final String[] STRINGS;
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = "".length();
        char chunk = '\u0015';
        int offset = -1;
        while (length > 0) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunk).toCharArray();
            int n11 = 0;
            do {
                final char provider;
                switch (n11 % 7) {
                    case 0: {
                        provider = 'e';
                        break;
                    }
                    case 1: {
                        provider = '\u001f';
                        break;
                    }
                    case 2: {
                        provider = 'K';
                        break;
                    }
                    case 3: {
                        provider = '\u001e';
                        break;
                    }
                    case 4: {
                        provider = '7';
                        break;
                    }
                    case 5: {
                        provider = 'M';
                        break;
                    }
                    default: {
                        provider = '8';
                        break;
                    }
                }
                chars[n11] = (char) (chars[n11] ^ (62 ^ provider));
                n11++;
            } while (n11 < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunk) < length) {
                chunk = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

}
