/*
 * Keeps one static BindingTable that each install overload replaces, so the last install wins;
 * dispatch applies its values to an evaluator for a scope.
 */
package app.ui;

public class ViewerRegistry {

    private static BindingTable current;

    public static void install(RuleEvaluator e, Person scope, Group4 o) {

        current = new BindingTable(e, scope, o);

    }

    public static void install(Row e, Person scope, Catalog2 t) {

        current = new BindingTable(e, scope, t);

    }

    public static void install(RuleEvaluator e, Person scope, Assignment a) {

        current = new BindingTable(e, scope, a);

    }

    public static void install(Row e, Person scope, Item2 c) {

        current = new BindingTable(e, scope, c);

    }

    public static boolean dispatch(BaseEvaluator b, Person scope) {

        // Returns false until some install has run.
        if (current == null) return false;

        current.applyValues(b, scope);

        // reset runs only after the values were applied.
        b.reset(); return  true;

    }

}
