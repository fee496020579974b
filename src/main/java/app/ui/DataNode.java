/*
 * Holds one level of a tree of loosely typed values, either as a key-to-value mapping kept in
 * insertion order or as a plain list, depending on which factory built the node. Setters do
 * nothing on the wrong kind of node. Getters convert stored Boolean, Integer, Double and String
 * values to the requested type and fall back to a default or null when the value is missing or
 * does not match. Path lookups walk nested mapping nodes key by key and step into the first
 * element whenever they meet a list. toText writes the whole tree recursively into one builder.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node inside a data tree.
 * A node holds either a list of values or values mapped by their keys.
 */
public class DataNode {
   /**
    * The two factories each set exactly one of map and items, leaving the other null; which one is
    * set decides which operations have any effect.
    */
   private OrderedMap map;
   private List items;

   /**
    * Private, so nodes are made only through getItems or getMargin, each of which sets a single
    * backing store.
    */
   private DataNode() {
   }

   /**
    * Creates a node of keys mapped to values.
    * @return an empty mapping node
    */
   public static DataNode getItems() {
      DataNode node = new DataNode();
      node.map = new OrderedMap();
      return node;
   }
   
   /**
    * Creates an empty list for the addition of values.
    * @return an empty list node
    */
   public static DataNode getMargin() {
      DataNode n = new DataNode();
      n.items = new ArrayList();
      return n;
   }

   /**
    * Ignored on a list node. An existing key keeps its position and only its value is replaced.
    * The int is boxed to Integer, which the typed getters read back.
    */
   public void setInt(final String key, final int value) {
      if (map == null) {
         return;
      }
      map.put(key, value);
   }

   public void setValue(final String key, final Object value) {
      if (map == null) {
         return;
      }
      map.put(key, value);
   }
   
   /**
    * Adds a value to a list node.
    * @param value the value being added
    */
   public void setData(final Object value) {
      // Ignored on a mapping node; null is appended like any other value.
      if (items == null) {
         return;
      }
      items.add(value);
   }
   
   /**
    * Retrieves the number of stored items.
    * @return the amount of stored items
    */
   public int size() {
      // A mapping node reports its key count and a list node its element count; a node with
      // neither store gives 0.
      if (map != null) {
         return map.size();
      }
      if (items != null) {
         return items.size();
      }
      return 0;
   }
   
   /**
    * Retrieves the keys of a mapping node.
    * @return the collection of current keys
    * @throws NullPointerException on a list node.
    */
   public Collection<String> getBackground() {
      // Returns the map's own key list, so changes made through the returned collection alter this
      // node.
      return map.keySet();
   }

   public Object get(final String key) {
      // Throws NullPointerException on a list node because map is null; a missing key gives null.
      return map.get(key);
   }
   
   public String getString(final String key) {
      // Gives null both for a missing key and for a value that is not a Boolean, Integer, Double
      // or String, such as a nested DataNode.
      return toStringOr(map.get(key), null);
   }
   
   /**
    * Retrieves a string representation of a list value.
    * @param index the wanted value index
    * @return the string representation of the unmapped value at the given index
    */
   public String getStringAt(final int index) {
      // Has no default: a bad index throws IndexOutOfBoundsException, and on a mapping node items
      // is null, so the call throws NullPointerException.
      return toStringOr(items.get(index), null);
   }

   public String getStringOr(final String key, final String defaultValue) {
      return toStringOr(map.get(key), defaultValue);
   }

   private String toStringOr(
      final Object o,
      final String defaultValue
   ) {
      // Only the four scalar types are rendered: Integer 7 gives "7", Double 2.5 gives "2.5" and
      // Boolean true gives "true". Any other type gives the default rather than its own toString
      // text.
      if (o == null) {
         return defaultValue;
      }
      try {
         if (o instanceof Boolean) {
            return String.valueOf(((Boolean) o).booleanValue());
         }
         if (o instanceof Integer) {
            return String.valueOf(((Integer) o).intValue());
         }
         if (o instanceof Double) {
            return String.valueOf(((Double) o).doubleValue());
         }
         if (!(o instanceof String)) {
            return defaultValue;
         }
         return (String) o;
      } catch (final Exception ex) {
         return defaultValue;
      }
   }

   public boolean getBoolean(final String key, final boolean defaultValue) {
      return asBoolean(map.get(key), defaultValue);
   }

