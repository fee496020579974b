/*
 * Records an explicit yes or no for module groups. A group without an entry takes the answer of
 * its nearest ancestor that has one, and is excluded when no ancestor has one. initialize marks
 * every ordered module of the graph as included, and refresh drops entries for groups the graph no
 * longer contains.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A named selection of the modules of a project. The root configuration ("*") holds every module.
 */
public class Configuration
{
  private final ModuleGraph modules;
  private final String name;
  private final Map<Group, Boolean> included = new HashMap<Group, Boolean>();

  public Configuration(ModuleGraph modules, String name)
  {
    this.modules = modules;
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void initialize()
  {
    this.included.clear();
    for (Group m : this.modules.getOrderedModules())
      this.included.put(m, Boolean.TRUE);
  }

  public void refresh()
  {
    this.included.keySet().removeIf(m -> !this.modules.containsModule(m));
    // Only the root configuration "*" adds modules that are new to the graph; putIfAbsent keeps
    // its explicit exclusions.
    if ("*".equals(this.name))
      for (Group m : this.modules.getOrderedModules())
        this.included.putIfAbsent(m, Boolean.TRUE);
  }

  public void setModuleIncluded(Group module, Boolean include)
  {
    // A null choice removes the entry, so the group inherits from its parents again.
    if (include == null)
      this.included.remove(module);
    else
      this.included.put(module, include);
  }

  public void setIncluded(Group module, boolean include)
  {
    setModuleIncluded(module, Boolean.valueOf(include));
  }

  public boolean includes(Group module)
  {
    // The first stored answer on the way up wins, so a child set to false stays excluded under an
    // included parent.
    for (Group m = module; m != null; m = m.getParent()) {
      Boolean b = this.included.get(m);
      if (b != null)
        return b.booleanValue();
    }
    return false;
  }

  public boolean accepts(Group module)
  {
    return includes(module);
  }
}
