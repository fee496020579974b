/*
 * Base for rule sets of one book. Subclasses supply evaluate and getDependencies. Rule entries are
 * kept per target name, and exclude both drops a target's rules and blocks later addRule and
 * getRules for it. evaluateRules evaluates a postfix token list on a stack, turning each named
 * entry of the book into a state through the model's score.
 */
package app.ui;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rules of one book that derive the state of an entry from the states of other entries.
 */
public abstract class Formula {

    private final String name;
    private final Group4 book;
    private final Map<String, List<RuleEntry>> rules = new HashMap<>();
    /**
     * Nothing removes names from this set, so an excluded target stays excluded for the life of
     * the object.
     */
    private final Set<String> excluded = new HashSet<>();

    protected Formula(final String name, final Group4 book) {
        this.name = name;
        this.book = book;
    }

    public String getName() {
        return name;
    }

    public Group4 getBook() {
        return book;
    }

    public abstract CellState evaluate(final ColumnNames entry, final RuleEvaluator model, final Person scope);

    public abstract List<String> getDependencies(final ColumnNames entry, final RuleEvaluator model);

    public List<RuleEntry> getRules(final String target) {
        // Gives null for a null, excluded or unknown target.
        if (target == null || excluded.contains(target)) {
            return null;
        }
        return rules.get(target);
    }

    void addRule(final String target, final TagFlags condition, final List<RuleToken> tokens) {
        if (target == null || excluded.contains(target)) {
            return;
        }
        List<RuleEntry> list = rules.get(target);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(target, list);
        }
        // The third RuleEntry argument is always null here.
        list.add(new RuleEntry(condition, tokens, null));
    }

    void exclude(final String target) {
        excluded.add(target);
        rules.remove(target);
    }

    // Tokens are in postfix order: names (kind 0), "all of" (kind 1) and "any of" (kind 2).
    protected CellState evaluateRules(final ColumnNames entry, final List<RuleToken> tokens, final RuleEvaluator model, final Person scope) {
        final Deque<CellState> stack = new ArrayDeque<>();
        for (final RuleToken token : tokens) {
            // Example: tokens a, b, all-of, c, any-of give anyOf(allOf(a, b), c). A kind other
            // than 0 or 1 is treated as any-of.
            if (token.kind == 0) {
                stack.push(stateOf(token.text, model, scope));
                continue;
            }
            // An operator with fewer than two operands makes the whole result NO_RULE.
            if (stack.size() < 2) {
                return CellState.NO_RULE;
            }
            // The right operand is popped first. allOf and anyOf are symmetric, so the order does
            // not change the result.
            final CellState right = stack.pop();
            final CellState left = stack.pop();
            stack.push(token.kind == 1 ? allOf(left, right) : anyOf(left, right));
        }
        // An empty list, or operands left over as in a, b, gives NO_RULE.
        return stack.size() == 1 ? stack.pop() : CellState.NO_RULE;
    }

    private CellState stateOf(final String target, final RuleEvaluator model, final Person scope) {
        // A missing book or an unknown entry gives NO_RULE.
        final ColumnNames node = book == null ? null : book.getEntry(target);
        if (node == null) {
            return CellState.NO_RULE;
        }
        // The same scope is passed as both person arguments.
        final double score = model.scoreNode(node, scope, scope);
        if (score < 0.0) {
            return CellState.NO_RULE;
        }
        // The float literal widens to about 0.8999999762, so a double score of exactly 0.9 counts
        // as FULL. Example: 0.95 gives FULL, 0.5 gives PARTIAL, 0 gives NO and -1 gives NO_RULE.
        // NaN fails every comparison and gives NO.
        if (score >= 0.9f) {
            return CellState.FULL;
        }
        return score > 0.0 ? CellState.PARTIAL : CellState.NO;
    }

    private static CellState allOf(final CellState left, final CellState right) {
        // NO_RULE acts as identity, so two NO_RULE operands stay NO_RULE.
        if (left == CellState.NO_RULE) {
            return right;
        }
        if (right == CellState.NO_RULE) {
            return left;
        }
        if (left == CellState.FULL && right == CellState.FULL) {
            return CellState.FULL;
        }
        if (left == CellState.NO && right == CellState.NO) {
            return CellState.NO;
        }
        // Any other mix, such as FULL with NO, gives PARTIAL.
        return CellState.PARTIAL;
    }

    private static CellState anyOf(final CellState left, final CellState right) {
        if (left == CellState.NO_RULE) {
            return right;
        }
        if (right == CellState.NO_RULE) {
            return left;
        }
        // One FULL operand is enough. NO with PARTIAL gives PARTIAL.
        if (left == CellState.FULL || right == CellState.FULL) {
            return CellState.FULL;
        }
        if (left == CellState.NO && right == CellState.NO) {
            return CellState.NO;
        }
        return CellState.PARTIAL;
    }
}
