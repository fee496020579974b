package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the details of what is selected in a browser window's tree.
 */
class DetailsHandler extends AbstractAction {
  private final BrowserWindow owner;

  DetailsHandler(BrowserWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    BrowserWindow.runPublishDetails(owner);
  }
}
