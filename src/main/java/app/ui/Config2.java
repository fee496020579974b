/*
 * Builds, for one Session, a set of result cells keyed by an edge-like object and a ResourceKey,
 * then answers filtered aggregate queries over them. The constructor, holding the cache lock,
 * resets the session registry, picks candidate leaf nodes, and fills the KeyedCache from report
 * edges, the session's property store, per-Kind search paths, chains (when prof is true) and
 * IO-manager items. Each query method first calls prepare to rebuild the allowed node, target and
 * mode filters, then scans the array from getResults and combines, maximizes or sums the matching
 * cells. Throughout, a cell's getBorderStyle acts as its node, getForeground as its target and
 * getNumberFormat as its mode. A static per-session map filled by record supplies ResultRegistry
 * objects that addEntries attaches to new cells.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Config2
{
    //region loading
    private final Session context;
    /**
     * Nodes from the session registry that are active, not excluded and have no own children;
     * prepare uses them as the whole allowed node set when no node is given.
     */
    private final List<ProjectNode> candidates;
    /**
     * Profile scopes of the session, passed to PricingResult.createFromModel when chains are
     * priced.
     */
    private final List<Person> sources;
    /**
     * Wall-clock milliseconds, set as the last step of loading.
     */
    private long timestamp;

    /**
     * Supplies the chain list per node for addChains; a null list means the node has none.
     */
    private final RangeStore graphIndex;

    /**
     * Snapshot of the cache values, built on the first getResults call and then returned as is.
     */
    private Cell[] results;
    /**
     * Holds every loaded cell under a (key object, ResourceKey) pair; also the monitor that all
     * public readers and the constructor lock on.
     */
    private final KeyedCache<Object, ResourceKey, Cell> cache;

    /**
     * One slot per Kind ordinal; a slot stays null when buildGroups skipped that kind, which
     * getPaths and b turn into an empty list through the caught exception.
     */
    private final EdgeGroups[] groupsByKind;

    /**
     * Static and shared by all instances: session, then node, target and mode, leading to the
     * ResultRegistry that record fills.
     */
    private static final Map<Session, NestedMap<ProjectNode, Category3, ResourceKey, ResultRegistry>> cacheByContext;

    /**
     * Three-entry table filled by the static block; flush logs entry 0, and addEntries compares
     * node names with entry 1 and logs entry 2.
     */
    private static final String[] strings;

    static
    {
        // Decodes the packed string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Clears the shared flags, so getFlags returns null until setFlags is called with
        // something else.
        setFlags((Messages2[]) null);
        char partLength = '\'';
        int offset = -1;
        // An empty packed text skips the loop; both static finals must still be assigned on this
        // path, as the language requires.
        if (packedLength == 0) { strings = decoded; cacheByContext = new HashMap<>(); } else
        while (true)
        {
            // Skips the length character that precedes every part; the first part uses the initial
            // partLength instead.
            offset++;
            char[] cA = packed.substring(offset, offset + partLength).toCharArray();
            int inner = 0;
            do
            {
                int key;
                switch (inner % 7)
                {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 24;
                        break;
                    default:
                        key = 118;
                        break;
                }
                // XORs each character with a key chosen by its position modulo 7, so the keys
                // repeat every seven characters.
                cA[inner] = (char) (cA[inner] ^ (67 ^ key));
                inner++;
            }
            while (inner < cA.length);
            decoded[count++] = new String(cA).intern();
            // Moves past the finished part; if text remains, the character there gives the next
            // part's length and the loop continues.
            if ((offset += partLength) < packedLength)
            {
                partLength = packed.charAt(offset);
                continue;
            }
            // Assigns the finals only once the whole text is consumed, so each static field is set
            // exactly once.
            strings = decoded;
            cacheByContext = new HashMap<>();
            break;
        }
    }

    /**
     * Creates the nested map and the registry on first use of a session or triple; later calls
     * with the same keys reach the same ResultRegistry. Only Config2 instances built afterwards
     * see the entry, because addEntries reads this map during loading.
     */
    public static void record(Session key1, Person user, ProjectNode node, Category3 target, ResourceKey mode, PlacementSpec result)
    {
        NestedMap<ProjectNode, Category3, ResourceKey, ResultRegistry> cache = cacheByContext.get(key1);
        if (cache == null)
        {
            cache = new NestedMap<>();
            cacheByContext.put(key1, cache);
        }
        ResultRegistry current = cache.get(node, target, mode);
        if (current == null)
        {
            current = new ResultRegistry();
            cache.put(node, target, mode, current);
        }
        current.put(user, result);
    }

    public Config2(Session plan)
    {
        Messages2[] fl = getFlags();
        cache = new KeyedCache<>();
        groupsByKind = new EdgeGroups[Kind.values().length];
        allowedNodes = new HashSet<>();
        allowedTargets = new BitSet();
        allowedModes = new BitSet();
        nodeCache = new KeyedCache<>();

        // All fields are created before this block, since cache must exist before it can be
        // locked.
        synchronized (cache)
        {
            context = plan;
            sources = plan.getProfiles().getScopes();
            graphIndex = plan.getGraphIndex();

            // The registry is reset before its elements are read for the candidate list.
            plan.getRegistry().reset();

            cache.clear();

            candidates = new ArrayList<>();

            Boolean firstDisabled = null;
            for (ProjectNode n : plan.getRegistry().getElements())
            {
                boolean disabled = n.isInactive();
                if (fl != null)
                {
                    firstDisabled = disabled;
                    break;
                }
                if (!disabled && !n.isExcluded() && !n.hasOwnChildren())
                {
                    candidates.add(n);
                }
            }
            // With flags null, firstDisabled stays null, so the edition check decides whether
            // chains and extra items are loaded.
            boolean prof = firstDisabled != null ? firstDisabled : Edition.isProfessional();
            // Report edges are added for every candidate; chains are added as well only when prof
            // is true.
            for (ProjectNode n : candidates)
            {
                addEntries(n, plan.getReports());
                if (fl != null)
                {
                    break;
                }
                if (prof)
                {
                    addChains(n);
                }
            }
            addFromCandidates();

            // Groups are built only for kinds the session contains; other slots stay null.
            for (Kind t : Kind.values())
            {
                boolean enabled = plan.containsKind(t);
                if (fl != null)
                {
                    prof = enabled;
                    break;
                }

                if (enabled)
                {
                    buildGroups(t);
                }
            }
            if (prof)
            {
                addExtra();
            }
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * For every session group, looks up the report edge for this node and skips it when it is null
     * or its weight is at most zero. For each session mode it builds a cell through
     * PricingResult.createFromTrade and caches it under (edge, mode) only if its amount is
     * nonzero, its distance is at least minDistance and its label score is at least minScore.
     */
    private void addEntries(ProjectNode n, EdgeSource v)
    {
        Messages2[] fl = getFlags();
        // A node whose simple name matches the table entry, ignoring case, is written to the log
        // before processing.
        if (n.getSimpleName().equalsIgnoreCase(strings[1]))
        {
            Log.write(strings[2], n);
        }

        for (Category3 t : context.getGroups())
        {
            Adjustment edge = v.find(n, t);
            if (edge == null || (edge.getWeight().value() <= 0.0 && fl == null))
            {
                continue;
            }

            for (ResourceKey mode : context.getItems())
            {
                Cell from = PricingResult.createFromTrade(edge, mode);
                if (from == null && fl == null)
                {
                    continue;
                }

                Value amount = from.getValue();
                if (amount != null && (amount.getValue() != 0D || fl != null))
                {
                    if (!(amount.getDistance() < Messages2.minDistance()) || fl != null)
                    {
                        if (!(from.getLabel().getValue() < Messages2.minScore()) || fl != null)
                        {
                            cache.put(edge, mode, from);

                            // Links the cell to what record stored for this node, group and mode;
                            // setData receives null when no registry was recorded for that triple.
                            NestedMap<ProjectNode, Category3, ResourceKey, ResultRegistry> st = cacheByContext.get(context);
                            if (st != null)
                            {
                                ResultRegistry reg = st.get(n, t, mode);
                                from.setData(reg);
                            }
                            if (fl != null)
                            {
                                break;
                            }
                        }
                    }
                }
            }
            if (fl != null)
            {
                break;
            }
        }
    }

    /**
     * Reads nodes and their targets from the session's PropertyStore rather than the candidate
     * list. Each RateModel cell passes the same amount, distance and score filters as in
     * addEntries and is keyed by its own series and number format instead of an edge.
     */
    private void addFromCandidates()
    {
        Messages2[] fl = getFlags();
        PropertyStore v = context.getCaches();
        for (ProjectNode n : v.getNodes())
        {
            for (Category3 t : v.getTargets(n))
            {
                Cell r = RateModel.create(n, t);
                if (fl != null)
                {
                    return;
                }
                if (r == null && fl == null)
                {
                    continue;
                }

                Value amount = r.getValue();
                if (amount == null || (amount.getValue() == 0.0 && fl == null))
                {
                    continue;
                }
                if (amount.getDistance() < Messages2.minDistance() && fl == null)
                {
                    continue;
                }
                if (r.getLabel().getValue() < Messages2.minScore() && fl == null)
                {
                    continue;
                }

                cache.put(r.getSeries(), r.getNumberFormat(), r);
            }
        }
    }

    /**
     * Skips a kind whose monitor has no entities or fewer than two members, leaving its slot null.
     * Otherwise it collects every search path with a count above one (a count of 2 is kept, 1 is
     * dropped), then gives each kept path a Binding, an Adjustment and a priced cell per
     * registered mode.
     */
    private void buildGroups(Kind t)
    {
        Messages2[] fl = getFlags();

        CategoryNode reg = context.getMonitor(t);
        if (reg.getEntities().isEmpty())
        {
            return;
        }

        List<Category3> list = reg.getMembers();
        if (list.size() < 2)
        {
            return;
        }

        EdgeGroups res = new EdgeGroups(null);
        // The slot is filled before any path is examined, so a kind can end up with an empty
        // group.
        groupsByKind[t.ordinal()] = res;

        List<Entity> nodes = reg.getEntities();
        for (Entity n : nodes)
        {
            for (SearchPath edge : n.loadEntries())
            {
                int count = edge.getCount();
                if (count > 1)
                {
                    EdgeGroups.getEntries(res).add(edge);
                }
                if (fl != null)
                {
                    break;
                }
            }
            if (fl != null)
            {
                break;
            }
        }

        Iterator<SearchPath> iterator = EdgeGroups.getEntries(res).iterator();
        while (iterator.hasNext())
        {
            SearchPath edge = iterator.next();
            EdgeGroups.getKeys(res).add(new Binding(edge.getKey(), edge));
            Adjustment mod = Adjustment.from(edge);
            EdgeGroups.getEdges(res).add(mod);

            List<Cell> results = new ArrayList<>();

            // Iterates every mode from Registry.getEntries, not only the session's items as the
            // other loaders do.
            for (ResourceKey mode : Registry.getEntries())
            {
                RateSchedule cell = RateSchedule.create(edge, mode);
                cell.setAdjustment(mod);

                boolean valid = !Value.isEmpty(cell.getValue());
                if (fl != null)
                {
                    break;
                }

                if (!valid && fl == null)
                {
                    continue;
                }

                double dist = cell.getValue().getDistance();
                if (dist < Messages2.minDistance() && fl == null)
                {
                    continue;
                }

                double esti = cell.getLabel().getValue();
                if (esti < Messages2.minScore() && fl == null)
                {
                    continue;
                }

                results.add(cell);

                cache.put(edge, mode, cell);
            }

            // Each path receives only the cells that passed the filters, possibly an empty list.
            edge.setCells(results);

            if (fl != null)
            {
                return;
            }
        }
    }

    /**
     * For each chain of the node and each session mode with a positive count, caches one cell
     * under (chain, mode).
     */
    private void addChains(ProjectNode n)
    {
        Messages2[] fl = getFlags();
        List<Chain> list = graphIndex.entriesFor(n);
        if (list == null)
        {
            return;
        }

        for (Chain edge : list)
        {
            for (ResourceKey mode : context.getItems())
            {
                int count = edge.count(mode);
                if (fl != null)
                {
                    return;
                }
                if (count <= 0 && fl == null)
                {
                    continue;
                }

                // A chain whose spec has no source gets its own layer cell, and the continue then
                // skips model pricing for that mode.
                if (edge.getSpec().getSource() == null)
                {
                    LayerSettings cell = edge.createCell(mode);
                    if (cell != null)
                    {
                        cache.put(edge, mode, cell);
                    }
                    if (fl == null)
                    {
                        continue;
                    }
                }
                PricingResult result = PricingResult.createFromModel(edge, mode, sources);
                if (result != null)
                {
                    cache.put(edge, mode, result);
                }
            }
        }
    }

    /**
     * Adds IO-manager cells that carry a node, a target and a mode, keyed by a fresh Adjustment
     * built from the node and target; nothing happens when the manager is missing or empty.
     */
    private void addExtra()
    {
        Messages2[] fl = getFlags();
        HoldingGroup details = context.getIoManager();
        if ((details == null) || (details.getCount() == 0))
        {
            return;
        }

        for (Cell cell : details.getItems())
        {
            if ((cell.getBorderStyle() == null) || (cell.getForeground() == null) || (cell.getNumberFormat() == null && fl == null))
            {
                continue;
            }
            Adjustment mod = new Adjustment(cell.getBorderStyle(), cell.getForeground());
            cache.put(mod, cell.getNumberFormat(), cell);
            if (fl != null)
            {
                break;
            }
        }
    }
    //endregion

    //region reading
    public Session getContext()
    {
        return context;
    }

    /**
     * The first call copies the cache values into an array that every later call returns
     * unchanged. Puts happen only in the loaders the constructor calls, so after construction the
     * snapshot holds every loaded cell.
     */
    public Cell[] getResults()
    {
        synchronized (cache)
        {
            if (results == null)
            {
                Collection<Cell> coll = cache.values();
                results = new Cell[coll.size()];
                results = coll.toArray(results);
            }
            return results;
        }
    }

    /**
     * Returns Value.EMPTY for an inactive or excluded node, or for a target or mode outside the
     * session. Otherwise prepare sets the filters and the matching cells are combined in mode 2 or
     * reduced to their maximum otherwise.
     */
    public Value resolve(Person moment, ProjectNode node, Category3 target, ResourceKey mode)
    {
        synchronized (cache)
        {
            if ((node != null) && (node.isInactive() || node.isExcluded()))
            {
                return Value.EMPTY;
            }
            if ((target != null) && !context.hasGroup(target))
            {
                return Value.EMPTY;
            }
            if (!context.hasItem(mode))
            {
                return Value.EMPTY;
            }

            prepare(node, target, mode);

            if (context.isMode2())
            {
                return combineCosts(moment);
            }
            else
            {
                return maxCostFor(moment);
            }
        }
    }

    /**
     * Returns the highest grade among matching cells by Grade.higherOf, starting from null, so the
     * result is null when no cell matches. Cells without a target pass regardless of the target
     * filter.
     */
    public Grade sumResults(Person moment, ProjectNode node, Category3 target, ResourceKey mode)
    {
        Messages2[] fl = getFlags();
        synchronized (cache)
        {
            if ((node != null) && (node.isInactive() || node.isExcluded()))
            {
                return ColorGrade.BLANK;
            }
            if ((target != null) && !context.hasGroup(target))
            {
                return ColorGrade.BLANK;
            }
            if (!context.hasItem(mode))
            {
                return ColorGrade.BLANK;
            }

            prepare(node, target, mode);

            Grade result = null;

            for (Cell cell : getResults())
            {
                if (allowedNodes.contains(cell.getBorderStyle()) || fl != null)
                {
                    if (allowedModes.get(cell.getNumberFormat().getIndex()) || fl != null)
                    {
                        Grade vlt = cell.getGradeFor(moment);
                        Category3 t = cell.getForeground();
                        if (t == null)
                        {
                            result = Grade.higherOf(result, vlt);
                            if (fl == null)
                            {
                                continue;
                            }
                        }

                        if (allowedTargets.get(t.getIndex()))
                        {
                            result = Grade.higherOf(result, vlt);
                        }
                    }
                }
                if (fl != null)
                {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Adds up the margin values of matching cells; with no match the sum stays 0 and is still
     * wrapped by Value.of.
     */
    public Value sumCost(Person moment, ProjectNode node, Category3 target, ResourceKey mode)
    {
        Messages2[] fl = getFlags();
        synchronized (cache)
        {
            if ((node != null) && (node.isInactive() || node.isExcluded()))
            {
                return Value.EMPTY;
            }
            if ((target != null) && !context.hasGroup(target))
            {
                return Value.EMPTY;
            }
            if (!context.hasItem(mode))
            {
                return Value.EMPTY;
            }

            prepare(node, target, mode);

            double m = 0D;

            for (Cell cell : getResults())
            {
                if (fl != null)
                {
                    break;
                }
                if (allowedNodes.contains(cell.getBorderStyle()) || fl != null)
                {
                    if (allowedModes.get(cell.getNumberFormat().getIndex()) || fl != null)
                    {
                        double val = cell.getMarginFor(moment).getValue();
                        Category3 t = cell.getForeground();
                        if (t == null)
                        {
                            m += val;
                            if (fl == null)
                            {
                                continue;
                            }
                        }

                        if (allowedTargets.get(t.getIndex()))
                        {
                            m += val;
                        }
                    }
                }
            }
            return Value.of(context, m);
        }
    }

    //endregion

    //region utility

    private void prepare(ProjectNode node, Category3 target, ResourceKey mode)
    {
        Messages2[] fl = getFlags();

        allowedNodes.clear();
        if (node == null)
        {
            allowedNodes.addAll(candidates);
            if (fl != null)
            {
                addAllowed(node);
            }
        }
        else
        {
            addAllowed(node);
        }

        allowedTargets.clear();
        if (target == null)
        {
            allowedTargets.or(context.getGroupFlags());
            if (fl != null)
            {
                if (context.hasGroup(target))
                {
                    allowedTargets.set(target.getIndex());
                }
            }
        }
        else
        {
            if (context.hasGroup(target))
            {
                allowedTargets.set(target.getIndex());
            }
        }

        allowedModes.clear();
        if (mode == null)
        {
            allowedModes.or(context.getItemFlags());
            if (fl == null)
            {
                return;
            }
        }

        if (context.hasItem(mode))
        {
            allowedModes.set(mode.getIndex());
        }
    }

    /**
     * Adds only leaves: a node with own children recurses into them and returns without adding
     * itself. Example: a parent with an active leaf A and an excluded child B yields {A}; an
     * inactive or excluded node adds nothing.
     */
    private void addAllowed(ProjectNode node)
    {
        Messages2[] fl = getFlags();
        if (!node.isInactive() && !node.isExcluded())
        {
            if (node.hasOwnChildren())
            {
                for (ProjectNode n : node.getChildren())
                {
                    addAllowed(n);
                    if (fl != null)
                    {
                        return;
                    }
                    if (fl != null)
                    {
                        break;
                    }
                }

                if (fl == null)
                {
                    return;
                }
            }
            allowedNodes.add(node);
            if (fl == null)
            {
                return;
            }
        }
        return;
    }

    /**
     * Written by prepare and read by the aggregators right after it, so callers hold the cache
     * lock for both steps.
     */
    private final Set<ProjectNode> allowedNodes;
    private final BitSet allowedTargets;
    private final BitSet allowedModes;

    /**
     * Folds the values of matching cells with Value.combine, starting from Value.EMPTY, which is
     * returned when nothing matches.
     */
    private Value combineCosts(Person moment)
    {
        Value result = Value.EMPTY;

        Messages2[] fl = getFlags();

        for (Cell cell : getResults())
        {
            if (allowedNodes.contains(cell.getBorderStyle()) || fl != null)
            {
                if (allowedModes.get(cell.getNumberFormat().getIndex()) || fl != null)
                {
                    Value cost = cell.getValueFor(moment);
                    Category3 t = cell.getForeground();
                    if (t == null)
                    {
                        result = Value.combine(context, result, cost);
                        if (fl == null)
                        {
                            continue;
                        }
                    }

                    if (allowedTargets.get(t.getIndex()))
                    {
                        result = Value.combine(context, result, cost);
                    }
                }
            }
            if (fl != null)
            {
                break;
            }
        }
        return result;
    }

    /**
     * Takes the largest matching value, starting from 0, so negative values never win: values -3
     * and 2 give 2, and -3 alone gives 0.
     */
    private Value maxCostFor(Person moment)
    {
        double m = 0D;
        Cell[] results = getResults();

        Messages2[] fl = getFlags();

        for (Cell cell : results)
        {
            if (fl != null)
            {
                break;
            }
            if (allowedNodes.contains(cell.getBorderStyle()) || fl != null)
            {
                if (allowedModes.get(cell.getNumberFormat().getIndex()) || fl != null)
                {

                    double val = cell.getValueFor(moment).getValue();
                    Category3 t = cell.getForeground();
                    if (t == null)
                    {
                        m = Math.max(m, val);
                        if (fl == null)
                        {
                            continue;
                        }
                    }

                    if (allowedTargets.get(t.getIndex()))
                    {
                        m = Math.max(m, val);
                    }
                }
            }
        }
        return Value.of(context, m);
    }

    /**
     * Built once by getTargets and returned on later calls.
     */
    private List<Category3> cachedTargets;

    /**
     * Collects the distinct targets of all cells, then lists them in the order of the session's
     * groups followed by PropertyRegistry rules; targets present in neither source are left out.
     */
    public List<Category3> getTargets()
    {
        Messages2[] fl = getFlags();
        synchronized (cache)
        {
            if (cachedTargets == null)
            {
                Set<Category3> set = new HashSet<>();

                for (Cell cell : getResults())
                {
                    set.add(cell.getForeground());
                    if (fl != null)
                    {
                        break;
                    }
                }

                cachedTargets = new ArrayList<>();
                for (Category3 t : context.getGroups())
                {
                    boolean found = set.contains(t);
                    if (found)
                    {
                        cachedTargets.add(t);
                    }
                    if (fl != null)
                    {
                        break;
                    }
                }
                for (Category3 t : PropertyRegistry.getRules())
                {
                    boolean found = set.contains(t);
                    if (found)
                    {
                        cachedTargets.add(t);
                    }
                    if (fl != null)
                    {
                        break;
                    }
                }
            }
            return cachedTargets;
        }
    }

    /**
     * Returns the group's own list, not a copy, or an empty list when the kind has no group.
     */
    public List<SearchPath> getPaths(Kind t)
    {
        synchronized (cache)
        {
            try
            {
                return EdgeGroups.getEntries(groupsByKind[t.ordinal()]);
            }
            catch (Exception exc)
            {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Unlocked counterpart of getPaths for adjustments; its caller findEdges already holds the
     * lock.
     */
    private List<Adjustment> b(Kind t)
    {
        try
        {
            return EdgeGroups.getEdges(groupsByKind[t.ordinal()]);
        }
        catch (Exception exc)
        {
            return Collections.emptyList();
        }
    }

    /**
     * Matches node and target by reference equality, so equal but distinct objects are not found.
     */
    public Collection<Adjustment> findEdges(Kind t, ProjectNode n, Category3 p)
    {
        Messages2[] fl = getFlags();
        synchronized (cache)
        {
            List<Adjustment> l = new ArrayList<>();
            for (Adjustment edge : b(t))
            {
                if ((edge.getNode() == n) && (edge.getTarget() == p))
                {
                    l.add(edge);
                }
                if (fl != null)
                {
                    break;
                }
            }
            return l;
        }
    }
    //endregion

    //region internals
    public void flush()
    {
        synchronized (cache)
        {
            Log.write(strings[0]);
            for (Cell cell : getResults())
            {
                cell.reset();
            }
        }
    }
    //endregion

    public boolean isReady()
    {
        // Readiness is whatever the cache reports as loaded.
        synchronized (cache)
        {
            return cache.isLoaded();
        }
    }

    //region settings
    private final KeyedCache<Group, String, Settings> nodeCache;

    /**
     * On a miss, creates Settings for the layer, lets the configuration's summary callback adjust
     * it if there is one, and caches it. Later calls with the same layer and name return that
     * object without running the callback again.
     */
    public Settings getOrCreate(Group layer, Group4 configuration)
    {
        String id = configuration.getName();

        Settings existing = nodeCache.get(layer, id);
        if (existing == null)
        {
            existing = new Settings(layer);
            Callback handle = configuration.getSummary();
            if (handle != null)
            {
                handle.apply(existing);
            }
            nodeCache.put(layer, id, existing);
        }

        return existing;
    }
    //endregion

    private static Messages2[] flags;

    public static void setFlags(Messages2[] fl)
    {
        flags = fl;
    }

    public static Messages2[] getFlags()
    {
        return flags;
    }
}