   private boolean asBoolean(
      final Object o,
      final boolean defaultValue
   ) {
      // Numbers are not read as truth values, so Integer 1 or Double 1.0 still gives the default.
      // Only Boolean objects and matching strings change the result.
      if (o == null) {
         return defaultValue;
      }
      try {
         if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
         }
         if (o instanceof Integer) {
            return defaultValue;
         }
         if (o instanceof Double) {
            return defaultValue;
         }
         if (!(o instanceof String)) {
            return defaultValue;
         }
         // The text is lowercased first, so the prefix checks in parseBoolean ignore case.
         return parseBoolean(((String) o).toLowerCase(), defaultValue);
      } catch (final Exception ex) {
         return defaultValue;
      }
   }

   private boolean parseBoolean(
      final String key,
      final boolean defaultValue
   ) {
      // The checks run in the order written, and the first prefix that matches decides the result.
      if (key.startsWith("")) {
         return true;
      }
      if (key.startsWith("")) {
         return false;
      }
      if (key.startsWith("")) {
         return true;
      }
      if (key.startsWith("")) {
         return false;
      }
      if (key.startsWith(keys[9])) {
         return true;
      }
      if (key.startsWith(keys[6])) {
         return false;
      }
      if (key.startsWith("")) {
         return true;
      }
      if (key.startsWith("")) {
         return false;
      }
      return defaultValue;
   }

   public int getInt(final String key, final int defaultValue) {
      return asInt(map.get(key), defaultValue);
   }

   private int asInt(
      final Object o,
      final int defaultValue
   ) {
      // Boolean maps to 1 or 0, and Double is truncated toward zero (2.9 gives 2, -2.9 gives -2).
      // A String must be a plain decimal integer: "12" gives 12, but "12.0" makes parseInt throw,
      // so the default is returned.
      if (o == null) {
         return defaultValue;
      }
      try {
         if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? 1 : 0;
         }
         if (o instanceof Integer) {
            return ((Integer) o).intValue();
         }
         if (o instanceof Double) {
            return ((Double) o).intValue();
         }
         if (o instanceof String) {
            return Integer.parseInt((String) o);
         }
         return defaultValue;
      } catch (final Exception ex) {
         return defaultValue;
      }
   }
   
   /**
    * Retrieves a node nested in a mapping node.
    * @param key the identifier key of the node
    * @return the requested node, or <b>null</b> if it can't be found
    */
   public DataNode getNode(final String key) {
      try {
         // A value that is not a DataNode fails the cast and gives null. On a list node map is
         // null, and the resulting exception is also caught and gives null.
         return (DataNode) map.get(key);
      } catch (final Exception ex) {
         return null;
      }
   }

   public String getStringPath(final String... path) {
      // Resolution starts at the first path segment; an empty path fails at path[0] and gives
      // null.
      return resolveString(0, path);
   }

   /**
    * Each call carries its position in path. Segments equal to either of two table entries are
    * skipped without descending. The last segment is read as a string, and any other segment
    * descends into the child stored under it. For example, ("a", "b") descends into "a" and
    * returns that child's getString("b"). Any failure, such as a missing child, a non-node value
    * or an empty list, is caught and gives null.
    */
   private String resolveString(final int index, final String... path) {
      try {
         final String key = path[index];
         if (key.equals(keys[11])) {
            return resolveString(index + 1, path);
         }
         if (key.equals(keys[13])) {
            return resolveString(index + 1, path);
         }
         if (items != null) {
            // The index is not advanced, so the list is passed through without using up a segment,
            // and only its first element is ever searched.
            return ((DataNode) items.get(0)).resolveString(index, path);
         }
         // Checked before descending, so the final segment is read as a value rather than followed
         // as a node.
         if (index == path.length - 1) {
            return getString(key);
         }
         return ((DataNode) map.get(key)).resolveString(index + 1, path);
      } catch (final Exception ex) {
         return null;
      }
   }

   public DataNode getNodePath(final String... path) {
      return resolveNode(0, path);
   }

   /**
    * Walks the path like resolveString but returns a node at the end. Its skip check shares one
    * table entry with resolveString and uses keys[3] in place of keys[11].
    */
   private DataNode resolveNode(final int index, final String... path) {
      try {
         final String key = path[index];
         if (key.equals(keys[3])) {
            return resolveNode(index + 1, path);
         }
         if (key.equals(keys[13])) {
            return resolveNode(index + 1, path);
         }
         if (items != null) {
            return ((DataNode) items.get(0)).resolveNode(index, path);
         }
         if (index == path.length - 1) {
            return getNode(key);
         }
         return ((DataNode) map.get(key)).resolveNode(index + 1, path);
      } catch (final Exception ex) {
         return null;
      }
   }

   @Override
   public String toString() {
      // Delegates to the backing store; a node with neither store returns a fixed table entry.
      if (map != null) {
         return map.toString();
      }
      if (items != null) {
         return items.toString();
      }
      return keys[7];
   }

   public String toText() {
      final StringBuilder builder = new StringBuilder();
      appendTo(builder);
      return builder.toString();
   }

   /**
    * Recursion shares one builder across the whole tree. The counter i makes the step inside each
    * loop run before every entry except the first. Mapping entries write the key and then a table
    * entry before the value. Scalars come from scalarText, child nodes recurse, and any other
    * object is quoted through its toString text.
    */
   private void appendTo(final StringBuilder builder) {
      int i = 0;
      if (map != null) {
         builder.append("");
         // Keys come from the map's own ordered list, so the output follows insertion order.
         final Iterator iterator = OrderedMap.keysOf(map).iterator();
         while (iterator.hasNext()) {
            final String key = (String) iterator.next();
            if (i++ > 0) {
               builder.append("");
            }
            builder.append("").append(key).append(keys[12]);
            final Object value = map.get(key);
            // Scalars are tried first, then nested nodes; only other objects reach the quoting
            // branch.
            final String scalarText = scalarText(value);
            if (scalarText != null) {
               builder.append(scalarText);
            } else if (value instanceof DataNode) {
               ((DataNode) value).appendTo(builder);
            } else {
               appendQuoted(builder, value.toString());
            }
         }
         builder.append("");
      } else if (items != null) {
         builder.append("");
         for (final Object value : items) {
            if (i++ > 0) {
               builder.append("");
            }
            final String scalarText = scalarText(value);
            if (scalarText != null) {
               builder.append(scalarText);
            } else if (value instanceof DataNode) {
               ((DataNode) value).appendTo(builder);
            } else {
               appendQuoted(builder, value.toString());
            }
         }
         builder.append("");
      }
   }

   /**
    * Returning null tells callers the value is not one of the handled kinds (null, Boolean,
    * Integer, Double) and needs other treatment. Integer 42 gives "42" and Double 0.5 gives "0.5".
    */
   static String scalarText(final Object value) {
      if (value == null) {
         return keys[1];
      }
      if (value instanceof Boolean) {
         return ((Boolean) value).booleanValue() ? keys[5] : keys[2];
      }
      if (value instanceof Integer) {
         return String.valueOf(((Integer) value).intValue());
      }
      if (value instanceof Double) {
         return String.valueOf(((Double) value).doubleValue());
      }
      return null;
   }

   static void appendQuoted(
      final StringBuilder builder,
      final String value
   ) {
      // A null string is written as a table entry without surrounding quotes.
      if (value == null) {
         builder.append(keys[8]);
         return;
      }
      builder.append('"');
      for (final char c : value.toCharArray()) {
         switch (c) {
            case '"':
            case '\\':
               builder.append('\\').append(c);
               break;
            default:
               // control characters are written as hex escapes
               if (c < 32) {
                  // Because c is below 32, toHexString gives one or two digits: tab (9) gives "9"
                  // and 31 gives "1f". The table prefix is put in front before the last four
                  // characters are kept.
                  final String hex = new StringBuilder().append(keys[10]).append(Integer.toHexString(c))
                     .toString();
                  builder.append(keys[15]).append(hex.substring(hex.length() - 4));
               } else {
                  builder.append(c);
               }
         }
      }
      builder.append('"');
   }

   /**
    * Retrieves a value list nested in a mapping node.
    * @param key the mapping key of the list
    * @return a list of found string values
    */
   public List<String> getStringList(final String key) {
      // Reads the list node under key and renders each element with toStringOr, using a table
      // entry for elements that are null or not scalar. A missing key, a non-node value or a
      // mapping child (whose items is null) is caught and gives an immutable empty list.
      try {
         final DataNode node = (DataNode) map.get(key);
         final List<String> strings = new ArrayList<String>();
         for (final Object o : node.items) {
            strings.add(toStringOr(o, keys[8]));
         }
         return strings;
      } catch (final Exception ex) {
         return Collections.emptyList();
      }
   }

   /**
    * Retrieves a value set nested in a mapping node.
    * @param key the mapping key of the list
    * @return a collection of found string values
    */
   public Set<String> getStringSet(final String key) {
      // Works like getStringList, but duplicates collapse and order is lost in the HashSet;
      // failures give an immutable empty set.
      try {
         final DataNode node = (DataNode) map.get(key);
         final Set<String> strings = new HashSet<String>();
         for (final Object o : node.items) {
            strings.add(toStringOr(o, keys[8]));
         }
         return strings;
      } catch (final Exception ex) {
         return Collections.emptySet();
      }
   }

   /**
    * Retrieves the nodes of a list nested in a mapping node.
    * @param key the mapping key of the list
    * @return a list of requested nodes
    */
   public List<DataNode> getNodeList(final String key) {
      // Keeps only DataNode elements and drops scalars, so the result can be shorter than the
      // stored list.
      try {
         final DataNode node = (DataNode) map.get(key);
         final List<DataNode> nodes = new ArrayList<DataNode>();
         for (final Object o : node.items) {
            if (o instanceof DataNode) {
               nodes.add((DataNode) o);
            }
         }
         return nodes;
      } catch (final Exception ex) {
         return Collections.emptyList();
      }
   }

   /**
    * Returns the live store itself, or null on a list node.
    */
   public OrderedMap getMap() {
      return map;
   }

   /**
    * Returns the live element list, or null on a mapping node.
    */
   @SuppressWarnings("rawtypes")
   public List getAlignment() {
      return items;
   }

   @SuppressWarnings("rawtypes")
   public List getItems(final String key) {
      try {
         return ((DataNode) map.get(key)).items;
      } catch (final Exception ex) {
         return null;
      }
   }

   /**
    * Appends a small mapping node holding origin and destination to a list stored under key plus a
    * table suffix, creating that list if needed. Nothing happens on a list node or when both
    * values are null. A null origin is left out, while a null destination is still stored as a
    * null value.
    */
   public void putPair(
      final String key,
      final String origin,
      final String destination
   ) {
      if (map == null) {
         return;
      }
      if ((origin == null) && (destination == null)) {
         return;
      }
      final DataNode pairs = getOrCreateNode(key + keys[0]);
      final DataNode pair = getItems();
      // The pair is appended before it is filled; the list holds the same reference, so the
      // setValue calls that follow are still visible through it.
      pairs.setData(pair);
      if (origin != null) {
         pair.setValue(keys[4], origin);
      }
      pair.setValue(keys[14], destination);
   }

   /**
    * Reuses a list node already stored under key. A missing entry, a value that is not a node, or
    * a mapping node fails the check and is replaced by a new empty list node, discarding the old
    * value.
    */
   private DataNode getOrCreateNode(final String key) {
      try {
         final DataNode node = (DataNode) map.get(key);
         if (node.items != null) {
            return node;
         }
      } catch (final Exception ex) {
         // missing or not a list node: replaced below
      }
      final DataNode node = getMargin();
      map.put(key, node);
      return node;
   }

   // String table decoded from the pools below.
   private static final String[] keys;

   static {
      // Each chunk of a pool is XORed character by character with seed ^ masks[q % 7], and the
      // character right after a chunk gives the length of the next chunk. When the first pool runs
      // out, the loop switches once to a second pool with its own block size and seed, and stops
      // when that one runs out too.
      final int[] masks = { 1, 47, 44, 90, 32, 48, 11 };
      final String[] strings = new String[16];
      int index = 0;
      String pool = "";
      int length = pool.length();
      int block = 6;
      int offset = -1;
      int seed = 119;
      boolean secondPool = false;
      offset++;
      String value = length > 0 ? pool.substring(offset, offset + block) : pool;
      while (length > 0) {
         final char[] chars = value.toCharArray();
         int q = 0;
         do {
            chars[q] = (char) (chars[q] ^ (seed ^ masks[q % masks.length]));
            q++;
         } while (q < chars.length);
         // Interned, so equal entries share one instance.
         strings[index++] = new String(chars).intern();
         offset += block;
         if (offset < length) {
            block = pool.charAt(offset);
         } else if (secondPool) {
            break;
         } else {
            pool = "";
            length = pool.length();
            block = 7;
            offset = -1;
            seed = 115;
            secondPool = true;
         }
         offset++;
         value = pool.substring(offset, offset + block);
      }
      keys = strings;
   }
}
