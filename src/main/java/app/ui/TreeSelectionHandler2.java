/*
 * Responds to selection changes in the left tree. It lets the three selection-driven dialogs
 * reload from the left tree's current selection, or reset when nothing or the root is selected. It
 * then passes the newly selected node's user object to the details listener.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionHandler2 implements TreeSelectionListener {
  final BrowserWindow window;

  private TreeSelectionHandler2(BrowserWindow window) {
    this.window = window;
  }

  @Override
  public void valueChanged(TreeSelectionEvent event) {
    BrowserWindow.runLeftAction(window);
    BrowserWindow.runRightAction(window);
    BrowserWindow.runRemoveAction(window);
    if (BrowserWindow.getDetailsListener(window) != null) {
      TreePath path = event.getPath();
      if (path == null)
        return; 
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      Object selected = node.getUserObject();
      // This gets the raw user object, while publishDetails gives the same listener a DiagramModel
      // built from visible rows.
      BrowserWindow.getDetailsListener(window).setData(selected);
    } 
  }

  TreeSelectionHandler2(BrowserWindow window, AccessMarker2 marker) {
    this(window);
  }
}
