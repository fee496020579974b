package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Expands every branch of a browser window's right-hand tree.
 */
class ExpandRightAction extends AbstractAction {

  private final BrowserWindow owner;

  ExpandRightAction(BrowserWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ExpandAllAction.expandAll(BrowserWindow.getRightTree(owner));
  }
}
