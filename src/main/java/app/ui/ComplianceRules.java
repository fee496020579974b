package app.ui;

public class ComplianceRules {
    public ComplianceRules(Object... a) {}
    public static Object entriesFor(String a0) { return null; }
    public static Object forEvaluator(RuleEvaluator2 a0) { return null; }
    public static Object labelOf(Topic a0) { return null; }
    public static Object of(RuleEvaluator2 a0) { return null; }
}
