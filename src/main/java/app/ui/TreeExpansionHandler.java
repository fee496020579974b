/*
 * Rebuilds the details diagram of a BrowserWindow when a tree row expands or collapses, because
 * publishDetails adds a collapsed group as one entry but skips an expanded one.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener {
  final BrowserWindow window;

  private TreeExpansionHandler(BrowserWindow window) {
    this.window = window;
  }

  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    BrowserWindow.runPublishDetails(window);
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
    BrowserWindow.runPublishDetails(window);
  }

  /**
   * Package-visible constructor; the marker is ignored, and BrowserWindow passes null.
   */
  TreeExpansionHandler(BrowserWindow window, AccessMarker2 marker) {
    this(window);
  }
}
