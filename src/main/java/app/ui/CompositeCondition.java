/*
 * Combines a set of child rule evaluators, one for each key source of the session that the
 * configuration accepts, into a single evaluator. Queries for labels, descriptions and keys return
 * the first usable child answer. Match and acceptance checks succeed when any child succeeds.
 * Scores are averaged over accepting children, while ratings, states and aggregates are merged
 * from every child. Lifecycle calls such as begin, end and collectInto only write log messages,
 * and close closes the shared log.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composite condition that combines multiple child evaluators.
 */
public class CompositeCondition extends RuleEvaluator {

    private final Group4 book;
    private final List<RuleEvaluator2> children;

    /**
     * Both arrays are sized to the number of session profiles, and each slot starts as its own
     * empty map.
     */
    private final Map<Assignment, Double>[] leftMaps;
    private final Map<Assignment, Double>[] rightMaps;

    public CompositeCondition(Session session,
                              Group4 book,
                              Configuration config) {
        super(session);
        this.book = book;
        if (book.isLoggingEnabled()) {
            Log.write(MESSAGES[3]);
        }

        // The catalog is loaded before the children are built from the session.
        CatalogLoader.load();
        this.children = new ArrayList<>();
        // Children are created in key-source order, so the first-match lookups below favour
        // earlier sources.
        for (Group root : session.getKeySources()) {
            if (config.accepts(root)) {
                children.add(session.getPair(book, root));
            }
        }

        List<?> profiles = session.getProfiles().getItems();
        @SuppressWarnings("unchecked")
        Map<Assignment, Double>[] lefts = new Map[profiles.size()];
        for (int i = 0; i < lefts.length; i++) {
            lefts[i] = new HashMap<>();
        }
        this.leftMaps = lefts;

        @SuppressWarnings("unchecked")
        Map<Assignment, Double>[] rights = new Map[profiles.size()];
        for (int i = 0; i < rights.length; i++) {
            rights[i] = new HashMap<>();
        }
        this.rightMaps = rights;
    }

    @Override
    public String toString() {
        return book.toString();
    }

    @Override
    public boolean isUsable(ColumnNames kind) {
        // Returns true at the first child usable for this kind and false when there are no
        // children or none is usable.
        for (RuleEvaluator2 child : children) {
            if (child.isUsable(kind)) {
                return child.isUsable(kind);
            }
        }
        return false;
    }

    @Override
    public String labelOf(ColumnNames kind) {
        // A null kind yields an empty label without asking any child.
        if (kind == null) {
            return "";
        }

        for (RuleEvaluator2 child : children) {
            String label = child.labelOf(kind);
            // Null and empty child labels are both skipped, so the result is never null.
            if (label != null && !label.isEmpty()) {
                return label;
            }
        }
        return "";
    }

    @Override
    public Session getContext() {
        return context;
    }

    @Override
    public Group getKey() {
        try {
            // With no children, get(0) throws and the project's root module is returned instead.
            return children.get(0).getKey();
        } catch (Exception e) {
            return context.getProjectFiles().getRootModule();
        }
    }

    @Override
    public boolean hasLabels() {
        return false;
    }

    @Override
    public MatchLevel evaluateLeaf(Item2 item) {
        return matchLevel(item);
    }

    @Override
    public MatchLevel evaluateNode(ColumnNames kind) {
        return matchLevel(kind);
    }

    @Override
    public void prepare(Assignment node) {
    }

    @Override
    public void reset() {
    }

    @Override
    public String describe(Assignment node) {
        for (RuleEvaluator2 child : children) {
            String label = child.describe(node);
            // Child descriptions must not be null, since isEmpty is called on them directly.
            if (!label.isEmpty()) {
                return label;
            }
        }
        return "";
    }

    @Override
    public Group4 getRule() {
        return book;
    }

    @Override
    public void collectInto(StateTracker builder, Assignment root) {
        Log.write(MESSAGES[2]);
    }

    @Override
    public void applyTo(Item2 item, Person scope) {
        Log.write(MESSAGES[0]);
    }

    @Override
    public ValueHolder accumulate(ValueHolder msg, Assignment node, Person scope, ComplianceLevel grade) {
        // A missing holder is created here, so callers may pass null and still get a result.
        if (msg == null) {
            msg = new ValueHolder();
        }

        // A flagged scope overrides the requested grade and always formats at MATURITY.
        if (scope.hasFlags()) {
            grade = ComplianceLevel.MATURITY;
        }
        Item2 item = node.getItem();
        Topic kind = node.getTopic();

        // An item takes precedence over a topic; a node with neither produces empty text.
        if (item != null) {
            CreditRating result = mergeItemRating(item, scope);
            return msg.setText(DatePattern.forLevel(grade).format(node, result));
        } else if (kind != null) {
            CellResult result = mergeCellResult(kind, scope);
            return msg.setText(DatePattern.forLevel(grade).format(node, result));
        } else {
            return msg.setText("");
        }
    }

