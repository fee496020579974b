/*
 * Keeps the levels in static state: a fixed array with one slot per label index, a list of
 * top-level options, and maps from key and from short name. init or reload fills the slots from a
 * configuration node, then parses further options into the list and registers each under its key.
 * The lookups, link and wrapLevel later read or extend that state. The static initializer must run
 * first, because it builds the string table the loaders use for element and attribute names and
 * creates the empty collections.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelRegistry {

  public static final String defaultName;
  private static final Option[] levels;
  private static final List<Option> levelList;
  private static final Map<String, Option> levelsByName;
  private static final List<Option> sortedLevels;
  private static final Map<String, Option> levelsByKey;
  private static NameResolver nameResolver;

  /**
   * Falls back to the index as text when the slot is out of range or still empty.
   */
  public static String nameOf(int index) {
    try {
      return levels[index].getSummary();
    } catch (Exception e) {
      return String.valueOf(index);
    }
  }


  /**
   * Every slot first gets a default option keyed by its index, so each index has an entry even
   * when no element names it. Each matching element then overwrites its slot, so a later element
   * with the same level wins.
   */
  private static void loadLevels(Node levelsNode) {
    for (int i = 0; i < levels.length; i++) {
      String key = String.valueOf(i);
      String summary = Messages2.format(strings[10], Messages2.applyCase(strings[5], TextCase.Sentence), i);
      register(i, new Option(key, summary, null, i));
    }
    List<Node> standardLevels = levelsNode.getElementsByNames(strings[6]);
    for (Node elem : standardLevels) {
      int level = elem.getIntAttr(LevelRegistry.strings[9], 0);
      // Clamps into 0 to count minus one, so an attribute of 99 with 5 labels lands in slot 4.
      if (level < 0) {
        level = 0;
      }
      if (level >= Labels.count()) {
        level = Labels.count() - 1;
      }

      String[] parts = splitLabel(elem.getValue());
      String qName = parts[0];
      // A label without a bracketed name is keyed by its slot index.
      if (NameMerger.isBlank(qName)) {
        qName = String.valueOf(level);
      }
      String desc = parts[1];
      register(level, new Option(qName, desc, null, level));
      levelsByName.put(qName, levels[level]);
    }
  }

  private static void register(int idx, Option cat) {
    levels[idx] = cat;
    if (cat.toString().equalsIgnoreCase("")) {
      Log.log(strings[3], cat);
    }
    registerKey(String.valueOf(idx), cat);
  }

  /**
   * Splits "[low] Low risk" into {"low", "Low risk"}; without a leading bracket the name is empty.
   * With no closing bracket, substring throws, and the catch keeps the whole label with an empty
   * name.
   */
  private static String[] splitLabel(String raw) {
    String label = raw.trim(), name = "";
    if (label.charAt(0) == '[') {
      try {
        int close = label.indexOf(']');
        name = label.substring(1, close).trim();
        label = label.substring(close + 1).trim();
      } catch (Exception e) {
        // no closing bracket: the label stays unsplit
      }
    }
    return new String[]{ name, label};
  }

  /**
   * The resolver is stored even when root is null, so wrapLevel can still use it.
   */
  public static void init(Node root, NameResolver resolver) {
    nameResolver = resolver;
    if (root == null) return;
    Node levelsNode = root.findElement(strings[4]);
    if (levelsNode == null) levelsNode = root.findElement(strings[2]);
    if (levelsNode == null) return;

    loadLevels(levelsNode);
    List<Node> parsed = levelsNode.getElementsByNames(strings[12], strings[0]);
    for (Node elem : parsed) {
      Option cat = new Option(null, elem, resolver);
      levelList.add(cat);
      registerKey(cat.getQualifiedName(), cat);
    }
  }

  /**
   * Tries the branch directly under root, then one level deeper; a failure on the nested path is
   * caught and leaves the current state untouched.
   */
  public static void reload(Node root) {
    Node branch = null;
    try {
      branch = root.findElement(strings[2]);
      if (branch == null) branch = root.findElement(strings[1]).findElement(strings[2]);
    } catch (Exception e) {
      // a missing branch is handled as absent below
    }
    if (branch == null) return;

    // Earlier top-level options and keys are dropped before loadLevels re-registers every slot.
    levelList.clear();
    levelsByKey.clear();

    loadLevels(branch);
    List<Node> parsed = branch.getElementsByName(strings[8]);
    for (Node o : parsed) {
      Option cat = Option.load(null, o);
      if (cat != null) {
        levelList.add(cat);
        registerKey(cat.getQualifiedName(), cat);
      }
    }
  }

  /**
   * Records the key both in the lookup map and as an alias on the option, so one option can carry
   * its index and its qualified name.
   */
  static void registerKey(String key, Option cat) {
    levelsByKey.put(key, cat);
    cat.addAlias(key);
  }

  /**
   * Returns the live list, not a copy.
   */
  public static List<Option> getLevelList() {
    return levelList;
  }

  /**
   * Built once by flattening the top-level options, then reused until link clears it.
   */
  public static List<Option> getSortedLevels() {

    if (sortedLevels.isEmpty()) {
      for (Option category : levelList) {
        category.collectInto(sortedLevels);
      }
    }
    return sortedLevels;
  }

  public static Option findLevel(String qualifiedName) {

    if (qualifiedName == null) {
      return null;
    }
    qualifiedName = qualifiedName.trim();
    if (qualifiedName.isEmpty()) {
      return null;
    }

    Option result = levelsByKey.get(qualifiedName);

    // With no exact key match, falls back to a case-insensitive scan of the fixed slots only.
    if (result == null) {
      for (Option level : levels) {
        String candidateName = level.getQualifiedName();
        if (candidateName.equalsIgnoreCase(qualifiedName)) {
          result = level;
          break;
        }
      }
    }

    return result;
  }

  public static Option levelAt(int index) {
    try {
      return levels[index];
    } catch (Exception e) {
      return null;
    }
  }

  public static Option levelByName(String name) {
    return levelsByName.get(name);
  }

  /**
   * Drops trailing segments, so "a.b.c" tries "a.b.c", then "a.b", then "a". A name with no dot or
   * a leading dot gets one try.
   */
  public static Option findByPrefix(String name) {
    while (name != null && !name.isEmpty()) {
      Option found = levelsByKey.get(name);
      if (found != null) return found;
      int dot = name.lastIndexOf('.');
      if (dot <= 0) break;
      name = name.substring(0, dot);
    }
    return null;
  }

  public static void link(Option parent, Option node) {
    registerKey(node.getQualifiedName(), node);
    if (parent == null) levelList.add(node);
    else parent.addChild(node);
    // Clearing the cache makes the next getSortedLevels rebuild it with the new node.
    sortedLevels.clear();
  }

  /**
   * Returns -1 for an empty set.
   */
  public static int maxIndexIn(Collection<Option> set) {
    int max = -1;
    for (Option cat : set) max = Math.max(max, cat.getLevel());
    for (Option base : levels) if (set.contains(base)) max = Math.max(max, base.getLevel());
    return max;
  }

  public static boolean contains(Option cat) {
    for (Option base : levels) if (base.equals(cat)) return true;
    return false;
  }

  /**
   * The wrapper goes straight into the key map without registerKey, so it gets no alias. Its base
   * is null when level has no slot.
   */
  static StubClassNode wrapLevel(String key, int level) {
    String name = null;
    if (nameResolver != null) name = nameResolver.resolve(key, null);
    if (name == null) name = Messages2.format(strings[11], key);

    Option base = levelAt(level);
    StubClassNode cat = new StubClassNode(key, name, base, level);
    levelsByKey.put(key, cat);

    return cat;
  }

  private static final String[] strings;

  static {
    // decodes the XOR-masked string table; after each chunk comes the length of the next one
    String[] DECRYPTED_ARRAY = new String[13];
    int GENERATED_INDEX = 0;
    String ENCRYPTED_STRING = "";
    int stringLength = ENCRYPTED_STRING.length();
    int i = -1;
    char ENCRYPTED_CHAR = 5;
    int key = 81;
    boolean secondBlob = false;
    while (stringLength > 0) {
      i += 1;
      String EXTRACTED_STRING = ENCRYPTED_STRING.substring(i, i + ENCRYPTED_CHAR);
      char[] DECRYPTED_CHAR_ARRAY = EXTRACTED_STRING.toCharArray();
      int d = 0;
      do {
        DECRYPTED_CHAR_ARRAY[d] = (char) (DECRYPTED_CHAR_ARRAY[d] ^ (key ^ switch (d % 7) {
          case 0 -> 81;
          case 1 -> 103;
          case 2 -> 127;
          case 3 -> 81;
          case 4 -> 49;
          case 5 -> 45;
          default -> 34;
        }));
        d++;
      } while (d < DECRYPTED_CHAR_ARRAY.length);
      DECRYPTED_ARRAY[GENERATED_INDEX++] = new String(DECRYPTED_CHAR_ARRAY).intern();
      i += ENCRYPTED_CHAR;
      if (i < stringLength) {
        ENCRYPTED_CHAR = ENCRYPTED_STRING.charAt(i);
        continue;
      }
      if (secondBlob) {
        break;
      }
      ENCRYPTED_STRING = "";
      stringLength = ENCRYPTED_STRING.length();
      ENCRYPTED_CHAR = 23;
      i = -1;
      key = 5;
      secondBlob = true;
    }
    strings = DECRYPTED_ARRAY;
    // This can only run after strings is assigned above.
    defaultName = Messages2.applyCase(strings[7], TextCase.Upper);

    levelList = new ArrayList<>();
    levelsByName = new HashMap<>();
    levelsByKey = new HashMap<>();
    // Sized from Labels.count(), the same bound loadLevels clamps to.
    levels = new Option[Labels.count()];
    sortedLevels = new ArrayList<>();
  }
}
