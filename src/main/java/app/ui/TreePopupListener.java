/*
 * Handles mouse presses on a CompletionTree. A press selects the row under the pointer, and Ctrl
 * adds it to the current selection. A right-button press also stores the row's user object as the
 * selected ProjectNode and shows a popup menu with two actions. Those actions read the stored
 * node, root name and tree through the static accessors, since each action gets this listener in
 * its constructor.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreePopupListener extends MouseAdapter 
{
	private final CompletionTree tree;
	private final JPopupMenu menu;
	private final String rootName;
    private ProjectNode selectedNode;

	TreePopupListener(CompletionTree tree, String rootName)
	{
		this.tree = tree;
		this.rootName =rootName;

		menu = new JPopupMenu();
        menu.add(new PrimaryNodeAction(this));
		menu.add(new SecondaryNodeAction(this));
	}

	@Override
	public void mousePressed(final MouseEvent e)
	{
		// If stateFlags returns null, a Ctrl+click resets the selection to the clicked path right
		// after adding it.
		int[] state = Group.stateFlags();
		try
		{
	        int x = e.getX();
			int y = e.getY();

			int row = tree.getRowForLocation(x, y);
			var path = tree.getPathForRow(row);
	        // A press that yields no path leaves the selection unchanged and shows no menu.
	        if (path == null) return;

			// Ctrl+click extends the selection instead of replacing it
			if(e.isControlDown())
			{
				tree.addSelectionPath(path);
				if(state == null) tree.setSelectionPath(path);
			}
			else
	        	tree.setSelectionPath(path);

	        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
	        // The selection changes for any button, but only the right button goes on to record
	        // the node and show the menu.
	        if (e.getButton() != MouseEvent.BUTTON3) return;

			// A user object that is not a ProjectNode throws here; the catch swallows it, so the
			// menu is not shown.
			this.selectedNode = (ProjectNode) selectedNode.getUserObject();
			menu.show(tree, x, y);
		}
		catch(Exception ignored) {}
	}

    /**
     * Static and taking the listener as an argument, so the menu actions can read the last
     * right-clicked node; it stays null until the first right-click.
     */
    static ProjectNode getSelectedNode(TreePopupListener ths) {
        return ths.selectedNode;
    }

    static String getRootName(TreePopupListener ths) {
        return ths.rootName;
    }

    static CompletionTree getTree(TreePopupListener ths) {
        return ths.tree;
    }
}
