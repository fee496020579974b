package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Expands every branch of a window's main tree.
 */
class ExpandAllAction extends AbstractAction {

  private final JTree[] trees;
  private final BrowserWindow browser;

  ExpandAllAction(BrowserWindow owner) {
    this.browser = owner;
    this.trees = null;
  }

  ExpandAllAction(OutlineWindow owner) {
    this.browser = null;
    this.trees = new JTree[] { OutlineWindow.getItemTree(owner), OutlineWindow.getSectionTree(owner) };
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (browser != null) {
      expandAll(BrowserWindow.getLeftTree(browser));
      return;
    }
    for (JTree tree : trees) {
      if (tree != null) expandAll(tree);
    }
  }

  static void expandAll(JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }
}
