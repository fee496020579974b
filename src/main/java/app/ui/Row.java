package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Row extends BaseEvaluator {

    private final Group source;
    private final PropertyFilter repository;
    private final EventBusHub store;
    private final CellFactory lookup;
    private final String label;
    private ItemSet listeners;
    private ValueTable evaluator;
    private boolean dirty = false;
    private final Map<Person, Map<Item2, CreditRating>> memo;

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        if (dataLength == 0) messages = decoded; else
        segments:
        while (true) {
            int key = 71;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int segment = -1;
            while (true) {
                int currentSegment = segment;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int currentKey = key;
                boolean decodedOne = length > 1;
                while (true) {
                    if (decodedOne) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (currentSegment) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break segments;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue segments;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 114;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            segment = 0;
                            break;
                        }
                        decodedOne = false;
                        continue;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 60;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 46;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
                    index++;
                    decodedOne = true;
                }
            }
        }
    }

    public Row(Group source, Catalog2 registry) {
        this(PropertyFilter.create(source, registry), null);
    }

    public Row(PropertyFilter repository) {
        this(repository, null);
    }

    public Row(PropertyFilter repository, ItemSet listeners) {
        super(repository.getSession());
        this.listeners = listeners;
        this.repository = repository;
        this.source = repository.getGroup();
        this.store = this.context.getEventBus();
        this.lookup = this.context.getBackups();
        this.label = this.source.getName();
        this.memo = new HashMap<>();
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public Session getContext() {
        return this.context;
    }

    public Inclusion checkWith(Item2 item, Scheme flagSet) {
        return flagSet.settingsFor(this.source).getStatus(item);
    }

    @Override
    public void reset() {
        for (Map<Item2, CreditRating> cache : this.memo.values()) {
            cache.clear();
        }
        this.store.clear();
    }

    public Placement classify(Assignment link) {
        Item2 item = link.getItem();
        if (item == null) return Placement.NONE;
        Placement flag = this.lookup.placementOf(this.source, item);
        if (flag == Placement.HERE) return flag;
        if (!item.isGroup()) return Placement.NONE;
        for (Item2 child : item.getChildren()) {
            Placement childFlag = classify(child);
            if (childFlag != Placement.NONE) return Placement.BELOW;
        }
        return Placement.NONE;
    }

    public String describe(Assignment link) {
        Placement flag = classify(link);
        if (flag == Placement.NONE) return "";
        if (flag == Placement.HERE) return this.lookup.noteFor(this.source, link);
        return messages[0];
    }

    @Override
    public Group getKey() {
        return this.source;
    }

    public PropertyFilter getRepository() {
        return this.repository;
    }

    /** The catalogue the rows are drawn from, the root of the assessed tree. */
    public Catalog2 getRoot() {
        return this.repository.getRegistry();
    }

    public ItemSet getListeners() {
        return this.listeners;
    }

    public ValueTable getEvaluator() {
        if (this.evaluator == null) {
            if (this.listeners == null || this.listeners.allRemoved()) {
                this.evaluator = this.source.getValueTable();
                return this.evaluator;
            }
            this.evaluator = new ValueTable(StoreFacade.getDefaultRegistry(), this.source, this.listeners);
        }
        return this.evaluator;
    }

    @Override
    public Rating createState(Assignment link) {
        if (link == null) return null;
        try {
            Item2 item = (Item2) link;
            return getEvaluator().get(item);
        } catch (Exception e) {
            Log.exception(e);
            return null;
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public Rating ratingFor(Assignment link) {
        return this.source.ratingFor(link.getItem());
    }

    @Override
    public MatchLevel evaluateLeaf(Item2 item) {
        if (item.belongsTo(this.source)) return MatchLevel.SOME;
        for (Item2 child : item.getChildren()) {
            MatchLevel result = evaluateLeaf(child);
            if (result != MatchLevel.NONE) return MatchLevel.OVER_SOME;
        }
        return MatchLevel.NONE;
    }

    @Override
    public MatchLevel evaluateNode(ColumnNames treeNode) {
        return null;
    }

    public void refresh(Item2 item) {
        item.refresh();
    }

    @Override
    public double scoreLeaf(Item2 item, Person flagSet, Person executionContext) {
        if (item.isDisabled()) return -2.0d;
        Rating metricValue = createState((Assignment) item);
        if (metricValue == null) return -2.0d;
        if (metricValue.isNegative()) return -2.0d;
        if (item.isGroup()) {
            int mode = modeOf(item);
            if (mode == 0) {
                return averageScore(item, flagSet, executionContext);
            }
            return maxScore(item, flagSet, executionContext);
        }
        return compareLevels(item, flagSet, executionContext);
    }

    private float compareLevels(Item2 item, Person flagSet, Person executionContext) {
        RatingLevel level = getLevel(item, flagSet);
        if (level == RatingLevel.UNK) return -3.0f;
        RatingLevel otherLevel = getLevel(item, executionContext);
        if (level.ordinal() >= otherLevel.ordinal()) return 1.0f;
        float weight = Math.max(level.getWeight(), 0.0f);
        float otherWeight = Math.max(otherLevel.getWeight(), 0.0f);
        if (otherWeight == 0.0f) return -2.0f;
        return weight / otherWeight;
    }

    @Override
    public void collectInto(StateTracker tracker, Assignment link, boolean state) {
        if (tracker == null) {
            tracker = this.source.trackerFor(tracker);
        }
        try {
            tracker.setApp(link.getItem(), state);
            reset();
            this.dirty = true;
        } catch (Exception e) {
            Log.debug(messages[4], link);
        }
    }

    @Override
    public void collectInto(StateTracker tracker, Assignment cellSpec) {
        Item2 item;
        boolean excluded;
        if (tracker == null) {
            tracker = this.source.trackerFor(tracker);
        }
        try {
            item = cellSpec.getItem();
            try {
                Log.debug(messages[1], (Object) item.getLabel());
                excluded = tracker.getStatus(item) == Inclusion.NO;
            } catch (Exception e) {
                throw unwrap(e);
            }
            this.source.trackerFor(tracker).setApp(item, excluded);
            reset();
            this.dirty = true;
        } catch (Exception e2) {
            Log.debug(messages[2], cellSpec);
        }
    }

    @Override
    public void applyTo(Item2 item, Person person) {
        this.store.record(this.source, person, item);
        reset();
        this.dirty = true;
    }

    @Override
    public ValueHolder accumulate(ValueHolder holder, Assignment cellSpec, Person person, ComplianceLevel level) {
        CreditRating rating;
        if (holder == null) {
            holder = new ValueHolder();
        }
        if (person.hasFlags()) {
            level = ComplianceLevel.MATURITY;
        }
        try {
            Item2 item = cellSpec.getItem();
            this.context.getProfiles();
            if (level == ComplianceLevel.COMPLIANCE) {
                return holder.setValue(-1.0d);
            }
            rating = wrapValue(item, person).getRating();
            holder.setValue(ComplianceScorer.forLevel(level).score(item, rating));
            return holder;
        } catch (Exception e) {
            return holder.setValue(0.0d);
        }
    }

    @Override
    public void begin() {
        Log.info(messages[5]);
    }

    @Override
    public void end() {
        this.dirty = true;
    }

    @Override
    public void visit(Cell cell) {
        this.evaluator = null;
        if (this.listeners == null) {
            this.listeners = new ItemSet(new Cell[]{cell});
        } else {
            this.listeners.reset(cell);
        }
    }

    @Override
    public void close() {
        this.source.release();
        this.evaluator = null;
        this.repository.reload();
    }

    public void reload() {
        this.evaluator = null;
        this.repository.reload();
        reset();
    }

    @Override
    public boolean accepts(Assignment link) {
        Item2 item = (Item2) link;
        if (item.getMode() == 3) return false;
        return this.repository.includes(item);
    }

    boolean isAllowed(Item2 item) {
        return this.context.getSourceFilter().isItemEnabled(item);
    }

    @Override
    public TagSet2 createAggregate(Assignment link) {
        return ((Item2) link).tagsFor(this.source);
    }

    @Override
    public RuleEvaluator getBase() {
        return null;
    }

    @Override
    public Row getScorer() {
        return this;
    }

    @Override
    public NodeFilter2 getTrace() {
        return null;
    }

    @Override
    public void prepare(Assignment link) {
        try {
            refresh(link.getItem());
        } catch (Exception e) {
        }
    }

    public CellSpec check(Item2 item, PersonPair pair) {
        if (pair == null) return null;
        return checkDetailed(item, pair.getFirst(), pair.getSecond());
    }

    public CellSpec checkDetailed(Item2 item, Person cellType, Person flag) {
        if (item.getMode() == 3) {
            return CellSpec.NONE;
        }
        try {
            if (this.source.getTracker().getStatus(item) == Inclusion.NO) return CellSpec.NA;
            if (!cellType.hasFlags() && this.source.flagsFor(item, cellType) == 1) return CellSpec.NA;
            if (!flag.hasFlags() && this.source.flagsFor(item, flag) == 1) return CellSpec.NA;
            if (item.isGroup()) {
                int mode = modeOf(item);
                if (mode == 0) {
                    return checkAll(item, cellType, flag);
                }
                if (mode == 1) {
                    return checkAny(item, cellType, flag);
                }
                if (mode == 2) {
                    return checkByMode(item, cellType, flag);
                }
                return CellSpec.NONE;
            }
            if (createState((Assignment) item) == null) return CellSpec.NONE;
            RatingLevel level = getLevel(item, cellType);
            if (level.isUnavailable()) return CellSpec.NA;
            if (level.isIgnored()) return CellSpec.IGNORED;
            return LevelUtils.compareRanks(level, getLevel(item, flag));
        } catch (Exception e) {
            return CellSpec.NA;
        }
    }

    private CellSpec checkAll(Item2 item, Person cellType, Person flag) {
        CellSpec result = null;
        for (Item2 child : item.getMembers()) {
            result = LevelUtils.lowerLevel(result, checkDetailed(child, cellType, flag));
        }
        return result;
    }

    private CellSpec checkAny(Item2 item, Person cellType, Person flag) {
        CellSpec result = null;
        for (Item2 child : item.getMembers()) {
            result = LevelUtils.higherLevel(result, checkDetailed(child, cellType, flag));
        }
        return result;
    }

    private CellSpec checkByMode(Item2 item, Person cellType, Person flag) {
        int mode = modeOf(item);
        if (mode == 0) {
            return checkDetailed(item, cellType, flag);
        }
        if (mode == 1) {
            return checkAny(item, cellType, flag);
        }
        if (mode == 2) {
            return checkDetailed(this.store.findSelected(item, getKey(), cellType), cellType, flag);
        }
        return CellSpec.NONE;
    }

    public RatingLevel getStatus(Item2 item, Person person) {
        if (item.isDisabled()) return RatingLevel.NA;
        if (!isAllowed(item)) return RatingLevel.NA;
        if (!accepts(item)) return RatingLevel.NA;
        return this.store.levelOf(this.source, person, item);
    }

    public CreditRating getValue(Item2 item, Person person) {
        Item2 resolved;
        CreditRating status;
        try {
            if (item.getMode() == 3) {
                return CreditRating.ANY_RATING;
            }
            if (item instanceof LazyNode) {
                resolved = ((LazyNode) item).resolve();
                if (resolved == null) {
                    return CreditRating.ANY_RATING;
                }
            } else {
                resolved = item;
            }
            if (resolved.isDisabled()) {
                return CreditRating.NOT_APPLICABLE;
            }
            if (person == null) {
                return CreditRating.NOT_APPLICABLE;
            }
            if (!accepts(resolved)) {
                return CreditRating.NOT_APPLICABLE;
            }
            CreditRating cached = memoFor(person).get(resolved);
            if (cached != null) {
                return cached;
            }
            try {
                if (!person.hasFlags() && this.source.flagsFor(resolved, person) == 1) {
                    status = CreditRating.NOT_SCORED;
                } else {
                    status = null;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            if (status == null) {
                if (resolved.isGroup()) {
                    status = computeValue(resolved, person);
                } else {
                    status = resolved.rate(this.source, person);
                }
            }
            memoFor(person).put(resolved, status);
            return status;
        } catch (Exception e3) {
            Log.exception(e3);
            return CreditRating.NOT_APPLICABLE;
        }
    }

    public CreditRating aggregate(Catalog2 registry, Person executionContext) {
        if (executionContext == null) return CreditRating.NOT_APPLICABLE;
        boolean allNa = true;
        MetricAccumulator acc = new MetricAccumulator(this.context);
        for (Item2 item : registry.getItemsFor(this.context)) {
            boolean accepted = accepts(item);
            if (accepted) {
                CreditRating status = getValue(item, executionContext);
                if (status == null) {
                    continue;
                } else if (CreditRating.isUnknown(status)) {
                    return CreditRating.UNKNOWN;
                } else if (CreditRating.isNotApplicable(status)) {
                    continue;
                } else {
                    allNa = false;
                    acc.accumulatePoint(item, status);
                }
            }
        }
        if (allNa) return CreditRating.NOT_APPLICABLE;
        return acc.build();
    }

    private Map<Item2, CreditRating> memoFor(Person person) {
        return this.memo.computeIfAbsent(person, k -> new HashMap<>());
    }

    private CreditRating computeValue(Item2 item, Person cellType) {
        if (cellType == null) return CreditRating.NOT_APPLICABLE;
        int effectiveMode = modeOf(item);
        if (effectiveMode == 3) return CreditRating.NOT_APPLICABLE;
        if (effectiveMode == 0) {
            return computeAllChildren(item, cellType);
        }
        if (effectiveMode == 1) {
            return computeAnyChild(item, cellType);
        }
        if (effectiveMode == 2) {
            return computeFromParentRating(item, cellType);
        }
        return CreditRating.ANY_RATING;
    }

    private CreditRating computeAllChildren(Item2 item, Person person) {
        if (person == null) return CreditRating.NOT_APPLICABLE;
        boolean allNa = true;
        MetricAccumulator acc = new MetricAccumulator(this.context);
        for (Item2 child : item.getMembers()) {
            boolean accepted = accepts(child);
            if (accepted) {
                CreditRating childRating = getValue(child, person);
                if (childRating == null) {
                    continue;
                } else if (CreditRating.isUnknown(childRating)) {
                    return CreditRating.UNKNOWN;
                } else if (CreditRating.isNotApplicable(childRating)) {
                    continue;
                } else {
                    allNa = false;
                    acc.accumulatePoint(child, childRating);
                }
            }
        }
        if (allNa) return CreditRating.NOT_APPLICABLE;
        return acc.build();
    }

    private CreditRating computeAnyChild(Item2 item, Person person) {
        if (person == null) return CreditRating.NOT_APPLICABLE;
        boolean allNa = true;
        CreditRating best = CreditRating.ANY_RATING;
        for (Item2 child : item.getMembers()) {
            if (child.getMode() != 3) {
                boolean accepted = accepts(child);
                if (accepted) {
                    CreditRating childRating = getValue(child, person);
                    if (childRating == null) {
                        continue;
                    } else if (CreditRating.isNotApplicable(childRating)) {
                        continue;
                    } else {
                        allNa = false;
                        if (CreditRating.isUnknown(childRating)) {
                            return CreditRating.UNKNOWN;
                        }
                        if (CreditRating.levelOf(childRating).getWeight() > CreditRating.levelOf(best).getWeight()) {
                            best = childRating;
                        }
                    }
                }
            }
        }
        if (allNa) return CreditRating.NOT_APPLICABLE;
        return best;
    }

    private CreditRating computeFromParentRating(Item2 item, Person cellType) {
        if (cellType == null) return CreditRating.NOT_APPLICABLE;
        Item2 parent = this.store.findSelected(item, this.source, cellType);
        if (parent == null) {
            return computeAnyChild(item, cellType);
        }
        CreditRating status = getValue(parent, cellType);
        if (status == null) return null;
        return status.setTier(3);
    }

    public CellResult wrapValue(Item2 item, Person person) {
        CreditRating status = getValue(item, person);
        return new CellResult(null, status);
    }

    public void propagate(Item2 item, Person person, RatingLevel value, boolean fireCallback) {
        if (item == null) return;
        if (item.isReadOnly()) return;
        if (person.hasFlags()) return;
        if (!this.source.isWritable()) return;
        if (!person.isEditable()) return;
        if (item.getMode() == 3) return;
        if (!accepts(item)) return;
        if (item.isGroup()) {
            int mode = modeOf(item);
            if (mode == 0 || RatingLevel.isBlank(value) || value.isUnavailable()) {
                propagateAll(item, person, value, fireCallback);
            } else if (mode == 1) {
                propagateAny(item, person, value, fireCallback);
            } else if (mode == 2) {
                propagateByMode(item, person, value, fireCallback);
            } else {
                Log.debug(messages[3], (Object) item.getPath());
            }
            return;
        }
        propagateLeaf(item, person, value, fireCallback);
    }

    private void propagateAll(Item2 item, Person person, RatingLevel value, boolean fireCallback) {
        for (Item2 child : item.getMembers()) {
            propagate(child, person, value, fireCallback);
        }
    }

    private void propagateAny(Item2 item, Person person, RatingLevel rank, boolean tagBulk) {
        Item2 fallback = null;
        List<Item2> fills = new ArrayList<>();
        List<Item2> deferred = new ArrayList<>();
        for (Item2 child : item.getMembers()) {
            boolean accepted = accepts(child);
            if (accepted) {
                if (child.getKind() == NodeKind.ADM || child.isLocked()) {
                    deferred.add(child);
                    continue;
                }
                if (fallback == null) {
                    fallback = child;
                }
                CreditRating status = getValue(child, person);
                if (status == null) {
                    continue;
                }
                if (!RatingLevel.isBlank(CreditRating.levelOf(status))) {
                    fills.add(child);
                }
            }
        }
        if (fills.isEmpty() && fallback != null) {
            fills.add(fallback);
        }
        for (Item2 child2 : fills) {
            propagate(child2, person, rank, tagBulk);
        }
        for (Item2 child3 : deferred) {
            propagate(child3, person, rank, tagBulk);
        }
    }

    private void propagateByMode(Item2 item, Person person, RatingLevel rank, boolean fireCallback) {
        Item2 source = this.store.findSelected(item, this.source, person);
        if (source == null) {
            source = firstUsable(item);
        }
        if (source == null) {
            propagateLeaf(item, person, rank, fireCallback);
            return;
        }
        propagate(source, person, rank, fireCallback);
    }

    private void propagateLeaf(Item2 item, Person person, RatingLevel value, boolean tagBulk) {
        if (item == null) return;
        if (tagBulk && !RatingLevel.isBlank(getStatus(item, person))) return;
        this.store.setLevel(item, this.source, person, value);
        reset();
    }

    private Item2 firstUsable(Item2 item) {
        for (Item2 child : item.getMembers()) {
            if (child.getMode() == 3) continue;
            if (!child.isDisabled()) return child;
        }
        return null;
    }

    public RatingLevel getLevel(Item2 item, Person person) {
        if (item == null) {
            return RatingLevel.ANY;
        }
        CreditRating status = getValue(item, person);
        if (status == null) {
            return RatingLevel.ANY;
        }
        return status.requirePrimary();
    }

    public void reevaluate(Item2 item, Person person) {
        RatingLevel oldLevel;
        if (person.hasFlags()) return;
        if (!this.source.isWritable()) return;
        if (!person.isEditable()) return;
        if (!accepts(item)) return;
        if (item.isGroup()) {
            for (Item2 child : item.getMembers()) {
                reevaluate(child, person);
            }
            return;
        }
        oldLevel = getLevel(item, person);
        propagate(item, person, null, false);
        if (oldLevel != getLevel(item, person)) {
            propagate(item, person, oldLevel, false);
        }
    }

    private float averageScore(Item2 item, Person flagSet, Person executionContext) {
        float total = 0.0f;
        int count = 0;
        for (Item2 child : item.getMembers()) {
            if (child.getMode() == 3) continue;
            double childScore = scoreLeaf(child, flagSet, executionContext);
            if (childScore == -3.0d) return -3.0f;
            if (childScore == -2.0d) continue;
            if (childScore == -1.0d) {
                childScore = 0.0d;
            }
            total = (float) (total + Math.min(1.0d, childScore));
            count++;
        }
        if (count == 0) return -2.0f;
        return total / count;
    }

    private double maxScore(Item2 item, Person flagSet, Person executionContext) {
        double score = 0.0d;
        int count = 0;
        for (Item2 child : item.getMembers()) {
            if (child.getMode() == 3) continue;
            double childScore = scoreLeaf(child, flagSet, executionContext);
            if (childScore == -3.0d) return -3.0d;
            if (childScore == -2.0d) continue;
            if (childScore == -1.0d) {
                childScore = 0.0d;
            }
            score = Math.max(score, childScore);
            count++;
        }
        if (count == 0) return -2.0d;
        return score;
    }

    public void maybeRefresh(Item2 item, Person executionContext, boolean enabled) {
        if (item == null) return;
        if (!enabled) return;
        if (executionContext.hasFlags()) return;
        if (!this.source.isWritable()) return;
        if (!executionContext.isEditable()) return;
        clearValue(item, executionContext);
    }

    public void clearValue(Item2 item, Person executionContext) {
        if (item == null) return;
        if (item instanceof LazyNode) {
            LazyNode lazyNode = (LazyNode) item;
            if (lazyNode.resolve() != null) {
                clearValue(lazyNode.resolve(), executionContext);
            }
            return;
        }
        if (!accepts(item)) return;
        if (item.isGroup()) {
            for (Item2 child : item.getMembers()) {
                clearValue(child, executionContext);
            }
            return;
        }
        this.store.clearLevel(item, this.source, executionContext);
        reset();
    }

    public double getScore(Item2 item, Person flagSet) {
        if (item.isDisabled()) return -2.0d;
        CreditRating status = getValue(item, flagSet);
        if (status == null) return 0.0d;
        return status.getScore();
    }

    // 0: all children count, 1: any child counts, 2: the selected child counts, 3: skipped
    private int modeOf(Item2 item) {
        int mode = item.getMode();
        switch (mode) {
            case 0:
                return 0;
            case 1:
                if (this.source.isFlat()) return 0;
                return 1;
            case 2:
                if (this.source.isFlat()) return 0;
                if (!this.emptyInput) return 2;
                return 1;
            default:
                return 3;
        }
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }
}
