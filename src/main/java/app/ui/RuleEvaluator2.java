package app.ui;

import java.util.List;

/**
 * Evaluator for one group of a trace. Match levels per node are cached
 * until {@link #reset()} is called.
 */
public class RuleEvaluator2 extends RuleEvaluator {
    private final Row resolver;
    private final NodeFilter2 context2;
    private final String description;
    private final Group policy;
    private final Group4 source;
    private boolean disposed = false;
    private final MatchCache cache2 = new MatchCache();
    private final EventBusHub store;
    private final CellFactory evaluator;
    private final ComplianceRules descriptor;
    private Policy matcher;
    private ItemSet filters;

    // Constructors
    //___________________________________________________________________

    public RuleEvaluator2(NodeFilter2 trace) {
        this(trace, null);
    }


    /**
     * @param filters the item set to evaluate with, or null
     */
    public RuleEvaluator2(NodeFilter2 context2, ItemSet filters) {
        super(context2.getSession());
        this.context2 = context2;
        this.policy = context2.getGroup();
        this.source = context2.getBook();
        this.filters = filters;
        if (this.source.getEntries().isEmpty()) {
            Log.warn(messages[0]);
        }
        this.description = Messages2.format(messages[2], source.getTitle(), policy.getName());
        this.resolver = new Row(NodeFilter2.sourceOf(context2), filters);
        this.store = context.getEventBus();
        this.evaluator = context.getBackups();
        this.descriptor = ComplianceRules.forEvaluator(this);
    }

    // public
    //___________________________________________________________________

    /**
     * @return the identification of the wrapped child
     */
    @Override
    public String toString() {
        return description;
    }


    @Override
    public boolean isUsable(ColumnNames node1) {
        if (node1 == null) {
            return false;
        }
        if (node1.isFixed()) {
            return false;
        }
        if (node1 instanceof NodeData) {
            return isUsable(node1.getTopic());
        }
        if (descriptor != null) {
            String label = descriptor.labelOf(node1);
            return label != null && !label.isEmpty();
        }
        Policy half = getPolicy();
        return half.matches(node1);
    }


    @Override
    public String labelOf(ColumnNames node1) {
        if (node1 == null) {
            return "";
        }
        if (node1.isFixed()) {
            return "";
        }
        if (node1 instanceof NodeData) {
            return labelOf(node1.getTopic());
        }
        Topic node = node1.getTopic();
        if (descriptor != null) {
            return descriptor.labelOf(node);
        }
        Policy half = getPolicy();
        return half.labelOf(node1);
    }




    // implementation
    //___________________________________________________________________

    // created lazily; without filters the group supplies it
    @Override
    public Policy getPolicy() {
        if (matcher == null) {
            if (filters == null) {
                matcher = this.policy.policyFor(source);
            } else {
                matcher = new Policy(source, policy, this.filters);
            }
        }
        return matcher;
    }

    @Override
    public ComplianceRules getStrategy() {
        return descriptor;
    }

    @Override
    public Rating createState(Assignment item) {
        Item2 leaf = item.getItem();
        if (leaf != null){
            return resolver.createState((Assignment) leaf);
        }
        if (item instanceof ItemLink) {
            return null;
        }
        Topic topic = item.getTopic();
        if (topic == null) {
            return null;
        }
        policy.refresh();
        Policy half = getPolicy();
        return half.ratingOf(topic);
    }


    @Override
    public Session getContext() {
        return context;
    }

    @Override
    public Group getKey() {
        return policy;
    }

    public AnnotationStore evaluate(ColumnNames node) {
        return evaluator.annotationsFor(policy, node);
    }

    @Override
    public boolean hasLabels() {
        return disposed || resolver.isDirty();
    }

    @Override
    public void end() {
        this.disposed = true;
    }

    // leaf match computed by delegating to the resolver
    @Override
    public MatchLevel evaluateLeaf(Item2 item) {
        MatchLevel result = resolver.evaluateLeaf(item);
        return result;
    }

    @Override
    public MatchLevel evaluateNode(ColumnNames node) {
        MatchLevel status = cache2.get(node);
        if (status != null) {
            return status;
        }
        status = computeStatus(node);
        cache2.put(node, status);
        return status;
    }

    private MatchLevel computeStatus(ColumnNames node) {
        if (!context2.includes(node)) {
            return MatchLevel.NONE;
        }
        if (node.isSatisfied(policy)) {
            return MatchLevel.SOME;
        }
        for (ColumnNames child : node.getChildren()) {
            if (evaluateNode(child) != MatchLevel.NONE) {
                return MatchLevel.OVER_SOME;
            }
        }
        return MatchLevel.NONE;
    }

    @Override
    public void prepare(Assignment result) {
        result.bind(policy);
        cache2.clear();
    }

    @Override
    public TagSet2 createAggregate(Assignment result) {
        Item2 item = result.getItem();
        Topic topic = result.getTopic();
        TagSet2 mgs = null;
        if (item != null) {
            mgs = item.aggregateFor(policy);
        } else if (topic != null) {
            mgs = topic.resolve(policy);
        }
        return mgs;
    }

    @Override
    public void reset() {
        resolver.reset();
        store.clear();
        cache2.clear();
        matcher = null;
    }


