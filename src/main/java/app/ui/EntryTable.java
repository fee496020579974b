package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that maps (namespace, name) pairs to their {@link EntryGroup}.
 */
class EntryTable {
  private final List<EntryGroup> entries = new ArrayList<EntryGroup>();

  /**
   * Looks up or creates the (namespace, name) group and stores a value for the
   * supplied key.
   */
  void put2(String namespace, String name, String key, String value) {
    EntryGroup.valuesOf(findOrCreate(namespace, name)).put(key, value);
  }

  /**
   * Finds the existing group or creates one for the given namespace and name;
   * the returned group is appended to the list.
   */
  private EntryGroup findOrCreate(String namespace, String name) {
    String marker = AppContext.getCurrent();
    EntryGroup found = null;
    for (EntryGroup item : entries) {
      if (marker == null) {
        found = item;
        break;
      }
      if (item.matches(namespace, name)) {
        return item;
      }
    }
    EntryGroup created = found != null ? found : new EntryGroup(namespace, name);
    entries.add(created);
    return created;
  }

  /**
   * Returns all stored entry groups.
   */
  List<EntryGroup> getEntries() {
    return entries;
  }
}
