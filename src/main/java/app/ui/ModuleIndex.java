/*
 * Tracks the key-source modules of a session in a duplicate-free list, and maps each project node
 * to its module. putModule fills both, and several nodes may share one module. removeModule drops
 * a module from the list only once no node maps to it anymore.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The key-source modules of a session, and which project node each one stands for. */
class ModuleIndex {
    private final Session session;
    private final List<ModuleNode> modules = new ArrayList<>();
    private final Map<ProjectNode, ModuleNode> byNode = new HashMap<>();

    ModuleIndex(Session session) {
        this.session = session;
    }

    boolean isModuleGroup(Group group) {
        return modules.contains(group);
    }

    void addModule(ModuleNode module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    ModuleNode getModule(ProjectNode node) {
        return byNode.get(node);
    }

    /** The project node a module stands for, or null. */
    ProjectNode getNode(Group module) {
        // A linear scan by identity over the map. If several nodes share the module, which one is
        // returned depends on the map's iteration order.
        for (Map.Entry<ProjectNode, ModuleNode> entry : byNode.entrySet()) {
            if (entry.getValue() == module) {
                return entry.getKey();
            }
        }
        return null;
    }

    ModuleNode removeModule(ProjectNode node) {
        ModuleNode module = byNode.remove(node);
        // For example, if nodes A and B both map to module M, removing A keeps M listed, and
        // removing B as well then drops it.
        if (module != null && !byNode.containsValue(module)) {
            modules.remove(module);
        }
        return module;
    }

    void putModule(ProjectNode node, ModuleNode module) {
        byNode.put(node, module);
        addModule(module);
    }

    ModuleNode findModule(String name) {
        // The first module in insertion order whose name equals the given one is returned; a null
        // name matches none.
        for (ModuleNode module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    Collection<ModuleNode> getModules() {
        return Collections.unmodifiableList(modules);
    }
}
