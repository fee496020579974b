/*
 * Writes a structured report for a page task: the settings element's name picks which sections are
 * written, and each section renders the task's selected project nodes through one
 * ForwardingLogger. execute builds the instance, whose constructor collects the selected nodes,
 * filters and a ReportWriter7 that later stages share. The tree sections build OptionNode trees
 * with appendMembers or appendFilteredMembers and print them through writeTree and writeNode. The
 * list sections pick nodes with findMembers and print each one with writeList or with the
 * formatter. Every text key comes from the static strings table, looked up by index.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DocWriter {
  /**
   * Settings element of the task: its name picks the report kind in execute, and its attributes
   * switch the grouping mode and the formatter options.
   */
  private final IniElement settings;
  private final PageContext context;
  /**
   * Nodes the task selected; contains() on this list decides which registry elements appear in
   * trees and lists.
   */
  private final List<ProjectNode> members;
  /**
   * Keys checked by addIfNameFiltered; a node passes when any of them has a set value on it.
   */
  private final List<ResourceKey> nameFilters;
  private final List<Item3> typeFilters;
  /**
   * Every output call in this class goes through this logger, which is also handed to the
   * formatter.
   */
  private final ForwardingLogger writer;
  private final ReportWriter7 formatter;
  /**
   * Text keys used both as attribute names and as message keys; each call site reads a fixed
   * index.
   */
  private static final String[] strings;

  // Decodes the string table: length-prefixed chunks, each XOR-masked per position.
  static {
    // Holds one slot per chunk; count moves to the next slot after each chunk.
    String[] decoded = new String[31];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Only the first chunk's length is fixed here; each later length is read from the character
    // that follows the previous chunk.
    char chunkLength = '\f';
    int pos = -1;
    int key = 6;
    boolean lastPart = false;
    while(dataLength > 0) {
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch(index % 7) {
          case 0:
            mask = 104;
            break;
          case 1:
            mask = 5;
            break;
          case 2:
            mask = 75;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 43;
            break;
          case 5:
            mask = 107;
            break;
          default:
            mask = 58;
            break;
        }
        // The effective mask mixes the stream key with a constant that repeats every seven
        // positions, so equal characters at different positions decode differently.
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      } while(index < chars.length);
      // Interning makes equal decoded keys the same String instance.
      decoded[count++] = new String(chars).intern();
      // pos now points at the length character of the next chunk, if the stream has one.
      if((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      // The second stream is the last one, so the loop stops once its chunks are used up.
      if(lastPart) {
        break;
      }
      // Switches to the second stream with its own key and first chunk length.
      data = "";
      dataLength = "".length();
      chunkLength = '\b';
      pos = -1;
      key = 110;
      lastPart = true;
    }
    strings = decoded;
  }

  /**
   * Runs the report for one task: the lowercased settings name picks a starting stage, and a name
   * that matches no key logs an error together with the settings.
   */
  public static void execute(PageContext task) {
    boolean stopping = PageContext.isSkipping();
    DocWriter instance = new DocWriter(task);
    String name = instance.settings.getName().toLowerCase();
    int choice = -1;
    resolved: {
      toFourth: {
        toThird: {
          // The switch on the hash code only narrows the choice, and the equals check after each
          // case confirms it, so a different name with the same hash is rejected.
          switch(name.hashCode()) {
            case -131497455:
              if(name.equals(strings[27])) {
                choice = 0;
                if(!stopping) {
                  break;
                }
              }
              break resolved;
            // Falls out of the switch to the strings[12] check, which sets choice 1.
            case 853436500:
              break;
            case 2093540694:
              // Jumps past the earlier checks to the strings[22] test for choice 3.
              break toFourth;
            case 2105880617:
              break toThird;
            default:
              break resolved;
          }
          if(!name.equals(strings[12])) {
            break resolved;
          }
          choice = 1;
          if(stopping) {
            break resolved;
          }
        }
        if(!name.equals(strings[7])) {
          break resolved;
        }
        choice = 2;
        if(stopping) {
          break resolved;
        }
      }
      if(name.equals(strings[22])) {
        choice = 3;
      }
    }
    // The labels nest so that a later choice skips the earlier stages: choice 1 starts at
    // writeHeading, 2 at writeBody, and 3 at writeFilteredGroups.
    runFiltered: {
      runBody: {
        switch(choice) {
          case 0:
            // Choice 0 writes the grouped member lists.
            instance.writeMemberGroups();
            if(!stopping) {
              break;
            }
            return;
          case 1:
            break;
          case 2:
            break runBody;
          case 3:
            break runFiltered;
          default:
            MessageLog.logText(LogLevel.ERROR, instance.settings);
            return;
        }
        instance.writeHeading();
        if(stopping) {
          return;
        }
      }
      instance.writeBody();
      if(stopping) {
        return;
      }
    }
    instance.writeFilteredGroups();
    if(stopping) {
      return;
    }
    MessageLog.logText(LogLevel.ERROR, instance.settings);
  }

  /**
   * Reads everything the later stages share; writer is created before the formatter because the
   * formatter receives it.
   */
  private DocWriter(PageContext context) {
    this.settings = context.getSettings();
    this.context = context;
    this.writer = new ForwardingLogger(context);
    this.members = context.selectNodes(context.getNodeKeys());
    this.nameFilters = context.selectFilters(context.getFilterKeys());
    this.typeFilters = context.selectAssumptions(context.getAssumptionKeys());
    // Two formatter switches read from the settings, defaulting to false and true.
    boolean firstSetting = this.settings.getBoolAttrOr(strings[21], false);
    boolean secondSetting = this.settings.getBoolAttrOr(strings[23], true);
    this.formatter = new ReportWriter7(this.nameFilters, this.typeFilters, this.writer, firstSetting, secondSetting);
  }

  /**
   * Passes the string that setAttr returns for the strings[3] key, called with an empty value, to
   * applyHeading as the heading, together with the selected members.
   */
  private void writeHeading() {
    String title = this.settings.setAttr(strings[3], "");
    this.context.applyHeading(title, this.members);
  }

  /**
   * Per-group method sections are written only when the strings[26] attribute equals strings[20],
   * ignoring case; the type sections follow.
   */
  private void writeBody() {
    boolean stopping = PageContext.isSkipping();
    if(strings[20].equalsIgnoreCase(this.settings.getAttr(strings[26]))) {
      this.writeMethodSections();
      if(stopping) {
        return;
      }
    }

    this.writeTypeSections();
  }

  /**
   * Builds and prints two trees over the registry groups: the first keeps members whose
   * hasCategory() is true, under the root node's label, and the second keeps those whose
   * hasCategory() is false, under a localized title.
   */
  private void writeTypeSections() {
    ElementRegistry registry = this.context.getSession().getRegistry();
    Item2 root = StoreFacade.getMainStore().getRootNode();
    OptionNode masterTypeRoot = new OptionNode(true, root.getLabel());
    boolean stopping = PageContext.isStopping();
    Iterator iterator = registry.getGroups().iterator();
    while(true) {
      if(iterator.hasNext()) {
        Collapsible tag = (Collapsible)iterator.next();
        // Each registry group becomes a branch with a formatted heading; appendMembers fills it
        // with that group's items.
        this.appendMembers(masterTypeRoot.addChild(true, Messages2.format(strings[15], Messages2.lookup(strings[16]), tag.toString())), true, tag.getItems());
        if(stopping) {
          break;
        }
        if(!stopping) {
          continue;
        }
      }
      this.writeTree(masterTypeRoot);
      break;
    }

    OptionNode masterCategoryRoot = new OptionNode(true, Messages2.lookup(strings[30]));
    for(Collapsible tag : registry.getGroups()) {
      this.appendMembers(masterCategoryRoot.addChild(true, Messages2.format(strings[15], Messages2.lookup(strings[16]), tag.toString())), false, tag.getItems());
      if(stopping) {
        return;
      }
      if(stopping) {
        break;
      }
    }
    this.writeTree(masterCategoryRoot);
  }

  /**
   * For each selected group, builds one tree with a type branch and a category branch, each
   * holding only the registry entries that lead to members targeting that group.
   */
  private void writeMethodSections() {
    boolean stopping = PageContext.isSkipping();
    ElementRegistry registry = this.context.getSession().getRegistry();
    Item2 root = StoreFacade.getMainStore().getRootNode();
    Iterator iterator = this.context.selectGroups(this.context.getGroupKeys()).iterator();
    scan: while(true) {
      boolean hasNext = iterator.hasNext();
      groupLoop: while(hasNext) {
        Group group = (Group)iterator.next();
        String heading = Messages2.format(strings[15], Messages2.lookup(strings[28]), group.toString());
        OptionNode groupNode = new OptionNode(true, heading);
        Set names = new HashSet<>();
        // names gets the matching nodes plus their ancestors and owners, so the filtered walk
        // below can go from a registry group down to a member.
        this.collectMembers(names, true, group);
        OptionNode typeNode = groupNode.addChild(true, root.getLabel());
        Iterator tagIterator = registry.getGroups().iterator();
        while(true) {
          if(tagIterator.hasNext()) {
            Collapsible tag = (Collapsible)tagIterator.next();
            // A registry group gets a branch only if names holds it, which happens when it is the
            // owner of a collected member.
            hasNext = names.contains(tag);
            if(!stopping) {
              break;
            }
            if(hasNext) {
              this.appendFilteredMembers(typeNode.addChild(true, tag.toString()), names, tag.getItems());
            }
            if(stopping) {
              continue;
            }
          }
          // Reused for the second pass, which collects members with the opposite hasCategory()
          // flag.
          names.clear();
          this.collectMembers(names, false, group);
          OptionNode categoryNode = groupNode.addChild(true, Messages2.lookup(strings[1]));
          for(Collapsible tag : registry.getGroups()) {
            hasNext = names.contains(tag);
            if(!stopping) {
              continue groupLoop;
            }
            if(hasNext) {
              this.appendFilteredMembers(categoryNode.addChild(true, tag.toString()), names, tag.getItems());
            }
            if(!stopping) {
              break;
            }
          }
          this.writeTree(groupNode);
          if(!stopping) {
            return;
          }
          continue scan;
        }
      }
      return;
    }
  }

  /**
   * Fills names with the registry elements that match hierarchy and target and are selected,
   * adding each one's parent chain and its owner as well.
   */
  private void collectMembers(Set names, boolean hierarchy, Group target) {
    boolean stopping = PageContext.isSkipping();
    Iterator iterator = this.context.getSession().getRegistry().getElements().iterator();
    while(iterator.hasNext()) {
      ProjectNode node = (ProjectNode)iterator.next();
      if(node.hasOwnChildren() && stopping || !this.members.contains(node) && stopping || hierarchy != node.hasCategory() && stopping || node.getTarget() != target && stopping) {
        continue;
      }
      ProjectNode current = node;
      // Climbs getParent() until null, so every ancestor is in names and appendFilteredMembers can
      // step through the intermediate levels.
      while(true) {
        if(current != null) {
          names.add(current);
          current = current.getParent();
          if(!stopping) {
            break;
          }
          if(stopping) {
            continue;
          }
        }
        names.add(node.getOwner());
        break;
      }
      if(!stopping) {
        return;
      }
    }
  }

  /**
   * A null target or owner means that field is not checked; the fields are compared by identity.
   * For example, findMembers(g, null) returns the selected members whose getTarget() is g, in
   * selection order.
   */
  private List<ProjectNode> findMembers(Group target, Collapsible owner) {
    List<ProjectNode> result = new ArrayList<>();
    boolean stopping = PageContext.isStopping();
    Iterator iterator = this.members.iterator();
    while(iterator.hasNext()) {
      ProjectNode node = (ProjectNode)iterator.next();
      if(target != null && node.getTarget() != target && !stopping || owner != null && node.getOwner() != owner && !stopping) {
        continue;
      }
      result.add(node);
      if(stopping) {
        break;
      }
    }
    return result;
  }

  /**
   * Recursive: a member with its own children becomes a branch filled from those children; a
   * member is added as a leaf only when its hasCategory() equals hierarchy and it is among the
   * selected members.
   */
  private void appendMembers(OptionNode node, boolean hierarchy, List<ProjectNode> members) {
    boolean stopping = PageContext.isSkipping();
    Iterator iterator = members.iterator();
    while(iterator.hasNext()) {
      ProjectNode member = (ProjectNode)iterator.next();
      appended: {
        if(member.hasOwnChildren()) {
          this.appendMembers(node.addChild(true, member.toString()), hierarchy, member.getChildren());
          if(stopping) {
            break appended;
          }
        }
        if(hierarchy == member.hasCategory() && this.members.contains(member)) {
          node.addChild(false, member.toString());
        }
      }
      if(stopping) {
        break;
      }
    }
  }

  /**
   * Walks the registry hierarchy but keeps only members found in names; a member without children
   * becomes a leaf, any other member becomes a branch and is walked again.
   */
  private void appendFilteredMembers(OptionNode node, Set names, List<ProjectNode> members) {
    boolean stopping = PageContext.isSkipping();
    Iterator iterator = members.iterator();
    while(iterator.hasNext()) {
      ProjectNode member = (ProjectNode)iterator.next();
      if(!names.contains(member)) {
        continue;
      }
      if(member.getChildren().isEmpty()) {
        node.addChild(false, member.toString());
        if(stopping) {
          this.appendFilteredMembers(node.addChild(true, member.toString()), names, member.getChildren());
        }
      } else {
        this.appendFilteredMembers(node.addChild(true, member.toString()), names, member.getChildren());
      }
      if(stopping) {
        break;
      }
    }
  }

  /**
   * Prints a tree: the root label goes through writeWarning and its children start at level 1;
   * when evaluate() is false, nothing after startAll is written.
   */
  private void writeTree(OptionNode node) {
    boolean stopping = PageContext.isStopping();
    this.writer.startAll();
    if(node.evaluate()) {
      this.writer.writeWarning(node.getLabel());
      this.writer.endGroup();
      for(OptionNode child : node.getChildren()) {
        this.writeNode(1, child);
        if(stopping) {
          return;
        }
        if(stopping) {
          break;
        }
      }
      this.writer.endItem();
      return;
    }
  }

  /**
   * Each level of recursion adds one to level, so grandchildren of the root print at level 2; when
   * evaluate() is false, the node and its whole subtree are left out.
   */
  private void writeNode(int level, OptionNode node) {
    boolean stopping = PageContext.isStopping();
    if(node.evaluate()) {
      this.writer.writeCount(level, node.getLabel());
      this.writer.endGroup();
      Iterator iterator = node.getChildren().iterator();
      while(iterator.hasNext()) {
        this.writeNode(level + 1, (OptionNode)iterator.next());
        if(stopping) {
          return;
        }
        if(stopping) {
          break;
        }
      }
      this.writer.endItem();
      return;
    }
  }

  /**
   * Lists members either per selected group (when the strings[18] attribute equals strings[10]) or
   * per registry group; each list sits between its own heading and startAll calls.
   */
  private void writeMemberGroups() {
    boolean stopping = PageContext.isStopping();
    if(strings[10].equalsIgnoreCase(this.settings.getAttr(strings[18]))) {
      for(Group group : this.context.selectGroups(this.context.getGroupKeys())) {
        String scopeLabel = Messages2.format(strings[15], Messages2.lookup(strings[28]), group.toString());
        this.writer.writeNote(scopeLabel);
        this.writer.startAll();
        // null owner: every selected member whose target is this group.
        this.writeList(this.findMembers(group, null));
        this.writer.startAll();
        if(stopping) {
          return;
        }
        if(stopping) {
          break;
        }
      }
      if(!stopping) {
        return;
      }
    }

    for(Collapsible tag : this.context.getSession().getRegistry().getGroups()) {
      String tagLabel = Messages2.format(strings[15], Messages2.lookup(strings[16]), tag.toString());
      this.writer.writeNote(tagLabel);
      this.writer.startAll();
      // null target: every selected member owned by this registry group.
      this.writeList(this.findMembers(null, tag));
      this.writer.startAll();
      if(stopping) {
        break;
      }
    }
  }

  /**
   * Writes one block per member: its name and target, followed by optional sections that the
   * ReportOptions flags switch on; an empty or null list writes nothing.
   */
  private void writeList(List<ProjectNode> members) {
    boolean stopping = PageContext.isSkipping();
    if(members != null && !members.isEmpty()) {
      Session session = this.context.getSession();
      RuleRegistry store = StoreFacade.getMainStore();
      ReportOptions options = new ReportOptions(session, this.settings);
      Iterator iterator = members.iterator();
      scan: while(true) {
        boolean hasNext = iterator.hasNext();
        memberLoop: while(hasNext) {
          Object next = iterator.next();
          ProjectNode node;
          section: while(true) {
            node = (ProjectNode)next;
            this.writer.writeNote(node.toString());
            // Headings are written at 0.5 and their values at 1.0 on the same writeProgress scale.
            this.writer.writeProgress(0.5, Messages2.localize(strings[28], TextCase.Sentence));
            this.writer.writeProgress(1.0, node.getTarget().toString());
            this.writer.startAll();
            // Flag F: dependency links, written only when the set is non-null and not empty.
            if(options.isFlagF()) {
              TagSet2 links = node.getDependencyLinks();
              if(links != null && links.size() > 0) {
                this.writer.writeProgress(0.5, Messages2.localize(strings[6], TextCase.Sentence));
                Iterator linkIterator = links.iterator();
                while(true) {
                  if(linkIterator.hasNext()) {
                    Tag link = (Tag)linkIterator.next();
                    this.writer.writeProgress(1.0, link.toString());
                    if(!stopping) {
                      break;
                    }
                    if(stopping) {
                      continue;
                    }
                  }
                  this.writer.startAll();
                  break;
                }
              }
            }
            boolean matched;
            flags: {
              // Flag B: prints each root category that the node's filter accepts, indented by
              // depth; for example, a category of depth 1 prints at level 3.
              if(options.isFlagB()) {
                this.writer.writeProgress(0.5, Messages2.localize(strings[4], TextCase.Sentence));
                Filter filter = node.getFlags();
                this.writer.endGroup();
                for(Item2 category : store.getRoots()) {
                  matched = filter.accepts(category);
                  if(!stopping) {
                    break flags;
                  }
                  if(matched) {
                    this.writer.writeCount(2 + category.getDepth(), category.toString());
                  }
                  if(!stopping) {
                    break;
                  }
                }
                this.writer.endItem();
                this.writer.startAll();
              }
              // Flag C: the attributes section is written only when the node has at least one
              // attribute, and entries with an empty value are left out.
              matched = options.isFlagC();
            }
            if(!matched) {
              break;
            }
            HeaderList attributes = node.getAttributes();
            if(attributes == null || attributes.size() <= 0) {
              break;
            }
            this.writer.writeProgress(0.5, Messages2.localize(strings[9], TextCase.Sentence));
            this.writer.endGroup();
            for(ConfigEntry entry : attributes.getItems()) {
              String entryName = entry.getName();
              String entryValue = entry.getValue();
              next = entryValue;
              if(!stopping) {
                continue section;
              }
              if(next != null && entryValue.length() > 0) {
                this.writer.writeCount(2, Messages2.format(strings[15], entryName, entryValue));
              }
              if(!stopping) {
                break;
              }
            }
            this.writer.endItem();
            this.writer.startAll();
            break;
          }
          boolean locked;
          links: {
            // Flag D: incoming and then outgoing links. The loops go over the registry elements
            // rather than the maps, so links come out in registry order.
            if(options.isFlagD()) {
              Map incoming = node.getIncomingLinks();
              if(incoming.size() > 0) {
                this.writer.writeProgress(0.5, Messages2.localize(strings[0], TextCase.Sentence));
                this.writer.endGroup();
                for(ProjectNode other : session.getRegistry().getElements()) {
                  locked = other.isLocked();
                  if(!stopping) {
                    break links;
                  }
                  if(locked && stopping) {
                    continue;
                  }
                  Connector connector = (Connector)incoming.get(other);
                  // Elements with no link to this node have no map entry and are passed over.
                  if(connector == null) {
                    continue;
                  }
                  String note = connector.getNote();
                  // A link with an empty note prints just the other element's name; otherwise the
                  // name and the note are formatted together.
                  if(note.length() == 0) {
                    this.writer.writeCount(2, other.toString());
                    if(!stopping) {
                      this.writer.writeCount(2, Messages2.format(strings[19], other.toString(), note));
                    }
                  } else {
                    this.writer.writeCount(2, Messages2.format(strings[19], other.toString(), note));
                  }
                  if(!stopping) {
                    break;
                  }
                }
                this.writer.endItem();
                this.writer.startAll();
              }
              Map outgoing = node.getOutgoingLinks();
              if(outgoing.size() > 0) {
                this.writer.writeProgress(0.5, Messages2.localize(strings[13], TextCase.Sentence));
                this.writer.endGroup();
                for(ProjectNode other : session.getRegistry().getElements()) {
                  locked = other.isLocked();
                  if(!stopping) {
                    break links;
                  }
                  if(locked && stopping) {
                    continue;
                  }
                  Connector connector = (Connector)outgoing.get(other);
                  if(connector == null) {
                    continue;
                  }
                  String note = connector.getNote();
                  if(note.length() == 0) {
                    this.writer.writeCount(2, other.toString());
                    if(!stopping) {
                      this.writer.writeCount(2, Messages2.format(strings[24], other.toString(), note));
                    }
                  } else {
                    this.writer.writeCount(2, Messages2.format(strings[24], other.toString(), note));
                  }
                  if(!stopping) {
                    break;
                  }
                }
                this.writer.endItem();
                this.writer.startAll();
              }
            }
            locked = options.isFlagG();
          }
          // Flag G: the formatter's table; the Plus edition also writes the row table.
          if(locked) {
            this.writer.writeProgress(0.5, Messages2.localize(strings[17], TextCase.Sentence));
            if(Edition.isPlus()) {
              this.formatter.writeRowTable(this.writer, node);
              if(!stopping) {
                this.formatter.writeTable(this.writer, node);
              }
            } else {
              this.formatter.writeTable(this.writer, node);
            }
            this.writer.startAll();
          }
          if(options.isFlagA()) {
            this.writer.writeProgress(0.5, Messages2.localize(strings[29], TextCase.Sentence));
            this.writer.writeProgress(1.0, node.getPath());
            this.writer.startAll();
          }
          // Flag E: the source file, written only when it is non-null and not empty.
          if(options.isFlagE()) {
            String sourceFile = node.getSourceFile();
            if(sourceFile != null && sourceFile.length() > 0) {
              this.writer.writeProgress(0.5, Messages2.localize(strings[5], TextCase.Sentence));
              this.writer.writeProgress(1.0, sourceFile);
              this.writer.startAll();
            }
          }
          // Flag H: upstream nodes, listed in registry order and limited to those in the node's
          // upstream set.
          if(options.isFlagH()) {
            Set upstream = node.getUpstream();
            if(upstream.size() > 0) {
              this.writer.writeProgress(0.5, Messages2.localize(strings[2], TextCase.Sentence));
              this.writer.endGroup();
              for(ProjectNode other : session.getRegistry().getElements()) {
                hasNext = other.isLocked();
                if(!stopping) {
                  continue memberLoop;
                }
                if(hasNext && stopping || !upstream.contains(other) && stopping) {
                  continue;
                }
                this.writer.writeCount(2, other.toString());
                if(!stopping) {
                  break;
                }
              }
              this.writer.endItem();
              this.writer.startAll();
            }
          }
          this.writer.startAll();
          if(!stopping) {
            return;
          }
          continue scan;
        }
        return;
      }
    }
  }

  /**
   * Writes formatter reports per selected group or per registry group; which one depends on the
   * same strings[18] attribute that writeMemberGroups reads, and strings[8] picks hierarchical
   * mode.
   */
  private void writeFilteredGroups() {
    boolean stopping = PageContext.isSkipping();
    boolean hierarchy = this.settings.getBoolAttrOr(strings[8], false);
    if(strings[10].equalsIgnoreCase(this.settings.getAttr(strings[18]))) {
      for(Group group : this.context.selectGroups(this.context.getGroupKeys())) {
        List<ProjectNode> members = this.filterMembers(this.findMembers(group, null), hierarchy);
        if(!stopping) {
          return;
        }
        // Groups with no remaining members get no heading.
        if(members.isEmpty() && stopping) {
          continue;
        }
        String heading = Messages2.format(strings[11], Messages2.lookup(strings[25]), group.toString());
        this.writer.writeNote(heading);
        this.writer.startAll();
        this.writeReport(members, hierarchy);
        this.writer.startAll();
        if(!stopping) {
          break;
        }
      }
      if(stopping) {
        return;
      }
    }

    // Only the registry groups that filterTags returns are reported.
    for(Collapsible tag : this.context.filterTags(this.context.getSession().getRegistry().getGroups())) {
      List<ProjectNode> members = this.filterMembers(this.findMembers(null, tag), hierarchy);
      if(members.isEmpty() && stopping) {
        continue;
      }
      String heading = Messages2.format(strings[15], Messages2.lookup(strings[14]), tag.toString());
      this.writer.writeNote(heading);
      this.writer.startAll();
      this.writeReport(members, hierarchy);
      this.writer.startAll();
      if(!stopping) {
        break;
      }
    }
  }

  /**
   * In hierarchical mode the list is returned unchanged; otherwise members with their own children
   * are dropped, and leaves are kept only if collectMember accepts them.
   */
  private List<ProjectNode> filterMembers(List<ProjectNode> members, boolean hierarchy) {
    boolean stopping = PageContext.isStopping();
    if(hierarchy) {
      return members;
    }
    ArrayList<ProjectNode> result = new ArrayList<>();
    for(ProjectNode member : members) {
      if(member.hasOwnChildren() && !stopping) {
        continue;
      }
      this.collectMember(member, result);
      if(stopping) {
        break;
      }
    }
    return result;
  }

  private void writeReport(List<ProjectNode> members, boolean hierarchy) {
    this.formatter.write(members, hierarchy);
  }

  /**
   * The Plus edition checks the type filters; other editions check the name filters.
   */
  private void collectMember(ProjectNode node, List<ProjectNode> output) {
    boolean stopping = PageContext.isStopping();
    if(Edition.isPlus()) {
      this.addIfTypeFiltered(node, output);
      if(!stopping) {
        return;
      }
    }

    this.addIfNameFiltered(node, output);
  }

  /**
   * Adds the node once, at the first name filter whose value on it is set, and then returns.
   */
  private void addIfNameFiltered(ProjectNode node, List<ProjectNode> output) {
    boolean stopping = PageContext.isStopping();
    Iterator iterator = this.nameFilters.iterator();
    while(iterator.hasNext()) {
      if(!Constraint.isNullOrUnset(node.getValue2((ResourceKey)iterator.next()))) {
        output.add(node);
        return;
      }
      if(stopping) {
        break;
      }
    }
  }

  /**
   * Unlike addIfNameFiltered, the loop does not return after adding, so the node is added once for
   * each type filter whose value on it is set.
   */
  private void addIfTypeFiltered(ProjectNode node, List<ProjectNode> output) {
    boolean stopping = PageContext.isStopping();
    Iterator iterator = this.typeFilters.iterator();
    while(iterator.hasNext()) {
      if(!Constraint.isNullOrUnset(node.getMemberOrDefault((Item3)iterator.next()))) {
        output.add(node);
      }
      if(stopping) {
        break;
      }
    }
  }
}
