package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/** Check box that makes the depth chosen beside it also open the selected nodes' subtrees. */
class TreeSearchBox extends JCheckBox {
    TreeSearchBox(ExpandableTree tree, JTable table, IndexSource depthSource) {
        addItemListener(new SelectionSync(depthSource, tree, table, this));
    }
}
