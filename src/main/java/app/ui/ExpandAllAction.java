/*
 * Expands the browser's left tree, or both trees of an outline window, all the way down.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Expands every branch of a window's trees.
 */
class ExpandAllAction extends AbstractAction {

  private final BrowserWindow browser;
  private final OutlineWindow outline;

  ExpandAllAction(BrowserWindow owner) {
    this.browser = owner;
    this.outline = null;
  }

  ExpandAllAction(OutlineWindow owner) {
    this.browser = null;
    this.outline = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (browser != null) {
      expandAll(BrowserWindow.getLeftTree(browser));
    } else {
      expandAll(OutlineWindow.getItemTree(outline));
      expandAll(OutlineWindow.getSectionTree(outline));
    }
  }

  static void expandAll(JTree tree) {
    // getRowCount is read again on each pass, so rows that an expansion reveals are reached and
    // expanded too, down to the deepest level.
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }
}