    @Override
    public void begin() {
        Log.write(MESSAGES[4]);
    }

    @Override
    public void end() {
        Log.write(MESSAGES[1]);
    }

    @Override
    public void visit(Cell node) {
        // Every child visits the cell, in child order.
        for (RuleEvaluator2 child : children) {
            child.visit(node);
        }
    }

    @Override
    public void close() {
        // Closes the shared log, not anything owned by the children.
        Log.close();
    }

    @Override
    public boolean accepts(Assignment node) {
        for (RuleEvaluator2 child : children) {
            if (child.accepts(node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void collectInto(StateTracker builder, Assignment root, boolean log) {
        Log.write(MESSAGES[5]);
    }

    @Override
    public double scoreLeaf(Item2 item, Person scope, Person cache) {
        return averageChildValue(item, scope, cache);
    }

    @Override
    public double scoreNode(ColumnNames kind, Person scope, Person cache) {
        return averageChildValue(kind, scope, cache);
    }

    /**
     * Only children that accept the node contribute; for example, accepting children scoring 0.4
     * and 0.8 give (0.4 + 0.8) / 2 = 0.6.
     */
    private double averageChildValue(Assignment node, Person scope, Person cache) {
        double total = 0.0;
        int count = 0;
        for (RuleEvaluator2 child : children) {
            boolean accepts = child.accepts(node);
            if (accepts) {
                total += child.scoreAny(node, scope, cache);
                count++;
            }
        }
        if (count == 0) {
            // The value -2.0 is returned when no child accepts the node, including when there are
            // no children.
            return -2.0;
        } else {
            return total / count;
        }
    }

    @Override
    public CellSpec recordLeaf(Item2 item, Person scope, Person cache) {
        return CellSpec.NONE;
    }

    public CreditRating mergeItemRating(Item2 item, Person scope) {
        MetricAccumulator accumulator = new MetricAccumulator(context);

        for (RuleEvaluator2 child : children) {
            // Each child's scorer adds one point for the item, and the accumulator builds the
            // combined rating from all of them.
            CreditRating value = child.getScorer().getValue(item, scope);
            accumulator.accumulatePoint(item, value);
        }
        return accumulator.build();
    }

    public CellResult mergeCellResult(Topic kind, Person scope) {
        // Fixed topics return NONE without consulting any child.
        if (kind.isFixed()) {
            return CellResult.NONE;
        }

        RatingTracker accumulator = new RatingTracker(context);
        for (RuleEvaluator2 child : children) {
            CellResult level = kind.findMatch(child, scope);
            accumulator.record(kind, level);
        }
        return accumulator.snapshot();
    }

    @Override
    public Rating createState(Assignment node) {
        // Starts from null and folds each child's state in with Rating.merge, so with no children
        // the result is null.
        Rating state = null;
        for (RuleEvaluator2 child : children) {
            state = Rating.merge(state, child.createState(node));
        }
        return state;
    }

    public MatchLevel matchLevel(Assignment node) {
        for (RuleEvaluator2 child : children) {
            // Only the presence of a match is reported: any child level other than NONE becomes
            // SOME.
            if (child.dispatch(node) != MatchLevel.NONE) {
                return MatchLevel.SOME;
            }
        }
        return MatchLevel.NONE;
    }

    @Override
    public TagSet2 createAggregate(Assignment node) {
        // A fresh container receives the union of every child's aggregate for the node.
        TagSet2 container = new TagSet2(context);
        for (RuleEvaluator2 child : children) {
            container.addAll(child.createAggregate(node));
        }
        return container;
    }

    @Override
    public NodeFilter2 getTrace() {
        return null;
    }

    /**
     * The composite reports no weight or coverage of its own.
     */
    @Override
    public double weightOf(Person cache) {
        return 0.0;
    }

    @Override
    public double coverageOf(Person cache) {
        return 0.0;
    }

    @Override
    public Policy getPolicy() {
        return null;
    }

    @Override
    public ComplianceRules getStrategy() {
        return null;
    }

    private static final String[] MESSAGES;

    // Decodes the log messages from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        int key = 26;
        boolean secondBlock = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by the character's position modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // After a chunk, the character at the new position gives the next chunk's length; when
            // the first block is used up, the loop switches once to the second block and its own
            // key, then stops.
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001e';
            position = -1;
            key = 118;
            secondBlock = true;
        }
        MESSAGES = decoded;
    }
}
