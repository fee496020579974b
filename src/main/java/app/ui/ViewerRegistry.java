package app.ui;

public class ViewerRegistry {

    private static BindingTable current;

    public static void install(RuleEvaluator e, Scope scope, Group4 o) {

        current = new BindingTable(e, scope, o);

    }

    public static void install(Row e, Scope scope, Catalog2 t) {

        current = new BindingTable(e, scope, t);

    }

    public static void install(RuleEvaluator e, Scope scope, Assignment a) {

        current = new BindingTable(e, scope, a);

    }

    public static void install(Row e, Scope scope, Item2 c) {

        current = new BindingTable(e, scope, c);

    }

    public static boolean dispatch(BaseEvaluator b, Scope scope) {

        if (current == null) return false;

        current.applyValues(b, scope);

        b.reset(); return  true;

    }

}
