/*
 * Copies Swing tree edits into the domain model. Inserted or removed DefaultMutableTreeNodes are
 * unwrapped to their user objects, and the object's type decides which call on ElementRegistry,
 * Collapsible or ProjectNode applies. Insertions dispatch on the parent's user object, and one
 * loop per parent type hands each child and its event index to a small insert helper. Removals
 * dispatch on each removed child's own type. Node changes and structure changes are ignored, and
 * entries from the static message table label the warnings logged for unexpected types.
 */
package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeChangeListener implements TreeModelListener {
  /**
   * Registry that receives inserts and removals of top-level groups.
   */
  private final ElementRegistry model;
  private static final String[] messages;

  public TreeChangeListener(ElementRegistry model) {
    this.model = model;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent event) {
  }

  @Override
  public void treeNodesInserted(TreeModelEvent event) {
    // Children and indices are parallel arrays from the event: children[i] was inserted at
    // indices[i].
    int[] indices = event.getChildIndices();
    Object[] children = event.getChildren();
    Messages2[] cache = TreeNode4.getNodeCache();
    Object[] parentPath = event.getPath();
    Messages2[] cache1 = cache;
    // The last path element is the parent of the inserted children; it must be a
    // DefaultMutableTreeNode, or the cast throws.
    Object parent = ((DefaultMutableTreeNode) parentPath[parentPath.length - 1]).getUserObject();
    // Each matching branch returns only when the node cache array is non-null; when it is null,
    // control falls through to the later type checks and ends at the warning.
    if (parent instanceof ElementRegistry) {
      this.insertRoots(children, indices);
      if (cache1 != null) {
        return;
      }
    }

    if (parent instanceof Collapsible) {
      this.insertGroupChildren((Collapsible) parent, children, indices);
      if (cache1 != null) {
        return;
      }
    }

    if (parent instanceof ProjectNode) {
      this.insertItemChildren((ProjectNode) parent, children, indices);
      if (cache1 != null) {
        return;
      }
    }

    // Reached when the parent is none of the three types, or after a handled branch when the node
    // cache array is null.
    Log.warnFormat(messages[4], (Object) parent.getClass().getName());
  }

  /**
   * Only Collapsible user objects become registry groups, each at its event index; any other
   * object is logged and skipped.
   */
  private void insertRoots(Object[] children, int[] indices) {
    Messages2[] cache = TreeNode4.getNodeCache();
    int i = 0;
    Messages2[] cache1 = cache;

    while (i < children.length) {
      Object object = ((DefaultMutableTreeNode) children[i]).getUserObject();
      if (object instanceof Collapsible) {
        this.insertGroupAt((Collapsible) object, indices[i]);
        // With a null node cache array, the warning follows even a successful insert, and the loop
        // ends after the first child.
        if (cache1 == null) {
          Log.warnFormat(messages[5], (Object) object.getClass().getName());
        }
      } else {
        Log.warnFormat(messages[5], (Object) object.getClass().getName());
      }

      ++i;
      if (cache1 == null) {
        break;
      }
    }

  }

  /**
   * Inserts ProjectNode children into the group at their event indices; other user objects are
   * logged and skipped.
   */
  private void insertGroupChildren(Collapsible group, Object[] children, int[] indices) {
    Messages2[] cache = TreeNode4.getNodeCache();
    int i = 0;
    Messages2[] cache1 = cache;

    while (i < children.length) {
      Object object = ((DefaultMutableTreeNode) children[i]).getUserObject();
      if (object instanceof ProjectNode) {
        this.insertItemIntoGroup(group, (ProjectNode) object, indices[i]);
        if (cache1 == null) {
          Log.warnFormat(messages[2], (Object) object.getClass().getName());
        }
      } else {
        Log.warnFormat(messages[2], (Object) object.getClass().getName());
      }

      ++i;
      if (cache1 == null) {
        break;
      }
    }

  }

  /**
   * Same per-child pattern as insertGroupChildren, but here ProjectNode children become sub-items
   * of parentItem through insertChild.
   */
  private void insertItemChildren(ProjectNode parentItem, Object[] children, int[] indices) {
    Messages2[] cache = TreeNode4.getNodeCache();
    int i = 0;
    Messages2[] cache1 = cache;

    while (i < children.length) {
      Object object = ((DefaultMutableTreeNode) children[i]).getUserObject();
      if (object instanceof ProjectNode) {
        this.insertSubItem(parentItem, (ProjectNode) object, indices[i]);
        if (cache1 == null) {
          Log.warnFormat(messages[1], (Object) object.getClass().getName());
        }
      } else {
        Log.warnFormat(messages[1], (Object) object.getClass().getName());
      }

      ++i;
      if (cache1 == null) {
        break;
      }
    }

  }

  private void insertGroupAt(Collapsible group, int index) {
    this.model.insertGroup(index, group);
  }

  /**
   * These helpers pass the event index through unchanged, so it must be a valid position in the
   * target's own child list.
   */
  private void insertItemIntoGroup(Collapsible group, ProjectNode item, int index) {
    group.insertItem(index, item);
  }

  private void insertSubItem(ProjectNode parentItem, ProjectNode subItem, int index) {
    parentItem.insertChild(index, subItem);
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent event) {
    Messages2[] cache = TreeNode4.getNodeCache();
    // Removal ignores the parent path and the child indices; each removed node is handled by the
    // type of its own user object.
    Object[] children = event.getChildren();
    Messages2[] cache1 = cache;
    Object[] nodes = children;
    int count = nodes.length;
    int i = 0;

    while (i < count) {
      Object object = ((DefaultMutableTreeNode) nodes[i]).getUserObject();
      handled:
      {
        // A removed ElementRegistry is only logged; nothing is changed.
        if (object instanceof ElementRegistry) {
          this.logRootRemoval(this.model);
          if (cache1 != null) {
            break handled;
          }
        }

        // Groups are removed from the registry. break handled skips the remaining checks only when
        // the node cache array is non-null.
        if (object instanceof Collapsible) {
          this.dropGroup((Collapsible) object);
          if (cache1 != null) {
            break handled;
          }
        }

        // A ProjectNode is detached through its own detach call rather than removed from a parent
        // here.
        if (object instanceof ProjectNode) {
          this.detachItem((ProjectNode) object);
          if (cache1 == null) {
            Log.warnFormat(messages[3], (Object) object.getClass().getName());
          }
        } else {
          Log.warnFormat(messages[3], (Object) object.getClass().getName());
        }
      }

      ++i;
      if (cache1 == null) {
        break;
      }
    }

  }

  /**
   * The parameter is not read; the method only logs a fixed warning.
   */
  private void logRootRemoval(ElementRegistry customObjects) {
    Log.warn(messages[0]);
  }

  private void dropGroup(Collapsible group) {
    this.model.removeGroup(group);
  }

  private void detachItem(ProjectNode item) {
    item.detach();
  }

  @Override
  public void treeStructureChanged(TreeModelEvent event) {
  }

  // Decodes the message table, stored in two parts with different keys.
  static {
    // Fills the six messages in two passes. After the first string runs out, the encoded string,
    // the starting chunk length and the key base are reset for the second string. messages is
    // assigned only when the second pass ends.
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '"';
    int offset = -1;
    int keyBase = 18;
    boolean secondPart = false;

    if (encodedLength == 0) messages = decoded; else
    while (true) {
      ++offset;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;

      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 54;
            break;
          case 1:
            key = 47;
            break;
          case 2:
            key = 4;
            break;
          case 3:
            key = 14;
            break;
          case 4:
            key = 116;
            break;
          case 5:
            key = 122;
            break;
          default:
            key = 29;
        }

        chars[pos] = (char) (chars[pos] ^ (keyBase ^ key));
        ++pos;
      } while (pos < chars.length);

      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
      } else if (secondPart) {
        messages = decoded;
        break;
      } else {
        encoded = "";
        encodedLength = "".length();
        chunkLength = '(';
        offset = -1;
        keyBase = 78;
        secondPart = true;
      }
    }
  }
}
