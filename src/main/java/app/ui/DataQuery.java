/*
 * Gathers the selection state for a report from a Session and a set of ReportOption flags. The
 * constructor seeds the wanted groups, the active leaf nodes, the chosen Person levels and the
 * monitored entities, and the getters turn that state into ordered lists. getFilteredItems builds
 * its list once and caches it in itemCache. getSelectedItems caches in selectedItems unless wanted
 * is empty, in which case it returns the session's key sources. Each getter logs a warning when
 * its matching flag is absent but still returns a result, and the wants methods are plain
 * membership tests on the flag set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataQuery {
  private final Session source;

  final Set<Tag> categories;

  final Set<Group> wanted;

  private List<Group> selectedItems;

  final Set<ProjectNode> items;

  private List<ProjectNode> itemCache;

  private final EnumSet<ReportOption> askFlags;

  boolean ready;

  boolean expanded;

  boolean verbose;

  Set<Person> levels;

  Set<Entity> selectedEntities;

  public DataQuery(Session project, EnumSet<ReportOption> flags)
  {
    // The value returned here only steers control flow: when it is null every loop below runs to
    // its end, otherwise each loop stops early.
    String marker = GraphicsWriter.getEncoding();
    this.ready = true;

    this.source = project;
    this.askFlags = flags;
    this.categories = new HashSet<Tag>();
    this.wanted = new HashSet<Group>();
    // wanted starts as every key source, so by default getSelectedItems keeps all of them.
    this.wanted.addAll(project.getKeySources());

    this.items = new HashSet<ProjectNode>();
    ElementRegistry builder = project.getRegistry();
    Iterator it11 = builder.getElements().iterator();
    boolean complete;
    // Keeps each active registry element that has no children of its own in items; after the walk,
    // levels is created and complete is reused to hold whether ASK_PHASE0 is set.
    while (true) {
      if (it11.hasNext()) {
        ProjectNode item = (ProjectNode)it11.next();
        complete = item.isActive();
        if (marker != null) {
          break;
        }
        if ((complete) && (!item.hasOwnChildren())) {
          this.items.add(item);
        }
        continue;
      }
      this.levels = new HashSet();
      complete = wantsPhase0();
      break;
    }
    // Person.UNKNOWN is recorded only under ASK_PHASE0, and getLevels checks the same flag again
    // before listing it first.
    if (complete) {
      this.levels.add(Person.UNKNOWN);
    }

    // Under ASK_PHASES a profile is kept when it has no flags, or always when ASK_EXTRA is set;
    // for profiles A with flags and B without, levels gets only B, or both with ASK_EXTRA.
    // complete is then reused for ASK_ZONES.
    phases: {
      if (wantsPhases()) {
        Iterator it = project.getProfiles().getAll().iterator();
        while (it.hasNext()) {
          Person p = (Person)it.next();
          complete = p.hasFlags();
          if (marker != null) {
            break phases;
          }
          if ((!complete) || (wantsExtra())) {
            this.levels.add(p);
          }
        }
      }

      this.selectedEntities = new HashSet();
      complete = wantsZones();
    }
    // Under ASK_ZONES the entities of the monitor for every Kind value are merged; as a set, an
    // entity shared by two monitors is kept once.
    if (complete) {
      Kind[] arr = Kind.values();
      int len = arr.length;
      int j = 0;
      while (j < len) {
        Kind t = arr[j];
        CategoryNode monitor = project.getMonitor(t);
        this.selectedEntities.addAll(monitor.getEntities());
        j++; if (marker != null)
        {
          break;
        }
      }
    }
  }

  public boolean isVerbose() {
    return this.verbose;
  }

  /**
   * Returns the live set, so entries added before the first getFilteredItems call narrow that list
   * by dependency link.
   */
  public Set<Tag> getCategories() {
    if (!wantsSources()) {
      Log.warn(strings[1], (Object)strings[2]);
    }
    return this.categories;
  }

  public List<Group> getSelectedItems() {
    String marker = GraphicsWriter.getEncoding();
    if (!wantsPlanes()) {
      Log.warn(strings[4], (Object)strings[2]);
    }
    // A null or empty wanted set means no restriction: the session's own key-source list is stored
    // and returned on every call.
    if ((this.wanted == null) || (this.wanted.isEmpty())) {
      this.selectedItems = this.source.getKeySources();
    }

    if (this.selectedItems != null) {
      return this.selectedItems;
    }
    // Keeps key-source order and drops groups not in wanted; sources [a, b, c] with wanted {c, a}
    // give [a, c].
    this.selectedItems = new ArrayList();
    Iterator it = this.source.getKeySources().iterator();
    while (it.hasNext()) {
      Group item = (Group)it.next();
      if (marker != null) {
        break;
      }
      if ((this.wanted != null) && (this.wanted.contains(item))) {
        this.selectedItems.add(item);
      }
    }

    return this.selectedItems;
  }

  public List<ResourceKey> getSections()
  {
    return this.source.getItems();
  }

  public List<Item3> getTemplates() {
    return this.source.getDevices().getItems();
  }

  public List<Category3> getLabels() {
    return this.source.getGroups();
  }

  public List<ProjectNode> getFilteredItems() {
    String marker = GraphicsWriter.getEncoding();

    if (!wantsAssets()) {
      Log.warn(strings[5], (Object)strings[2]);
    }
    if (this.items == null) {
      return Collections.emptyList();
    }
    // Once built, the list is returned as is, so later edits to items, wanted or categories have
    // no effect on it.
    if (this.itemCache != null) {
      return this.itemCache;
    }

    this.itemCache = new ArrayList();
    // Walks the registry in order and skips nodes with children of their own, inactive nodes,
    // nodes outside items, nodes whose target is not in wanted, and nodes with no dependency link
    // in categories; an empty set puts no limit on its test.
    Iterator it2 = this.source.getRegistry().getElements().iterator();
    while (it2.hasNext()) {
      ProjectNode item = (ProjectNode)it2.next();
      if ((item.hasOwnChildren()) && (marker == null))
      {
        continue;
      }
      if ((item.isInactive()) && (marker == null))
      {
        continue;
      }
      if ((this.items.size() > 0) && (!this.items.contains(item)) && (marker == null))
      {
        continue;
      }
      if ((this.wanted != null) && (this.wanted.size() > 0) && (!this.wanted.contains(item.getTarget())) && (marker == null))
      {
        continue;
      }
      if ((this.categories != null) && (this.categories.size() > 0) && (!matchesCategories(item, this.categories)) && (marker == null))
      {
        continue;
      }
      this.itemCache.add(item);
      if (marker != null) {
        break;
      }
    }

    return this.itemCache;
  }

  /**
   * True for a null or empty category set; otherwise true at the first dependency link found in
   * it, so links [x, y] with categories {y} match on the second step, and no match gives false.
   */
  private boolean matchesCategories(ProjectNode item, Set<Tag> cats) {
    String marker = GraphicsWriter.getEncoding();
    if ((cats == null) || (cats.isEmpty())) {
      return true;
    }
    Iterator it = item.getDependencyLinks().iterator();
    while (it.hasNext()) {
      Tag ent = (Tag)it.next();
      boolean match = cats.contains(ent);
      if (match) {
        return true;
      }
      if (marker != null) {
        return false;
      }
    }

    return false;
  }

  /**
   * Builds a new list on each call: Person.UNKNOWN first when ASK_PHASE0 is set and it was
   * recorded, then the kept profiles in the session's profile order.
   */
  public List<Person> getLevels() {
    String marker = GraphicsWriter.getEncoding();

    if (!wantsPhases()) {
      Log.warn(strings[0], (Object)strings[3]);
    }
    ArrayList ret = new ArrayList();
    if ((wantsPhase0()) && (this.levels.contains(Person.UNKNOWN))) {
      ret.add(Person.UNKNOWN);
    }
    Iterator it1 = this.source.getProfiles().getAll().iterator();
    while (it1.hasNext()) {
      Person p = (Person)it1.next();
      if (this.levels.contains(p)) {
        ret.add(p);
        if (marker != null)
        {
          break;
        }
      }
      if (marker != null) {
        break;
      }
    }
    return ret;
  }

  /**
   * needsEvl and wantsEvl both test the same ASK_EVL flag.
   */
  boolean wantsSources()
  {
    return this.askFlags.contains(ReportOption.ASK_SOURCES);
  }

  boolean wantsPlanes() {
    return this.askFlags.contains(ReportOption.ASK_PLANES);
  }
  boolean wantsCas() {
    return this.askFlags.contains(ReportOption.ASK_CAS);
  }
  boolean wantsAssets() {
    return this.askFlags.contains(ReportOption.ASK_ASSETS);
  }
  boolean wantsByPlane() {
    return this.askFlags.contains(ReportOption.ASK_BYPLANE);
  }
  boolean wantsZones() {
    return this.askFlags.contains(ReportOption.ASK_ZONES);
  }
  boolean wantsPhase0() {
    return this.askFlags.contains(ReportOption.ASK_PHASE0);
  }
  boolean wantsPhase() {
    return this.askFlags.contains(ReportOption.ASK_PHASE);
  }
  boolean wantsPhaseTarget() {
    return this.askFlags.contains(ReportOption.ASK_PHASE_TARGET);
  }
  boolean wantsPhases() {
    return this.askFlags.contains(ReportOption.ASK_PHASES);
  }
  boolean wantsExtra() {
    return this.askFlags.contains(ReportOption.ASK_EXTRA);
  }
  boolean wantsUpTo() {
    return this.askFlags.contains(ReportOption.ASK_UP_TO);
  }
  boolean wantsExpertise() {
    return this.askFlags.contains(ReportOption.ASK_EXPERTISE);
  }
  boolean wantsEvl() {
    return this.askFlags.contains(ReportOption.ASK_EVL);
  }
  boolean wantsShape() {
    return this.askFlags.contains(ReportOption.ASK_SHAPE);
  }

  boolean wantsSelection() {
    return this.askFlags.contains(ReportOption.ASK_SELECTION);
  }

  boolean wantsApp() {
    return this.askFlags.contains(ReportOption.ASK_APP);
  }

  boolean wantsM() {
    return this.askFlags.contains(ReportOption.ASK_M);
  }

  boolean needsEvl() {
    return this.askFlags.contains(ReportOption.ASK_EVL);
  }

  /**
   * Six slots filled by the static block below; the warning calls above read indexes 0 to 5.
   */
  private static final String[] strings;

  // decodes the string pools: every character is xored with the pool's key and a 7-entry table
  static {
    String[] strs = new String[6];
    int count = 0;
    String cur = "";
    int length = cur.length();
    char state = '\034';
    int limit = 97;
    boolean second = false;
    int i = -1;
    for (; length > 0;) {
      i++;
      char[] ch = cur.substring(i, i + state).toCharArray();
      int i2 = 0;
      do {
        ch[i2] = ((char)(ch[i2] ^ limit ^ "E\006\013s\013vZ".charAt(i2 % 7)));
        i2++;
      } while (i2 < ch.length);
      strs[(count++)] = new String(ch).intern();
      i += state;
      if (i < length) {
        state = cur.charAt(i);
        continue;
      }
      if (second) {
        break;
      }
      second = true;
      cur = "";
      length = cur.length();
      state = '"';
      limit = 101;
      i = -1;
    }
    strings = strs;
  }
}
