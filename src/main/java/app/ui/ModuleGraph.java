package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleGraph
{
  private final ConfigurationRegistry configurationRegistry;
  private final Session project;
  private List<Group> modules = new ArrayList();

  private Map<String, Group> modulesByName = new HashMap();
  private final Group rootModule;
  private List<Group> savedModules;
  private Map<String, Group> savedModulesByName = new HashMap();

  private List<Group> orderedModules = new ArrayList<Group>();

  public void saveState()
  {
    if (!Session.isSafe(this.project))
      return;
    this.savedModules = new ArrayList(this.modules);
    this.savedModulesByName.clear();
    this.savedModulesByName.putAll(this.modulesByName);

    for (Group m : this.modules)
      m.saveState();
  }

  public void restoreState() {
    if (this.savedModules == null) {
      Log.warn(ModuleGraph.stringTable[19]);
      return;
    }
    if (!Session.isSafe(this.project))
      return;
    this.modules.clear();
    this.modules.addAll(this.savedModules);
    this.savedModules = null;

    for (Group m : this.modules) {
      m.setParent(null);
    }
    this.modulesByName.clear();
    this.modulesByName.putAll(this.savedModulesByName);

    for (Group m : this.modules) {
      m.restoreState();
    }
    this.orderedModules.clear();
  }

  public List<Group> getOrderedModules()
  {
    if (this.orderedModules.size() == 0) for (Group m : this.modules)
        m.collectModules(this.orderedModules);

    return this.orderedModules;
  }

  public ModuleGraph(Session project)
  {
    this.project = project;
    this.rootModule = new Group(project, stringTable[4], Messages2.get(stringTable[16]));
    this.modules.add(this.rootModule);
    this.modulesByName.put(this.rootModule.getName(), this.rootModule);
    this.configurationRegistry = new ConfigurationRegistry(project);
  }

  public Group addModule(String moduleName, String folderId)
  {
    if (Group.isSpecialName(moduleName))
    {
      Log.warnFormatted(stringTable[20], moduleName);
    }

    if (this.modulesByName.get(moduleName) != null)
    {
      Dialogs.showFailure(Messages2.get(stringTable[21]), this.project, Messages2.format(stringTable[11], moduleName));
      return null;
    }

    Group newModule = new Group(this.project, moduleName, folderId);
    this.modulesByName.put(moduleName, newModule);
    this.modules.add(newModule);

    this.orderedModules.clear();
    return newModule;
  }

  public int getModuleCount()
  {
    return getOrderedModules().size();
  }

  public Group getRootModule()
  {
    return this.rootModule;
  }

  public String getDefaultEntity()
  {
    return this.rootModule.getKey();
  }

  public Group findModule(String name)
  {
    return (Group)this.modulesByName.get(name);
  }

  public void loadModules(Node moduleElem, Map<Object, SourceLocation> itemLocations)
  {
    Node modulesElem = moduleElem.findChild(new String[] { stringTable[23], stringTable[8] });

    if (modulesElem == null) {
      modulesElem = moduleElem;
    }

    if (modulesElem.hasAttribute(stringTable[7])) {
      return;
    }

    Iterator i = modulesElem.findChildren(new String[] { stringTable[27], stringTable[18] }).iterator();

    while (i.hasNext()) {
      Node node = (Node)i.next();
      String name = node.getAttribute("", null);
      if (name == null)
      {
        name = node.getAttribute("", stringTable[25]);
      }

      String outputFolder = "";
      Node outputFolderNode = node.findChild(new String[] { stringTable[15], stringTable[10] });

      if (outputFolderNode != null) {
        outputFolder = outputFolderNode.getText();
      }

      Node buildFolderNode = node.findChild(new String[] { stringTable[17], stringTable[3] });

      String buildFolder = null;
      if (buildFolderNode != null) {
        buildFolder = buildFolderNode.getText();
      }

      Group module = getRootModule();
      if (node.getBooleanAttribute(stringTable[22], false) || Group.isSpecialName(name)) {
        ModuleNode newNode = new ModuleNode(this.project, name);
        this.project.addFilterListener(newNode);
        continue;
      }

      if (!name.equalsIgnoreCase(stringTable[4])) {
        module = addModule(name, outputFolder);
      }

      if (module == null) {
        continue;
      }

      module.setOutputFolder(outputFolder);
      module.setBuildFolder(buildFolder);

      module.getProperties().readXml(node);
      module.getOptions().load(node);

      if (itemLocations != null) {
        itemLocations.put(module, SourceLocation.of(node, stringTable[6]));
      }
      Node n = node.getChild(stringTable[9]);

      if (n != null) {
        String nodeType = n.getText();
        module.setKind(ItemKind.fromName(nodeType));
      }

      Iterator i2 = node.getChildren(stringTable[12]).iterator();

      while (i2.hasNext()) {
        Node configNode = (Node)i2.next();
        String configName = configNode.getAttributeValue(stringTable[13]);
        Configuration c = this.project.getDataStore().findConfiguration(configName);
        if (c == null) {
          c = new Configuration(this, configName);
          this.project.getDataStore().addConfiguration(c);
        }

        c.setModuleIncluded(module, Boolean.valueOf(true));
      }
    }

    i = modulesElem.findChildren(new String[] { stringTable[28], stringTable[5] }).iterator();

    while (i.hasNext()) {
      Node node = (Node)i.next();
      String name = node.getAttribute("", null);
      if (name == null) {
        name = node.getAttribute("", stringTable[4]);
      }
      Group module = findModule(name);

      String parentName = node.getAttribute(stringTable[14], null);

      if (parentName == null) {
        continue;
      }
      Group parentModule = findModule(parentName);
      if (parentModule == null) {
        MessageLog.logUniqueCaller(parentName);
        continue;
      }
      // a parent that already lies below the module would form a cycle
      if (parentModule.isDescendantOf(module)) {
        MessageLog.logFormatted(LogLevel.ERROR, stringTable[24], name, parentName, name);
      }
      else {
        this.project.getProjectFiles().moveModule(parentModule, module);
      }
    }
  }

  public boolean containsModule(Group module)
  {
    return getOrderedModules().contains(module);
  }

  public void refreshAll() {
    for (Group fl : getOrderedModules())
      fl.refresh();
  }

  void rekeyModule(Group fl, String newName) {
    List keysToRemove = new ArrayList();
    for (Iterator i$ = this.modulesByName.entrySet().iterator(); i$.hasNext(); ) { Map.Entry e = (Map.Entry)i$.next();

      boolean isEqual = ((Group)e.getValue()).equals(fl);

      if (!isEqual) {
        continue;
      }
      keysToRemove.add(e.getKey());
    }

    for (Iterator i$ = keysToRemove.iterator(); i$.hasNext(); ) { String k = (String)i$.next();
      this.modulesByName.remove(k);
    }

    this.modulesByName.put(newName, fl);
  }

  public List<Group> getModules()
  {
    return this.modules;
  }

  public void moveModule(Group newParent, Group fl) {
    if (Group.isSpecialName(fl.getName())) {
      Log.warnFormatted(stringTable[0], fl.getName());
      return;
    }

    if (fl.getParent() == null)
      this.modules.remove(fl);
    else {
      fl.getParent().getChildren().remove(fl);
    }

    List list = newParent == null ? this.modules : newParent.getChildren();
    list.add(fl);
    fl.setParent(newParent);
    this.modulesByName.put(fl.getName(), fl);

    this.orderedModules.clear();
  }

  public void insertModule(int position, Group newParent, Group fl) {
    if (Group.isSpecialName(fl.getName())) {
      Log.warnFormatted(stringTable[2], fl.getName());
      return;
    }

    if (fl.getParent() == null)
      this.modules.remove(fl);
    else {
      fl.getParent().getChildren().remove(fl);
    }

    List list = newParent == null ? this.modules : newParent.getChildren();
    try {
      list.add(Math.max(position, 0), fl);
    }
    catch (Exception e) {
      list.add(fl);
    }
    fl.setParent(newParent);
    fl.onMoved();
    this.modulesByName.put(fl.getName(), fl);

    this.orderedModules.clear();
  }

  public void removeModule(Group fl) {
    if (fl == this.rootModule) {
      return;
    }

    Collection children = fl.getAllDescendants();

    if (fl.getParent() == null)
      this.modules.remove(fl);
    else {
      fl.getParent().getChildren().remove(fl);
    }

    fl.dispose();

    this.orderedModules.clear();

    List keysToRemove = new ArrayList();
    for (Iterator i$ = this.modulesByName.entrySet().iterator(); i$.hasNext(); ) { Map.Entry e = (Map.Entry)i$.next();

      boolean isEqual = children.contains(e.getValue());

      if (!isEqual) {
        continue;
      }
      keysToRemove.add(e.getKey());
    }

    if (keysToRemove.size() != 1)
    {
      Log.warnFormatted(stringTable[26], Integer.valueOf(keysToRemove.size()));
    }
    for (Iterator i$ = keysToRemove.iterator(); i$.hasNext(); ) { String s = (String)i$.next();
      this.modulesByName.remove(s);
    }

    if (!this.modulesByName.containsValue(this.rootModule)) {
      this.modules.add(this.rootModule);
      this.modulesByName.put(this.rootModule.getName(), this.rootModule);
    }

    this.configurationRegistry.applyToAll(fl);
  }

  public ConfigurationRegistry getConfigurationRegistry() {
    return this.configurationRegistry;
  }

  @Override
  public String toString()
  {
    return displayName;
  }

  private static final String[] stringTable;
  private static final String displayName;

  // Decodes the string table from length-prefixed chunks of two encoded strings
  static {
    String[] table = new String[29];
    int count = 0;
    String[] data = { "", "" };
    int[] keys = { 54, 6 };
    char[] firstChunkLengths = { '\f', '\u0006' };
    for (int part = 0; part < data.length; part++) {
      String encoded = data[part];
      int length = encoded.length();
      int chunkLength = firstChunkLengths[part];
      int pos = -1;
      if (length > 0) do {
        pos++;
        table[count++] = decode(encoded.substring(pos, pos + chunkLength), keys[part]);
        pos += chunkLength;
        if (pos < length) {
          chunkLength = encoded.charAt(pos);
        }
      } while (pos < length);
    }
    stringTable = table;
    displayName = Messages2.withCase(stringTable[1], TextCase.Sentence);
  }

  private static String decode(String chunk, int key)
  {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 69;
        break;
      case 1:
        mask = 60;
        break;
      case 2:
        mask = 110;
        break;
      case 3:
        mask = 95;
        break;
      case 4:
        mask = 37;
        break;
      case 5:
        mask = 58;
        break;
      default:
        mask = 72;
        break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
