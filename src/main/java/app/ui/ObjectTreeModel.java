/*
 * A Swing TreeModel whose tree starts at a RootNode built from a Session, with each node's
 * children taken from TreeNode4.getChildren. A NodeFilter is kept for package code to read through
 * getSettings. refresh stamps a new Clock time, readable through getLastUpdate, and then tells
 * listeners that the whole structure changed. The package-visible maps keyed by domain objects are
 * created empty and are not written here. getPath lazily caches TreePaths keyed by node user
 * object.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectTreeModel implements TreeModel {
  /**
   * Filled lazily by cachePath on the first getPath call while the map is empty; keys are node
   * user objects.
   */
  final Map<Object, TreePath> pathsByObject = new HashMap<>();
  private final TreeNode4 rootNode;
  /**
   * Not final because the constructor may replace a null argument.
   */
  private NodeFilter settings;
  private long lastUpdate;
  final Map<Collapsible, TypeNode> viewsByFolderKey;
  final Map<Collapsible, List<TreeNode4>> childrenByFolderKey;
  final Map<ProjectNode, MethodNode> itemsByItemKey;
  final Map<ProjectNode, List<TreeNode4>> childNodesByItemKey;
  final Map<ProjectNode, List<ReferenceNode>> leafNodesByItemKey;
  final Map<Connector, ReferenceNode> itemsByTargetKey;
  final Map<Adjustment, SimpleNode> viewsByViewKey;
  private List<TreeModelListener> listeners;
  private static final String[] messages;

  public ObjectTreeModel(Session context, NodeFilter settings) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    viewsByFolderKey = new HashMap<>();
    childrenByFolderKey = new HashMap<>();
    itemsByItemKey = new HashMap<>();
    Messages2[] nodeCache1 = nodeCache;
    childNodesByItemKey = new HashMap<>();
    leafNodesByItemKey = new HashMap<>();
    itemsByTargetKey = new HashMap<>();
    viewsByViewKey = new HashMap<>();
    listeners = new ArrayList<>();
    // A null settings argument gets a fresh NodeFilter, which is set back to null when the node
    // cache array is null, so getSettings can return null in that case.
    if (settings != null) {
      this.settings = settings;
    } else {
      this.settings = new NodeFilter();
      if (nodeCache1 == null) {
        this.settings = settings;
      }
    }

    // Built after every map and the listener list exist, because the root receives this model
    // while it is being constructed.
    rootNode = new RootNode(this, context);
    lastUpdate = Clock.now();
  }

  /**
   * The timestamp is updated before firing, so listeners that react to the event see the new value
   * from getLastUpdate.
   */
  public void refresh() {
    lastUpdate = Clock.now();
    fireStructureChanged(rootNode);
  }

  protected long getLastUpdate() {
    return lastUpdate;
  }

  @Override
  public Object getChild(Object parent, int index) {
    // Casts without checking: a parent that is not a TreeNode4 throws ClassCastException, and an
    // index outside the child list throws IndexOutOfBoundsException.
    return ((TreeNode4) parent).getChildren().get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return ((TreeNode4) parent).getChildren().size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Returns -1, the TreeModel value for a child not found, for every pair of arguments.
    return -1;
  }

  @Override
  public Object getRoot() {
    return rootNode;
  }

  @Override
  public boolean isLeaf(Object node) {
    // A node with an empty children list is a leaf, so each leaf check builds or fetches the full
    // child list.
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Edits coming from the view are only logged; the tree is left unchanged.
    MessageLog.log(LogLevel.INFO, messages[1]);
  }

  /**
   * Returns null for objects not in the cache. The cache is seeded only while it is empty, and
   * cachePath records just the node it is given, so it ends up mapping at most the root's user
   * object.
   */
  public TreePath getPath(Object object) {
    if (pathsByObject.isEmpty()) {
      cachePath(rootNode);
    }

    return pathsByObject.get(object);
  }

  /**
   * Stores a TreePath built from getPathObjects under the node's user object and skips a null or
   * empty path array. After storing, it returns only when the node cache array is non-null.
   * Otherwise, and for any argument that is not a TreeNode4, it logs a warning naming the class.
   */
  private void cachePath(Object object) {
    Messages2[] cache = TreeNode4.getNodeCache();
    if (object instanceof TreeNode4) {
      TreeNode4 node = (TreeNode4) object;
      Object key = node.getUserObject();
      Object[] path = node.getPathObjects();
      if (path == null || path.length == 0) {
        return;
      }
      pathsByObject.put(key, new TreePath(path));
      if (cache != null) {
        return;
      }
    }

    Log.warnFormat(messages[0], object.getClass());
  }

  @Override
  public void addTreeModelListener(TreeModelListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(listener);
  }

  private void fireStructureChanged(Object node) {
    Messages2[] cache = TreeNode4.getNodeCache();
    // A single event rooted at the given node is shared by all listeners.
    TreeModelEvent event = new TreeModelEvent(this, new Object[]{node});
    Iterator iterator = listeners.iterator();
    Messages2[] cache1 = cache;

    // Listeners are called in registration order; the loop stops after the first one when the node
    // cache array is null.
    while (iterator.hasNext()) {
      ((TreeModelListener) iterator.next()).treeStructureChanged(event);
      if (cache1 == null) {
        break;
      }
    }

  }

  /**
   * Package-visible accessor for the filter, which may be null as set up in the constructor.
   */
  NodeFilter getSettings() {
    return settings;
  }

  // Decodes the message table.
  static {
    // Fills the messages array that the logging calls index at 0 and 1. The first chunk has a
    // fixed length, and each later chunk is preceded by one character holding its length. Each
    // character is XORed with a key chosen by its position modulo 7.
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = 24;
    int offset = -1;

    if (encodedLength == 0) messages = decoded; else
    while (true) {
      ++offset;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;

      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 84;
            break;
          case 1:
            key = 8;
            break;
          case 2:
            key = 110;
            break;
          case 3:
            key = 80;
            break;
          case 4:
            key = 78;
            break;
          case 5:
            key = 110;
            break;
          default:
            key = 72;
        }

        chars[pos] = (char) (chars[pos] ^ (53 ^ key));
        ++pos;
      } while (pos < chars.length);

      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= encodedLength) {
        messages = decoded;
        break;
      }

      chunkLength = encoded.charAt(offset);
    }
  }
}
