/*
 * Acts as the drop target for the tree held in DragState, which is shared with the drag side. On
 * each dragOver it records the node under the pointer as targetNode and checks canDrop to pick a
 * cursor. On drop it checks canDrop again and moves sourceNode through DefaultTreeModel: a
 * Collapsible goes into an ElementRegistry or beside another Collapsible under the session
 * registry node, and a ProjectNode goes under a Collapsible or under or beside another
 * ProjectNode. A completed drop ends with host.execute.
 */
package app.ui;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeDropHandler implements DropTargetListener {

    private final Session session;

    private final DragState dragState;

    TreeDropHandler(Session session, DragState state) {

        this.session = session;

        this.dragState = state;

        // Constructing the DropTarget binds this listener to the tree, so no other registration is
        // needed.
        new DropTarget(state.tree, this);

    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {

    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {

        final var p = dtde.getLocation();
        final var d = dtde.getDropTargetContext();
        final var t = (JTree) d.getComponent();
        // The closest path is used, so a pointer below the last row still targets the nearest row.
        final var r = t.getClosestPathForLocation(p.x,p.y);

        dragState.targetNode = (DefaultMutableTreeNode) r.getLastPathComponent();

        final var u = canDrop(dragState);     final var dc = dragState.dragContext;

        // With a drag context the cursor shows copy or move and allowed or refused; without one
        // the drag is accepted whatever canDrop returns.
        if (dc != null) {
            if (u) if (dtde.getDropAction() == DnDConstants.ACTION_COPY) dc.setCursor(DragSource.DefaultCopyDrop); else dc.setCursor(DragSource.DefaultMoveDrop);
            else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) dc.setCursor(DragSource.DefaultCopyNoDrop); else dc.setCursor(DragSource.DefaultMoveNoDrop);
        } else {
            dtde.acceptDrag(dtde.getDropAction());
        }
    }

    /**
     * A missing node, dropping a node on itself, or a target that cannot be edited all return
     * false before any type rules apply.
     */
    private boolean canDrop(DragState state) {

         final var sourceNode = state.sourceNode;
         final var targetNode = state.targetNode;

         if (sourceNode != null && targetNode != null) {
             if (sourceNode == targetNode) return false;
         } else return false;

         final var sourceObject = sourceNode.getUserObject();
         final var targetObject = targetNode.getUserObject();

         if (targetObject instanceof Collapsible) if (!((Collapsible) targetObject).canEdit()) return false;

         if (targetObject instanceof ProjectNode) if (!((ProjectNode) targetObject).getOwner().canEdit()) return false;

         if (sourceObject instanceof Collapsible) {

             if (targetObject instanceof ElementRegistry) return true;

             return targetObject instanceof Collapsible;

         } else if (sourceObject instanceof ProjectNode) {

             if (targetObject instanceof Collapsible) return true;

             // The visited set holds the project nodes marked by markVisited, so a project cannot
             // be dropped onto any node in that set.
             if (targetObject instanceof ProjectNode) return state.isUnvisited((ProjectNode) targetObject);

         }

         return false;

    }

    @Override
    public void dragExit(DropTargetEvent dte) {

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {

    }

    @Override
    public void drop(DropTargetDropEvent dtde) {

         final var sourceNode = dragState.sourceNode;
         final var targetNode = dragState.targetNode;

         // Checked again at drop time because the target may differ from the last cursor check.
         if (!canDrop(dragState)) {
             dtde.rejectDrop();
         } else {

           final var tree = dragState.tree;
           final var model = (DefaultTreeModel) tree.getModel();

           if (sourceNode.getUserObject() instanceof Collapsible) {

               if (targetNode.getUserObject() instanceof ElementRegistry) {

                   // Removed before inserting, then appended after the target's last child.
                   model.removeNodeFromParent(sourceNode);
                   model.insertNodeInto(sourceNode, targetNode, targetNode.getChildCount());

                   completeDrop(dtde);

               } else if (targetNode.getUserObject() instanceof Collapsible) {

                   model.removeNodeFromParent(sourceNode);

                   final var rn = tree.findOrCreateNode(session.getRegistry());

                   // The index is read after removal; for example, a target at index 2 puts the
                   // source at 2 and shifts the target to 3.
                   model.insertNodeInto(sourceNode, rn, rn.getIndex(targetNode));

                   completeDrop(dtde);

               } else dtde.rejectDrop();

           } else if (sourceNode.getUserObject() instanceof ProjectNode) {

               if (targetNode.getUserObject() instanceof Collapsible) {

                   model.removeNodeFromParent(sourceNode);
                   model.insertNodeInto(sourceNode, targetNode, targetNode.getChildCount());
                   completeDrop(dtde);

               } else if (targetNode.getUserObject() instanceof ProjectNode) {

                   final var target = (ProjectNode) targetNode.getUserObject();

                   // A target with its own children takes the source as its last child; otherwise
                   // the source is placed just before the target under its owner's node.
                   if (target.hasOwnChildren()) {

                      model.removeNodeFromParent(sourceNode);
                      model.insertNodeInto(sourceNode, targetNode, targetNode.getChildCount());

                   } else {

                      model.removeNodeFromParent(sourceNode);

                      final var rn = tree.findOrCreateNode(target.getOwnerKey());

                      model.insertNodeInto(sourceNode, rn, rn.getIndex(targetNode));

                   }

                   completeDrop(dtde);

               } else dtde.rejectDrop();

           } else dtde.rejectDrop();

         }

    }

    /**
     * Reports success to the drag source before the host runs execute.
     */
    private void completeDrop(DropTargetDropEvent dtde) {

         dtde.dropComplete(true);
         dragState.host.execute();

    }

}
