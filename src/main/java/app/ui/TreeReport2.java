package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class TreeReport2 {
  private final PageContext context;
  private final IniElement config;
  private final ForwardingLogger writer;
  private final Session model;
  private final List<Group> nodes;
  private final List<ResourceKey> sources;
  private final List<Item3> roots;
  private final List<String> messages;
  // Packed string table, decoded once when the class is loaded.
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0006';
    int position = -1;
    int key = 70;
    boolean lastBlock = false;
    while (packedLength > 0) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      position = -1;
      key = 12;
    }
    STRINGS = decoded;
  }

  // XORs each character with the key and a position-dependent mask.
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 120;
          break;
        case 1:
          mask = 78;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 47;
          break;
        case 4:
          mask = 110;
          break;
        case 5:
          mask = 91;
          break;
        default:
          mask = 71;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  TreeReport2(PageContext context) {
    this.messages = new ArrayList<String>();
    this.config = context.getRootElement();
    this.context = context;
    this.writer = new ForwardingLogger(context);
    this.model = context.getSession();
    this.nodes = context.loadGroups(context.getGroupIds());
    this.sources = this.context.loadSources(context.getSourceIds());
    this.roots = this.context.loadRoots(context.getRootIds());
  }

  void writeHeader() {
    String fallback = "";
    String title = this.config.setAttr(STRINGS[6], fallback);
    this.context.writeTitle(title, this.nodes);
  }

  void writeNodeDetails() {
    boolean active = PageContext.isActive();
    for (Group group : this.nodes) {
      this.writer.writeNote(group.toString());
      this.writer.endGroup();
      Group parent = group.getOwner();
      if (parent != null) {
        this.writer.writeCount(1, Messages2.format(STRINGS[4], Messages2.get(STRINGS[7]), parent));
      }
      categories: {
        for (Item2 cat : group.getCategories()) {
          this.writer.writeCount(1, Messages2.format(STRINGS[3], Messages2.get(STRINGS[2]), cat));
          if (!active) { break categories; }
        }
        this.writer.endItem();
      }
      String desc = group.getDescription();
      if (desc != null && desc.length() > 0) {
        this.writeWrapped(0.5D, desc);
      }
      this.writer.startAll();
      if (!active) { break ; }
    }
  }

  void writeTree() {
    OptionNode root = new OptionNode(true, Messages2.get(STRINGS[0]));
    boolean paused = PageContext.isActive();
    for (Group group : this.model.getProjectFiles().getOrderedModules()) {
      String label = group.toString();
      if (!paused) { break ; }
      boolean suppress = !this.nodes.contains(group);
      OptionNode child = root.addChild(suppress, label);
      addNodes(child, group.getChildren(), this.nodes);
    }
    this.writeReport(root);
  }

  private static void addNodes(OptionNode root, List<Group> children, List<Group> available) {
    boolean active;
    active = PageContext.isActive();
    Iterator<Group> iterator = children.iterator();
    while (iterator.hasNext()) {
      Group subgroup = iterator.next();
      boolean disconnected = !available.contains(subgroup);
      if (subgroup.getChildren().size() > 0) {
        OptionNode child = root.addChild(disconnected, subgroup.toString());
        addNodes(child, subgroup.getChildren(), available);
        if (active) { continue ; }
      }
      if (available.contains(subgroup)) {
        root.addChild(false, subgroup.toString());
        if (active) { continue ; }
      }
      if (!active) { break ; }
    }
  }

  private void writeReport(OptionNode root) {
    boolean slow = PageContext.isPaused();
    this.writer.startAll();
    if (root.evaluate()) {
      this.writer.writeWarning(root.getLabel());
      this.writer.endGroup();
      for (OptionNode child : root.getChildren()) {
        int init = 1;
        this.writeReportNode(init, child);
        if (slow) {
          return ;
        } 
        else if (slow) {
          break;
        } 
      } 
      this.writer.endItem(); 
    } 
  }

  private void writeReportNode(int level, OptionNode curr) {
    boolean active = PageContext.isActive();
    if (!curr.evaluate()) {
      return ;
    }
    this.writer.writeCount(level, curr.getLabel());
    this.writer.endGroup();
    for (OptionNode child : curr.getChildren()) {
      this.writeReportNode(level + 1, child);
      boolean cond = active;
      if (!cond) {
        return ;
      }
      else if (!cond) {
        break;
      }
    } 
    this.writer.endItem();
  }

  void writeDescriptions() {
    String label, desc;
    boolean slow = PageContext.isPaused();
    for (Group group : nodes) {
      label = group.toString();
      this.writer.writeNote(label);
      desc = group.getDescription();
      if (desc != null && desc.length() > 0) {
        this.writeWrapped(1, desc);
      }
      this.writer.startAll();
      if (slow) {
        break ;
      }
    }
  }

  void writeTable() {
    boolean loopFlag, pubFlag;
    loopFlag = PageContext.isActive();
    pubFlag = this.model.getPluginHost().isEnabled();
    if (!pubFlag) {
      return ;
    }
    ItemRepository repo = new ItemRepository(this.model);
    boolean changed = false;
    checkChanges: {
      for (Group g : this.nodes) {
        changed = changed | g.hasChanges();
        if (!loopFlag) {
          break checkChanges;
        }
      }
      if (!changed) {
        return ;
      }
      this.messages.clear();
      this.writer.endBlock();
    }
    List<TypedValue> list = new ArrayList<TypedValue>();
    TypedValue blank = new TypedValue(ItemKind2.FLAGGED, Messages2.get(STRINGS[5]));
    list.add(blank);
    header: {
      columns: {
        if (Edition.isPlus()) {
          for (Item3 it : this.roots) {
            TypedValue n = new TypedValue(ItemKind2.FLAGGED_HIDDEN, it.getName());
            list.add(n);
            if (!loopFlag) {
              break header;
            }
          }
          if (loopFlag) {
            break columns;
          }
        }
        for (Iterator<ResourceKey> iterator = this.sources.iterator(); iterator.hasNext(); ) {
          ResourceKey name = iterator.next();
          TypedValue n = new TypedValue(ItemKind2.FLAGGED_HIDDEN, name.getPrefix());
          list.add(n);
          if (!loopFlag) {
            break header;
          }
        }
      }
      this.writer.writeAll(list);
    }
    for (Group group : this.nodes) {
      if (!loopFlag) {
        return ;
      }
      if (Edition.isPlus()) {
        this.writeRowWithSources(group, repo);
        if (loopFlag) {
          continue ;
        }
      }
      this.writeRow(group, repo);
      if (!loopFlag) {
        break;
      }
    }
    this.writer.beginGroup();
    this.writeMessages();
  }

  private void writeRow(Group group, ItemRepository repo) {
      Object source;
      boolean slow = PageContext.isPaused();
    this.writer.setLevel(1 + this.sources.size());
    this.writer.writeText(group.toString());
    for (Iterator<ResourceKey> iterator = this.sources.iterator(); iterator.hasNext(); ) {
      ResourceKey key = iterator.next();
      boolean status = slow;
      source = repo.resolve(group, key);
      this.writer.writeText(source.toString());
      if (status) {
        return ;
      } 
      else if (status) {
        break;
      } 
    } 
    this.writer.finishAll();
  }

  private void writeRowWithSources(Group group, ItemRepository repo) {
    this.writer.setLevel(1 + this.roots.size());
    boolean slow = PageContext.isPaused();
    this.writer.writeText(group.toString());
    Item3 root;
    for (Iterator<Item3> iterator = this.roots.iterator(); iterator.hasNext(); ) {
      root = iterator.next();
      boolean update = slow;
      this.writer.writeText(repo.resolve(root).toString());
      if (update) {
        return ;
      }
      else if (update) {
        break;
      }
    } 
    this.writer.finishAll();
  }

  void writeItems() {
      boolean active = PageContext.isActive();
      for (Group group : this.nodes) {
        this.writeDependencyTree(group);
        if (!active) {
          break; 
        } 
      } 
  }

  private void writeDependencyTree(Group group) {
      boolean paused = PageContext.isActive();
      Set<Component2> deps = new HashSet<Component2>();
      collect: {
        for (Component2 root : ComponentIndex.getRoots()) {
          this.collectDependencies(group, root, deps);
          if (!paused) {
            break collect; }
        }
        if (deps.isEmpty()) {
          return;
        }
        this.writer.writeNote(group.toString());
        this.writer.endGroup();
      }
      for (Component2 rootChild : ComponentIndex.getRoots()) {
        int init = 0;
        this.writeDependency(rootChild, deps, init);
        if (!paused) {
          return ; }
      }
      this.writer.endItem();
      this.writer.startAll();
  }

  private void collectDependencies(Group group, Component2 root, Set<Component2> deps) {
    boolean paused = PageContext.isActive();
    Component2 node;
    Component2 branch;
    ModifierTable openGroups = group.session.getLogs();
    walk: {
      if (openGroups.contains(group, root)) {
        node = root;
        do {
          if (null == node) {
            break;
          }
          deps.add(node);
          branch = node.getParent();
          if (!paused) {
            break walk;
          }
          node = branch;
        } while (paused);
      }
      branch = root;
    }
    for (Component2 use : branch.getChildren()) {
      this.collectDependencies(group, use, deps);
      if (!paused) {
        break; }
    } 
  }

  private void writeDependency(Component2 root, Set<Component2> deps, int depth) {
      boolean display = PageContext.isActive();
    if (!deps.contains(root)) {
      return ;
    }
    int init = depth + 1;
    this.writer.writeCount(init, root.getName());
    if (root.hasChildren()) {
      for (Component2 child : root.getChildren()) {
        this.writeDependency(child, deps, depth + 1);
        if (!display) {
          return ;}
      } 
    }
  }

  private void writeMessages() {
      boolean log = PageContext.isActive();
      String message;
    if (this.messages.size() == 0) {
      return ;
    } 
    this.writer.startAll();
    for (int counter = 0; counter < this.messages.size(); counter++) {
      message = this.messages.get(counter);
      this.writer.writeRange(2, -1, Integer.toString(counter + 1), message);
      if (!log) {
        return ; }
    } 
    this.writer.startAll();
  }

  private void writeWrapped(double x, String text) {
    boolean paused = PageContext.isPaused();
    if (text == null || text.length() == 0) {
      return ;
    } 
    String[] lines = text.split(STRINGS[1]);
    int count = lines.length;
    int index = 0;
    for (; index < count; ) {
      String line = lines[index];
      if (line.length() > 0) {
        this.writer.writeProgress(x, line);
      }
      index++;
      if (paused) {
        break ;
      }
    } 
  }
}
