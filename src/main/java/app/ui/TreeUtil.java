/*
 * Saves the path strings of a tree's expanded rows and later reopens rows whose path strings
 * match.
 */
package app.ui;

import java.util.List;

import javax.swing.JTree;

class TreeUtil {
    static void saveOpenNodes(JTree tree, List<String> openNodes) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.isExpanded(row)) {
                openNodes.add(tree.getPathForRow(row).toString());
            }
        }
    }

    static void restoreOpenNodes(JTree tree, List<String> openNodes) {
        // getRowCount is reread each pass, so rows revealed by an expansion are checked as well.
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (openNodes.contains(tree.getPathForRow(row).toString())) {
                tree.expandRow(row);
            }
        }
    }
}
