package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The search paths of one kind and the rules read for them: each rule is a chain of scopes from the
 * start node along the categories passed, holding the values set for each person.
 */
public class Rules {

    private final List<SearchPath> paths = new ArrayList<>();
    private final List<Scope> roots = new ArrayList<>();

    public void register(SearchPath path) {
        paths.add(path);
        for (Scope root : roots) {
            apply(root, path);
        }
    }

    public void setRoot(Scope root) {
        if (root == null) {
            return;
        }
        roots.add(root);
        for (SearchPath path : paths) {
            apply(root, path);
        }
    }

    private static void apply(Scope root, SearchPath path) {
        if (path.getTree() == null || !root.getName().equals(path.getTree().getName())) {
            return;
        }
        List<SearchPath> chain = new ArrayList<>();
        for (SearchPath p = path; p != null; p = p.getParent()) {
            chain.add(0, p);
        }
        Scope scope = root;
        for (int i = 0; i < chain.size(); i++) {
            SearchPath step = chain.get(i);
            if (scope == null || !step.getNode().getName().equals(scope.getLabel())) {
                return;
            }
            if (i > 0 && (step.getKey() == null || !step.getKey().getName().equals(scope.getCode()))) {
                return;
            }
            if (i < chain.size() - 1) {
                scope = scope.getParent();
            }
        }
        for (Person person : path.getNode().owner.getProfiles().getPersons()) {
            path.putFlag(person, scope.zFor(person));
            path.putChoice(person, scope.eFor(person));
            path.putRange(person, scope.rFor(person));
        }
    }
}
