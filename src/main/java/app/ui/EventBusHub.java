/*
 * Joins a level table for catalogue items and a constraint cache for catalogue entries, and gives
 * both the same undo history as listener. Most public methods pass straight through to one of the
 * two, and many are aliases of each other under other names. start snapshots both stores, stop
 * restores those snapshots, and begin opens an undo group before it snapshots. load hands the node
 * to both stores and then snapshots again. Copying, renaming and removing a profile act on both
 * stores together.
 */
package app.ui;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * The session's ratings and links per group, profile and node: the levels and chosen children of
 * catalogue items, and those of catalogue entries, with their undo history.
 */
public class EventBusHub {
    private final LevelTable fields;
    private final ConstraintCache methods;
    private final UndoHistory undoHistory = new UndoHistory();

    public EventBusHub(Session session) {
        this.fields = new LevelTable(session);
        this.methods = new ConstraintCache(session);
        // With one shared history, a group opened by begin covers changes made through either
        // store.
        this.fields.setListener(this.undoHistory);
        this.methods.setListener(this.undoHistory);
    }

    public UndoHistory getUndoHistory() {
        return this.undoHistory;
    }

    public UndoHistory getHistory() {
        return this.undoHistory;
    }

    public long getChangeStamp() {
        // This is the larger of the two stores' counters, so the stamp goes up whenever either
        // counter goes past it.
        return Math.max(this.fields.getVersion(), this.methods.getStamp());
    }

    public void start() {
        this.fields.saveState();
        this.methods.saveSnapshot();
    }

    public void begin() {
        // The group is opened first, and then the snapshot fixes the state that a later stop or
        // rollback goes back to.
        this.undoHistory.beginGroup();
        start();
    }

    public void rollback() {
        // rollback and stop are the same. Both return each store to the snapshot from the last
        // start, begin, flush or load.
        stop();
    }

    public void stop() {
        this.fields.restoreState();
        this.methods.restoreSnapshot();
    }

    public void flush() {
        // flush only takes a new snapshot, so a later stop can no longer go back past this point.
        start();
    }

    public void clear() {
        this.fields.bumpVersion();
        this.methods.invalidateMemo();
    }

    public void load(Node node) {
        // Both stores handle the node before the snapshot is taken again, so stop returns to the
        // state after loading.
        this.fields.flushBatch(node);
        this.methods.persist(node);
        start();
    }

    public void initialize(Map<Group, BitSet> visible, List<Person> profiles) {
        // Only the item table gets the visible groups and profiles; the constraint cache is not
        // called.
        this.fields.markVisited(visible, profiles);
    }

    // --- items ---

    public RatingLevel levelOf(Group group, Person profile, Item2 item) {
        LocatedValue found = this.fields.resolve(group, profile, item);
        // levelOf goes through resolve and turns a miss into ANY. getRating returns the table's
        // getLevel result unchanged.
        return found == null ? RatingLevel.ANY : found.level;
    }

    public RatingLevel rateItem(Group group, Person profile, Item2 item) {
        return levelOf(group, profile, item);
    }

    public RatingLevel getRating(Group group, Person profile, Item2 item) {
        return this.fields.getLevel(group, profile, item);
    }

    public LocatedValue locate(Group group, Person profile, Item2 item) {
        return this.fields.resolve(group, profile, item);
    }

    public void setRating(Item2 item, Group group, Person profile, RatingLevel level) {
        this.fields.setLevel(group, profile, item, level);
    }

    public void setLevel(Item2 item, Group group, Person profile, RatingLevel level) {
        this.fields.setLevel(group, profile, item, level);
    }

    public void setRatingOn(Item2 item, Group group, Person profile, RatingLevel level) {
        // Unlike setRating, setLevel and putRating, this one skips a null item instead of passing
        // it on.
        if (item != null) {
            this.fields.setLevel(group, profile, item, level);
        }
    }

    public void putRating(Item2 item, Group group, Person profile, RatingLevel level) {
        this.fields.setLevel(group, profile, item, level);
    }

    public void clearLevel(Item2 item, Group group, Person profile) {
        this.fields.clearLevel(group, profile, item);
    }

    public Item2 findSelected(Item2 item, Group group, Person profile) {
        return this.fields.choose(item, group, profile);
    }

    public Item2 findMatch(Item2 item, Group group, Person profile) {
        return this.fields.choose(item, group, profile);
    }

    public Item2 selectedChild(Item2 item, ValueTable values, Person profile) {
        // Here the group is taken from the value table's node instead of being passed in.
        return this.fields.choose(item, values.getNode(), profile);
    }

