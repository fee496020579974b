/*
 * Serves both as a base curve, with a depth-driven scale and finished and enabled flags, and as a
 * static builder that turns a sampler's context into a tree of curves. buildCurve walks the
 * context's source groups, attaches a curve for each group that is allowed and active, and then
 * adds the optional PILAR and NIST category trees. buildCategories and buildCategory recurse
 * through Item2 categories, using buildArray for plain items and buildComposite for composite
 * ones, which fills curves through attachChildren or accumulateChildren. Many loops test the
 * static label, running to completion when it is null and stopping early when it is set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShapeCurve
extends Curve {
    /**
     * Starts at 1.0 and is halved once per depth level by setDepth; getScale returns it.
     */
    private double scale = 1.0;
    private boolean finished;
    private boolean enabled;
    /**
     * Subject names waiting to be traced. claimTrace moves a name from here into TRACED, so each
     * request yields one trace.
     */
    public static final Set<String> TRACE_REQUESTS;
    public static final Set<String> TRACED;
    /**
     * Shared by every instance and by all builder calls. When it is non-null, many loops in this
     * class stop after their first step.
     */
    private static String label;
    private static final String[] STRINGS;

    static {
        // Decodes ten strings from packed text, part by part. Each character is XORed with the key
        // and a position-based mask. The first text uses key 106 with first part length 16, and
        // the second uses key 102 with length 22.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0010';
        // Clears the label before the decoding loop runs, so builders start out running their
        // loops to completion.
        ShapeCurve.setLabel(null);
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (packedLength > 0) {
            ++position;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // A string of at most one character is decoded once before the length is checked.
            boolean checked = length > 1;
            while (!checked || index < length) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 127;
                        break;
                    }
                    case 1: {
                        mask = 55;
                        break;
                    }
                    case 2: {
                        mask = 125;
                        break;
                    }
                    case 3: {
                        mask = 16;
                        break;
                    }
                    case 4: {
                        mask = 60;
                        break;
                    }
                    case 5: {
                        mask = 56;
                        break;
                    }
                    default: {
                        mask = 94;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
                checked = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0016';
            position = -1;
            key = 102;
            lastPart = true;
        }
        STRINGS = decoded;
        TRACE_REQUESTS = new HashSet<String>();
        TRACED = new HashSet<String>();
        // Seeds one subject name to be traced; this has to follow the assignment of STRINGS.
        TRACE_REQUESTS.add(STRINGS[6]);
    }

    @Override
    public void setDepth(int depth) {
        // For example, depth 3 with a null label halves the scale three times, giving 0.125. With
        // a label set, the loop breaks after one halving and gives 0.5. A depth of 0 or less keeps
        // 1.0.
        super.setDepth(depth);
        this.scale = 1.0;
        String label = ShapeCurve.getLabel();
        int level = 0;
        while (level < depth) {
            this.scale /= 2.0;
            ++level;
            if (label != null) {
                break;
            }
        }
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public void applyEvent(CurveEvent event, int index, double value) {
        // The base curve does not store events and only logs them; ArrayCurve overrides this to
        // store samples.
        Log.log(STRINGS[7]);
    }

    @Override
    public double sampleValue(int index) {
        // prepare runs before each read so that a subclass can ready its data first; here it is a
        // no-op, and sampleX returns 0.0.
        this.prepare();
        return this.sampleX(index);
    }

    @Override
    public double sampleSlope(int index) {
        this.prepare();
        return this.sampleZ(index);
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void finish() {
        this.finished = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public double sampleX(int index) {
        return 0.0;
    }

    @Override
    public double sampleY(int index) {
        return 0.0;
    }

    @Override
    public double sampleZ(int index) {
        return 0.0;
    }

    @Override
    public double sampleW(int index) {
        return 0.0;
    }

    @Override
    public double sampleU(int index) {
        return 0.0;
    }

    @Override
    public double sampleV(int index) {
        return 0.0;
    }

    @Override
    public String toString() {
        // The X/Y, Z/W and U/V pairs are read at index 0 through the overridable accessors, so a
        // subclass shows its own first sample.
        StringBuilder stringBuilder = new StringBuilder();
        String[] strings = STRINGS;
        String label = ShapeCurve.getLabel();
        stringBuilder.append(Messages2.format(strings[1], this.getWeight()));
        stringBuilder.append(Messages2.format(strings[0], this.getSize()));
        stringBuilder.append(Messages2.format(strings[2], this.scale));
        stringBuilder.append(Messages2.format(strings[9], this.sampleX(0), this.sampleY(0)));
        stringBuilder.append(Messages2.format(strings[4], this.sampleZ(0), this.sampleW(0)));
        stringBuilder.append(Messages2.format(strings[5], this.sampleU(0), this.sampleV(0)));
        String text = stringBuilder.toString();
        if (label != null) {
            Messages2.release(new Messages2[3]);
        }
        return text;
    }

    /**
     * The root is a TableCurve with one slot per scope and scale 10.0, and it is returned empty
     * when there is no subject. If the subject was requested for tracing, a SampleTrace records
     * each included group and standard and is logged in the finally block, even when building
     * throws.
     */
    public static Curve buildCurve(Context sampler) {
        String label = ShapeCurve.getLabel();
        SampleTrace trace = null;
        if (ShapeCurve.claimTrace(sampler)) {
            trace = new SampleTrace(sampler.getSubject());
        }
        try {
            Subject subject = sampler.getSubject();
            Session context = sampler.getContext();
            List scopes = context.getProfiles().getScopes();
            Curve curve = new TableCurve(scopes.size(), 10.0);
            if (subject == null) {
                return curve;
            }
            // First pass: keep only the groups that the source filter reports as available.
            List<Group4> available = new ArrayList<Group4>();
            Iterator iterator = context.getSourceNames().iterator();
            boolean found = false;
            boolean checked;
            while (true) {
                if (iterator.hasNext()) {
                    Group4 group = (Group4) iterator.next();
                    found = context.getSourceFilter().isAvailable(group);
                    if (label != null) {
                        checked = true;
                        break;
                    }
                    if (found) {
                        available.add(group);
                    }
                    if (label == null) {
                        continue;
                    }
                }
                // The second pass walks only the available groups gathered above.
                iterator = available.iterator();
                checked = false;
                break;
            }
            // Acts as a small state machine. With checked false, it fetches hasNext into found.
            // With checked true and found true, it consumes one group. With checked true and found
            // false, it moves on to the standards and returns.
            while (true) {
                if (checked) {
                    boolean include;
                    if (found) {
                        Group4 group = (Group4) iterator.next();
                        include = context.getSourceFilter().isAllowed(group);
                        if (label == null) {
                            // A group that the filter does not allow, or that is not active in the
                            // context, is skipped, and the loop returns to fetch the next one.
                            if (!include && label == null || !context.isSourceActive(group) && label == null) {
                                checked = false;
                                continue;
                            }
                            if (trace != null) {
                                trace.record(group);
                            }
                            curve.attach(GroupCurves.create(group, sampler));
                            if (label == null) {
                                checked = false;
                                continue;
                            }
                            include = context.getSourceFilter().isEnabled(Standard.PILAR);
                        }
                    } else {
                        include = context.getSourceFilter().isEnabled(Standard.PILAR);
                    }
                    if (include) {
                        if (trace != null) {
                            trace.recordPilar();
                        }
                        // PILAR and NIST category trees are attached after all groups, each built
                        // by buildCategories with the same sampler.
                        curve.attach(ShapeCurve.buildCategories(CatalogLoader.getInstance().getPilarCategories(), sampler));
                    }
                    if (context.getSourceFilter().isEnabled(Standard.NIST)) {
                        if (trace != null) {
                            trace.recordNist();
                        }
                        curve.attach(ShapeCurve.buildCategories(CatalogLoader.getInstance().getNistCategories(), sampler));
                    }
                    return curve;
                }
                found = iterator.hasNext();
                checked = true;
            }
        }
        finally {
            if (trace != null) {
                Log.log(trace);
            }
        }
    }

    /**
     * Collects curves for the accepted categories in the list into a new TableCurve with one slot
     * per scope and scale 10.0, skipping null results from buildCategory. The result is registered
     * with CurveRegistry for the sampler whether or not anything was attached.
     */
    public static Curve buildCategories(List<Item2> list, Context sampler) {
        Session context = sampler.getContext();
        String label = ShapeCurve.getLabel();
        Table scopeSet = context.getProfiles();
        List scopes = scopeSet.getScopes();
        Curve curve = new TableCurve(scopes.size(), 10.0);
        Iterator<Item2> iterator = list.iterator();
        boolean result;
        while (true) {
            if (iterator.hasNext()) {
                Item2 category = iterator.next();
                result = sampler.accepts(category);
                if (label != null) {
                    break;
                }
                if (!result && label == null) {
                    continue;
                }
                Curve categoryCurve = ShapeCurve.buildCategory(category, sampler, 0.5);
                if (categoryCurve != null) {
                    curve.attach(categoryCurve);
                }
                if (label == null) {
                    continue;
                }
            }
            result = curve.isFinished();
            break;
        }
        if (!result) {
            String subjectName = sampler.getSubject() == null ? "" : sampler.getSubject().getName();
        }
        CurveRegistry.register(sampler, curve);
        return curve;
    }

    /**
     * Returns null for a hidden item, for type 3, for an item the sampler rejects, or when
     * evaluation at the threshold is negative. Otherwise it builds a composite or array curve and
     * registers it under the category. The threshold of 0.5 from buildCategories is passed down
     * unchanged to the children.
     */
    private static Curve buildCategory(Item2 category, Context sampler, double threshold) {
        String label = ShapeCurve.getLabel();
        if (category.isHidden()) {
            return null;
        }
        int type = category.getType();
        if (type == 3) {
            return null;
        }
        if (!sampler.accepts(category)) {
            return null;
        }
        if (category.evaluate(threshold, sampler) < 0.0) {
            return null;
        }
        Curve curve;
        if (category.isComposite()) {
            curve = ShapeCurve.buildComposite(category, sampler, threshold, type);
            if (label != null) {
                curve = ShapeCurve.buildArray(category, sampler);
            }
        } else {
            curve = ShapeCurve.buildArray(category, sampler);
        }
        CurveRegistry.register(sampler, category, curve);
        return curve;
    }

    /**
     * Samples the category once per scope and feeds each result to the ArrayCurve with the
     * category's event, so the event decides which accessor pair exposes the data.
     */
    private static ArrayCurve buildArray(Item2 category, Context sampler) {
        Session context = sampler.getContext();
        String label = ShapeCurve.getLabel();
        List scopes = context.getProfiles().getScopes();
        double scale = category.getScaleInfo().getValue();
        ArrayCurve curve = new ArrayCurve(scopes.size(), scale);
        if (category.getSelector() != null) {
            curve.attach(category.getSelector().createCurve(sampler));
        }
        int index = 0;
        while (index < scopes.size()) {
            double sample = sampler.sample(category, (Person) scopes.get(index));
            // A sample of -2.0 marks a scope with no value and is skipped while the label is null.
            // Values above 1.0 are logged but kept, and negatives are clamped, so -0.3 reaches
            // applyEvent as 0.0 and 1.2 stays 1.2.
            if (sample != -2.0 || label != null) {
                if (sample > 1.0) {
                    Log.log(STRINGS[8], sample);
                }
                if (sample < 0.0) {
                    sample = 0.0;
                }
                // markUsed takes an Assignment, so the category passed here must also be an
                // Assignment.
                sampler.markUsed((Assignment) category);
                curve.applyEvent(category.getEvent(), index, sample);
            }
            ++index;
            if (label != null) {
                break;
            }
        }
        return curve;
    }

    /**
     * Chooses the curve kind from the type. Type 0 gives a TableCurve filled by attachChildren, a
     * type the sampler supports gives a RadarCurve filled the same way, and type 2 gives a
     * MaxAggregator filled by accumulateChildren. With a null label, the first match returns, so
     * type 0 wins even if it is supported. Any other type is logged and gets an empty TableCurve.
     */
    private static Curve buildComposite(Item2 category, Context sampler, double threshold, int type) {
        String label = ShapeCurve.getLabel();
        Session context = sampler.getContext();
        Table scopeSet = context.getProfiles();
        List scopes = scopeSet.getScopes();
        double scale = category.getScaleInfo().getValue();
        Selector selector = category.getSelector();
        Curve curve;
        if (type == 0) {
            curve = new TableCurve(scopes.size(), scale);
            if (selector != null) {
                curve.attach(selector.createCurve(sampler));
            }
            ShapeCurve.attachChildren(category, curve, sampler, threshold);
            if (label == null) {
                return curve;
            }
        }
        if (sampler.supportsType(type)) {
            curve = new RadarCurve(context, scale);
            if (selector != null) {
                curve.attach(selector.createCurve(sampler));
            }
            ShapeCurve.attachChildren(category, curve, sampler, threshold);
            if (label == null) {
                return curve;
            }
        }
        if (type == 2) {
            MaxAggregator aggregator;
            curve = aggregator = new MaxAggregator(context, scale);
            if (selector != null) {
                curve.attach(selector.createCurve(sampler));
            }
            ShapeCurve.accumulateChildren(category, aggregator, sampler, threshold);
            if (label == null) {
                return curve;
            }
        }
        Log.log(STRINGS[3], (Object) category.getName());
        curve = new TableCurve(scopes.size(), scale);
        return curve;
    }

    /**
     * First resolves, for each scope, which child the category picks for that person. Each
     * accepted child picked by at least one scope then has its curve built once and accumulated at
     * every position that picked it. For example, if three scopes resolve to A, B, A, then A is
     * accumulated at 0 and 2, and B at 1.
     */
    private static void accumulateChildren(Item2 category, MaxAggregator aggregator, Context sampler, double threshold) {
        String label = ShapeCurve.getLabel();
        List scopes = sampler.getContext().getProfiles().getScopes();
        Item2[] resolved = new Item2[scopes.size()];
        int index = 0;
        List items;
        while (true) {
            if (index < resolved.length) {
                items = scopes;
                if (label != null) {
                    break;
                }
                resolved[index] = sampler.resolve(category, (Person) items.get(index));
                ++index;
                if (label == null) {
                    continue;
                }
            }
            items = category.getChildren();
            break;
        }
        // The labelled inner loop handles one child, and breaking out of it moves on to the next
        // child; once no children remain, the method returns.
        Iterator iterator = items.iterator();
        while (true) {
            boolean flag = iterator.hasNext();
            children:
            while (true) {
                if (flag) {
                    Item2 child = (Item2) iterator.next();
                    if (!sampler.accepts(child) && label == null) {
                        break;
                    }
                    if (ShapeCurve.contains(resolved, child)) {
                        Curve childCurve = ShapeCurve.buildCategory(child, sampler, threshold);
                        int position = 0;
                        do {
                            if (position >= resolved.length) {
                                break;
                            }
                            flag = child.equals(resolved[position]);
                            if (label != null) {
                                continue children;
                            }
                            if (flag) {
                                aggregator.accumulate(childCurve, position);
                            }
                            ++position;
                        } while (label == null);
                    }
                    if (label == null) {
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds and attaches a curve for each accepted child by recursing through buildCategory,
     * leaving out children that yield null.
     */
    private static void attachChildren(Item2 category, Curve curve, Context sampler, double threshold) {
        String label = ShapeCurve.getLabel();
        Iterator iterator = category.getChildren().iterator();
        while (iterator.hasNext()) {
            Item2 child = (Item2) iterator.next();
            if (!sampler.accepts(child) && label == null) {
                continue;
            }
            Curve childCurve = ShapeCurve.buildCategory(child, sampler, threshold);
            if (childCurve != null) {
                curve.attach(childCurve);
            }
            if (label != null) {
                break;
            }
        }
    }

    /**
     * Calls assignment.equals on each slot in order, so null slots are allowed, and returns true
     * at the first match.
     */
    private static boolean contains(Assignment[] assignments, Assignment assignment) {
        String label = ShapeCurve.getLabel();
        int index = 0;
        boolean equal;
        while (index < assignments.length) {
            equal = assignment.equals(assignments[index]);
            if (label != null) {
                return equal;
            }
            if (equal) {
                return true;
            }
            ++index;
            if (label != null) {
                break;
            }
        }
        return false;
    }

    @Override
    public void attach(Curve curve) {
    }

    // Moves a requested subject name to the traced set; true means a trace is recorded.
    private static boolean claimTrace(Context sampler) {
        if (sampler.getSubject() != null && TRACE_REQUESTS.contains(sampler.getSubject().getName())) {
            // Once a name has been claimed, it is not traced again unless it is added to
            // TRACE_REQUESTS once more.
            TRACE_REQUESTS.remove(sampler.getSubject().getName());
            TRACED.add(sampler.getSubject().getName());
            return true;
        }
        return false;
    }

    /**
     * Every builder method reads the label once at its start, so a change takes effect from the
     * next call.
     */
    public static void setLabel(String label) {
        ShapeCurve.label = label;
    }

    public static String getLabel() {
        return label;
    }
}
