/*
 * Keeps a session's named configurations in a list, plus a root configuration over the session's
 * project files that is built once and then reused. Adding a configuration replaces any entry with
 * the same name, so names stay unique. Lookup is a linear scan by exact name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationRegistry
{
  private List<Configuration> configurations;
  private List<Configuration> pendingConfigurations;
  private Configuration rootConfiguration;
  private final Session project;

  ConfigurationRegistry(Session project)
  {
    this.configurations = new ArrayList<Configuration>();
    this.pendingConfigurations = new ArrayList<Configuration>();
    this.project = project;
  }

  public Configuration getRootConfiguration()
  {
    // The root is created and initialized only on the first call, but it is refreshed on every
    // call.
    if (this.rootConfiguration == null) {
      ModuleGraph fileList = this.project.getProjectFiles();
      this.rootConfiguration = new Configuration(fileList, "*");
      this.rootConfiguration.initialize();
    }
    this.rootConfiguration.refresh();
    return this.rootConfiguration;
  }

  public List<Configuration> getConfigurations()
  {
    return this.configurations;
  }

  public Configuration findConfiguration(String configuration)
  {
    for (Configuration c : this.configurations)
      if (c.getName().equals(configuration))
        return c;
    return null;
  }

  public void addConfiguration(Configuration configuration) {
    // Matches are gathered first and removed afterwards, because removing inside the for-each loop
    // would throw ConcurrentModificationException.
    List toDelete = new ArrayList();
    for (Configuration c : this.configurations) {
      if (c.getName().equals(configuration.getName()))
        toDelete.add(c);
    }
    this.configurations.removeAll(toDelete);

    this.configurations.add(configuration);
  }

  public void applyToAll(Group list)
  {
    // Marks the group as not included in every stored configuration.
    for (Configuration c : this.configurations)
      c.setModuleIncluded(list, Boolean.valueOf(false));
  }
}
