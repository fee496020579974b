/*
 * Moves a JTree's nodes by drag and drop: the selected node itself is handed over in a
 * Transferable, canImport checks the drop against the target tree's current selection, and
 * importData relinks the node through the DefaultTreeModel so its listeners and the view are told.
 * Only MOVE is offered.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Moves a tree's nodes by drag and drop within the same tree. */
class TreeTransferHandler extends TransferHandler {
    private static final DataFlavor NODE_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, DefaultMutableTreeNode.class.getName());

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        TreePath path = ((JTree) c).getSelectionPath();
        // The root, with a path count of 1, cannot be dragged; returning null starts no drag.
        if (path == null || path.getPathCount() < 2) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { NODE_FLAVOR };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return NODE_FLAVOR.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return node;
            }
        };
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDrop() || !support.isDataFlavorSupported(NODE_FLAVOR)) {
            return false;
        }
        JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
        JTree tree = (JTree) support.getComponent();
        TreePath dragged = tree.getSelectionPath();
        // isDescendant also holds for the path itself, so dropping a node onto itself or anywhere
        // below it, which would cut it out of the tree, is refused.
        return location.getPath() != null && dragged != null && !dragged.isDescendant(location.getPath());
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JTree tree = (JTree) support.getComponent();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) location.getPath().getLastPathComponent();
        DefaultMutableTreeNode node;
        try {
            node = (DefaultMutableTreeNode) support.getTransferable().getTransferData(NODE_FLAVOR);
        } catch (Exception e) {
            return false;
        }
        // A negative child index means the drop landed on the node rather than between its
        // children, so the node goes last.
        int index = location.getChildIndex();
        if (index < 0) {
            index = parent.getChildCount();
        }
        // Within the same parent the removal shifts later siblings up: moving child 1 to drop
        // index 3 must insert at 2.
        if (node.getParent() == parent && parent.getIndex(node) < index) {
            index--;
        }
        model.removeNodeFromParent(node);
        // Math.min keeps the index within the children left after the removal.
        model.insertNodeInto(node, parent, Math.min(index, parent.getChildCount()));
        // The removal took the node out of the selection, so it is reselected at its new path.
        tree.setSelectionPath(new TreePath(node.getPath()));
        return true;
    }
}
