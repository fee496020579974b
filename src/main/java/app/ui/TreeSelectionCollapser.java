/*
 * Walks a JTree's nodes depth first, starting from the node at row 0. For each Item2 node that the
 * Row accepts through createState, it collapses and selects the node when that node meets the
 * mode-2 rules. The table model is told its data changed once the walk ends.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeSelectionCollapser {
    /**
     * Supplies selectedChild, which tests whether a node is the chosen child of its parent.
     */
    private final EventBusHub nodeModel;
    private final JTree tree;
    private final AbstractTableModel tableModel;

    public TreeSelectionCollapser(Session frame, JTree tree, AbstractTableModel tableModel) {
        this.nodeModel = frame.getEventBus();
        this.tree = tree;
        this.tableModel = tableModel;
    }

    public void collapseSelection(boolean overwrite, Row ruleEngine, Person person) {
        Messages2[] guards = WindowHelper.getGuards();
        // Clearing first leaves getSelectionPaths empty, so the walk starts from the node at row 0
        // and the selection is rebuilt from the nodes collapseNode picks.
        this.tree.clearSelection();
        TreePath[] selectionPaths = this.tree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            collapseNode((DefaultMutableTreeNode) this.tree.getPathForRow(0).getLastPathComponent(), overwrite,
                    ruleEngine, person);
            if (guards != null) {
                this.tableModel.fireTableDataChanged();
                return;
            }
        }
        TreePath[] treePathArr = selectionPaths;
        int length = treePathArr.length;
        int i = 0;
        while (i < length) {
            collapseNode((DefaultMutableTreeNode) treePathArr[i].getLastPathComponent(), overwrite,
                    ruleEngine, person);
            i++;
            if (guards == null) {
                return;
            }
            if (guards == null) {
                break;
            }
        }
        this.tableModel.fireTableDataChanged();
    }

    /**
     * A node whose Item2 gets null from createState is skipped with its whole subtree, because the
     * return comes before the child loop. With overwrite, any mode-2 item is collapsed and
     * selected; without it, only an item whose parent is mode 2, whose parent's state is not 1,
     * and which is the child that selectedChild picks. Other nodes are only descended into.
     */
    private void collapseNode(DefaultMutableTreeNode node, boolean overwrite, Row ruleEngine,
            Person person) {
        Messages2[] guards = WindowHelper.getGuards();
        Object userObject = node.getUserObject();
        if (userObject instanceof Item2) {
            Item2 property = (Item2) userObject;
            if (ruleEngine.createState((Assignment) property) == null) {
                return;
            }
            if (overwrite && property.getMode() == 2) {
                TreePath treePath = new TreePath(node.getPath());
                this.tree.collapsePath(treePath);
                this.tree.addSelectionPath(treePath);
            }
            Item2 parentProperty = property.getParentItem();
            if (!overwrite && parentProperty != null && parentProperty.getMode() == 2) {
                ValueTable propertyValues = ruleEngine.getEvaluator();
                // Example: overwrite false, parent mode 2, stateOf gives 0 and selectedChild
                // returns this item, so the node is collapsed and selected; if stateOf gives 1 it
                // is left alone.
                if (ruleEngine.getEvaluator().stateOf(parentProperty, person) != 1
                        && property == this.nodeModel.selectedChild(parentProperty, propertyValues, person)) {
                    TreePath treePath2 = new TreePath(node.getPath());
                    this.tree.collapsePath(treePath2);
                    this.tree.addSelectionPath(treePath2);
                }
            }
        }
        int childCount = node.getChildCount();
        int i = 0;
        // Children past the first are visited only when getGuards is non-null.
        while (i < childCount) {
            collapseNode((DefaultMutableTreeNode) node.getChildAt(i), overwrite, ruleEngine, person);
            i++;
            if (guards == null) {
                break;
            }
        }
    }
}
