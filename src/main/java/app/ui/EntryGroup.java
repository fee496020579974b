package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a namespace, an element name, and string values for an entry.
 */
class EntryGroup {
  private final String namespace;
  private final String name;
  private final Map<String, String> values = new HashMap<String, String>();

  public EntryGroup(String namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }

  /**
   * Returns whether the namespace and name equal the supplied values.
   */
  boolean matches(String namespace, String name) {
    return this.namespace.equals(namespace) && this.name.equals(name);
  }

  /**
   * Returns the stored namespace.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Returns the stored element name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the string value for the given key or null when missing.
   */
  public String getValue(String key) {
    return values.get(key);
  }

  /**
   * Gives {@link EntryTable} direct access to the internal map.
   */
  static Map valuesOf(EntryGroup group) {
    return group.values;
  }
}