    public void record(Group group, Person profile, Item2 item) {
        this.fields.recordChoice(group, profile, item);
    }

    public void setLink(Group group, Person profile, Item2 item) {
        this.fields.recordChoice(group, profile, item);
    }

    public void bind(Group group, Person profile, Item2 item) {
        this.fields.recordChoice(group, profile, item);
    }

    public boolean allows(Group group, Person profile, Assignment assignment) {
        Item2 item = assignment.getItem();
        // An assignment is allowed only if its item, when present, is not blocked and its topic,
        // when present, is unblocked. An assignment with neither an item nor a topic is allowed.
        if (item != null && this.fields.isBlocked(group, profile, item)) {
            return false;
        }
        ColumnNames topic = assignment.getTopic();
        return topic == null || this.methods.isUnblocked(group, profile, topic);
    }

    public void linkRelation(Group group, Person profile, Group source, Person sourceProfile, EventBusHub other) {
        // This overload copies item links from the other hub's level table. The overload that
        // takes a book copies entry links instead and looks each name up in that book.
        this.fields.copyLinks(group, profile, source, sourceProfile, other.fields);
    }

    public void linkRelation(Group4 book, Group group, Person profile, Group source, Person sourceProfile, EventBusHub other) {
        this.methods.copyFrom(name -> book.getEntry(name), group, profile, source, sourceProfile, other.methods);
    }

    public Map<FieldKey, RatingLevel> getFieldRatings() {
        return this.fields.getEntries();
    }

    public Map<OwnerKey, FieldLinks> getFieldLinks() {
        return this.fields.getChoices();
    }

    // --- catalogue entries ---

    public RatingLevel getNodeRating(Group group, Person profile, ColumnNames node) {
        return this.methods.getConstraint(group, profile, node);
    }

    public RatingLevel ratingFor(Group group, Person profile, ColumnNames node) {
        return this.methods.getConstraint(group, profile, node);
    }

    public RatingLevel flagFor(Group group, Person profile, Topic topic) {
        return this.methods.getConstraint(group, profile, topic);
    }

    public RatingLevel ratingOf(Group group, Person profile, ColumnNames node) {
        RatingLevel level = this.methods.resolve(group, profile, node);
        // As with levelOf, a missing constraint reads as ANY. getNodeRating, ratingFor and flagFor
        // return getConstraint's result unchanged.
        return level == null ? RatingLevel.ANY : level;
    }

    public RatingLevel rateNode(Group group, Person profile, ColumnNames node) {
        return ratingOf(group, profile, node);
    }

    public RatingLevel evaluateTopic(Group group, Person profile, Topic topic) {
        return ratingOf(group, profile, topic);
    }

    public RatingLevel describe(Group group, Person profile, Topic topic) {
        return ratingOf(group, profile, topic);
    }

    public void setRating(ColumnNames node, Group group, Person profile, RatingLevel level) {
        this.methods.setConstraint(group, profile, node, level);
    }

    public void record(Topic topic, Group group, Person profile, RatingLevel level) {
        this.methods.setConstraint(group, profile, topic, level);
    }

    public void setLink(Group group, Person profile, ColumnNames node) {
        this.methods.recordEntry(group, profile, node);
    }

    public void recordUpdate(Topic topic, Group group, Person profile) {
        this.methods.recordEntry(group, profile, topic);
    }

    public void setTopic(Group group, Person profile, ColumnNames node) {
        this.methods.recordEntry(group, profile, node);
    }

    public void bind(Group group, Person profile, Topic topic) {
        this.methods.recordEntry(group, profile, topic);
    }

    public ColumnNames findNodeMatch(ColumnNames node, Group group, Person profile) {
        return this.methods.lookup(node, group, profile);
    }

    public ColumnNames findMatch(Topic topic, Group group, Person profile) {
        return this.methods.lookup(topic, group, profile);
    }

    public Map<Binding2, RatingLevel> getMethodRatings() {
        return this.methods.getConstraints();
    }

    public Map<OwnerKey, MethodLinks> getMethodLinks() {
        return this.methods.getEntries();
    }

    // --- profiles ---

    public void copy(Person source, Person target) {
        // Both stores take the target before the source. clear runs afterwards because both stores
        // have just changed.
        this.fields.duplicateNode(target, source);
        this.methods.rebindScopeEntries(target, source);
        clear();
    }

    public void rename(Person source, Person target) {
        // A rename is a copy into the target followed by removal of the source profile from both
        // stores.
        copy(source, target);
        remove(source);
    }

    public void remove(Person profile) {
        this.fields.removeNode(profile);
        this.methods.removeScope(profile);
    }
}
