package app.ui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** How an evaluator's results read as compliance: labels and degrees per topic, and the registered schemes. */
public final class ComplianceRules {

    private static final Map<RuleEvaluator2, WeakReference<ComplianceRules>> byEvaluator = new WeakHashMap<>();
    private static final Map<String, List<String>> schemes = new HashMap<>();

    private final RuleEvaluator2 evaluator;

    private ComplianceRules(RuleEvaluator2 evaluator) {
        this.evaluator = evaluator;
    }

    public static synchronized ComplianceRules forEvaluator(RuleEvaluator2 evaluator) {
        WeakReference<ComplianceRules> ref = byEvaluator.get(evaluator);
        ComplianceRules rules = ref == null ? null : ref.get();
        if (rules == null) {
            rules = new ComplianceRules(evaluator);
            byEvaluator.put(evaluator, new WeakReference<>(rules));
        }
        return rules;
    }

    public static ComplianceRules of(RuleEvaluator2 evaluator) {
        return evaluator == null ? null : forEvaluator(evaluator);
    }

    /** Registers the entries (requirement codes) of a compliance scheme. */
    public static synchronized void register(String id, Collection<String> entries) {
        schemes.put(id, new ArrayList<>(entries));
    }

    /** The entries of the scheme with this id, or null if no such scheme is known. */
    public static synchronized Collection<String> entriesFor(String id) {
        List<String> entries = schemes.get(id);
        return entries == null ? null : Collections.unmodifiableList(entries);
    }

    public static synchronized boolean isRequired(Object key) {
        return key != null && schemes.containsKey(String.valueOf(key));
    }

    public static synchronized boolean isCompliant(Object key) {
        List<String> entries = key == null ? null : schemes.get(String.valueOf(key));
        return entries != null && !entries.isEmpty();
    }

    public static boolean supports(Object context) {
        return context != null && isRequired(context);
    }

    public String labelOf(Assignment node) {
        return evaluator.describe(node);
    }

    public String describeFor(Assignment node, Person person) {
        return labelOf(node);
    }

    /** The degree (0-1) to which the topic complies in the scope. */
    public double complianceOf(Topic topic, Person scope) {
        return evaluator.scoreNode(topic, scope, scope);
    }
}
