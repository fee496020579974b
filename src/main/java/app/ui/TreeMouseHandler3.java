/*
 * Selects the tree row under a mouse press and, on a left double click, runs the action given
 * through setAction with the tree as the event's source. Presses outside any row do nothing, and
 * until setAction is called only the selection happens.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Selects the row clicked in a browser window's tree; a double click runs the tree's action on it.
 */
class TreeMouseHandler3 extends MouseAdapter {
  private final JTree tree;
  private Action action;

  TreeMouseHandler3(Session session, JTree tree) {
    this.tree = tree;
  }

  void setAction(Action action) {
    this.action = action;
  }

  @Override
  public void mousePressed(MouseEvent event) {
    int row = tree.getRowForLocation(event.getX(), event.getY());
    if (row < 0)
      return; 
    // A press on a row already selected keeps a multi-row selection intact.
    if (!tree.isRowSelected(row))
      tree.setSelectionRow(row); 
    if (action != null && action.isEnabled() && SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2)
      action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null)); 
  }
}
