/*
 * Registers with the default drag source as the gesture listener for the shared state's tree, and
 * as the listener for each drag it starts. A gesture records the source node in the shared
 * DragState and clears its target and visited marks. The end of the drop clears all of them again,
 * so the state holds values only while a drag is running.
 */
package app.ui;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts dragging a group or a project node of the tree and keeps the drag state up to date.
 */
class DragScroller extends DragSourceAdapter implements DragGestureListener {

    private final DragState state;

    DragScroller(DragState state, int actions) {
        this.state = state;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(state.tree, actions, this);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        final var origin = event.getDragOrigin();
        final TreePath path = state.tree.getPathForLocation(origin.x, origin.y);
        if (path == null) {
            return;
        }
        final var node = (DefaultMutableTreeNode) path.getLastPathComponent();
        final var object = node.getUserObject();
        // A gesture on blank space or on a node that holds any other kind of object starts no drag
        // and leaves the state untouched.
        if (!(object instanceof Collapsible) && !(object instanceof ProjectNode)) {
            return;
        }
        state.sourceNode = node;
        state.targetNode = null;
        state.clearVisited();
        if (object instanceof ProjectNode) {
            state.markVisited((ProjectNode) object);
        }
        // The transfer carries only the node's text; the node itself travels in the shared state.
        event.startDrag(DragSource.DefaultMoveDrop, new StringSelection(node.toString()), this);
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        // Keeps the drag context in the shared state when the drag enters a drop target.
        state.dragContext = event.getDragSourceContext();
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        // Runs after every drag, whether it was dropped or cancelled, so nothing from one drag
        // carries over to the next.
        state.dragContext = null;
        state.sourceNode = null;
        state.targetNode = null;
        state.clearVisited();
    }
}