    public Placement accessLevel(Assignment item) {
        Item2 leaf = item.getItem();
        if (leaf != null) {
            return resolver.classify(leaf);
        }
        if (item instanceof ItemLink) {
            return Placement.NONE;
        }
        Topic topic = item.getTopic();
        if (topic == null) {
            Log.warn(messages[3], item);
        }
        if (topic == null) {
            return Placement.NONE;
        }
        Placement status = evaluator.accessLevelOf(policy, topic);
        if (status == Placement.HERE) {
            return status;
        }

        // BELOW if any descendant without an item has access
        if (!topic.isExpandable()) {
            return Placement.NONE;
        }
        for (ColumnNames node : topic.getChildren()) {
            if (node.getItem() != null) {
                continue;
            }
            if (accessLevel(node) != Placement.NONE)
                return Placement.BELOW;
        }
        return Placement.NONE;
    }

    @Override
    public String describe(Assignment item) {
        Placement status = accessLevel(item);
        if (status == Placement.NONE) return "";
        if (status == Placement.HERE) {
            String answer = evaluator.describe(policy, item);
            return answer;
        }

        return messages[1];
    }



    /**
     * Applies the predicate to the leaves under the given node, then resets.
     */
    @Override
    public void collectInto(StateTracker predicateComputer, Assignment node1, boolean onlyMismatches) {
            ColumnNames node = node1.getNode();
            if (node != null && context2 != null) {
                if (!context2.includes(node)) {
                    return;
                }
            }

        removeRecursive(predicateComputer, node1, onlyMismatches);

        reset();
        this.disposed = true;
    }

    @Override
    public void collectInto(StateTracker predicateComputer, Assignment node) {
            ColumnNames source1 = node.getNode();
            if (source1 != null && context2 != null) {
                if (!context2.includes(source1)) {
                    return;
                }
            }


        removeRecursive(predicateComputer, node, predicateComputer.getStatus(node) == Inclusion.NO);

        reset();
        this.disposed = true;
    }

    private void removeRecursive(StateTracker predicateComputer, Assignment node1, boolean computeMismatches) {
        ColumnNames node = node1.getNode();
        if (node == null) {
            return;
        }
        if (context2 != null && !context2.includes(node)) {
            return;
        }

        List<ColumnNames> nodes = node.collect(true, true, false, false);
        if (nodes.isEmpty()){
            predicateComputer.setApp(node, computeMismatches);
        } else {
            for (ColumnNames child : nodes) {
                removeRecursive(predicateComputer, child, computeMismatches);
            }
        }
    }

    @Override
    public void applyTo(Item2 leaf, Person scope) {
        Item2 oldItem = leaf.getPrevious();
        if (oldItem == null) {
            return;
        }
        int oldPolicyStatus = classify(oldItem);
        if (oldPolicyStatus != 2 ) {
            return;
        }

        resolver.applyTo( leaf, scope);
        reset();
        this.disposed = true;

    }

    @Override
    public ValueHolder accumulate(ValueHolder holder, Assignment node1, Person scope, ComplianceLevel computer) {
        if (holder == null){
            holder = new ValueHolder();
        }
        if (scope.hasFlags()) {
            computer = ComplianceLevel.MATURITY;
        }
        Item2 leaf = node1.getItem();
        if (leaf != null) {
            return getScorer().accumulate(holder, leaf, scope, computer);
        }

        if (node1 instanceof ItemLink) {
            return holder;
        }
            try {
                ColumnNames node = node1.getTopic();

                context.getProfiles();

                if (computer == ComplianceLevel.COMPLIANCE) {
                    return holder.setValue(descriptor.complianceOf(node.getTopic(), scope));
                }
                CellResult result = node.findMatch(this, scope);
                DatePattern visitor = DatePattern.forLevel( computer);
                double compliance = visitor.compute(node, result);
                holder.setValue(compliance);
                return holder;
            } catch (Exception e) {
                return holder.setValue(0.0);
            }
    }

    private static final String[] messages;

    static {
        // decodes the message table: length-prefixed chunks, each xor'ed with a key and a 7-step mask
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0017';
        int key = 23;
        boolean lastBlob = false;
        int pos = -1;
        while (blobLength > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 59;
            lastBlob = true;
        }
        messages = decoded;
    }


    @Override
    public Group4 getRule() {
        return source;
    }

    @Override
    public boolean accepts(Assignment result) {
        Item2 item = result.getItem();
        Topic topic = result.getTopic();
        if (item != null) {
            return resolver.accepts(item);
        }
        if (topic != null) {
            return context2.containsTopic(topic);
        }
        return false;
    }


    @Override
    public double scoreLeaf(Item2 item, Person selections, Person scope) {
        double result = resolver.scoreLeaf(item, selections, scope);
        return result;
    }

    @Override
    public double scoreNode(ColumnNames node, Person selections, Person scope) {
        double result = node.measure(this, selections, scope);
        return result;
    }


    @Override
    public Row getScorer() {
        return  resolver;
    }

    @Override
    public NodeFilter2 getTrace() {
        return context2;
    }

    @Override
    public void begin() {
        if (resolver != null)
            resolver.begin();
    }


    @Override
    public void visit(Cell node) {
        this.matcher = null;
        if (filters == null) {
            filters = new ItemSet(new Cell[]{node});
        } else {
            filters.reset(node);
        }
        resolver.visit(node);
    }

    @Override
    public void close() {
        resolver.close();
        context2.release();
        reset();
    }

    @Override
    public double weightOf(Person selections) {
        return new WeightCalculator(this).computeWeight(selections);
    }

    @Override
    public double coverageOf(Person selections) {
        return new ValueCalculator(this).computeValue( selections);
    }
}
