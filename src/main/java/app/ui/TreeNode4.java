/*
 * The base tree node, whose defaults describe a childless leaf with no label, user object, parent
 * or path; subclasses override these. Both isLeaf and childIterator go through getChildren, so
 * overriding that one method changes all three.
 */
package app.ui;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class TreeNode4 {
    protected Icon icon = null;


    TreeNode4() { 
    }


    String getLabel() {
        return null;
    }


    public Object getUserObject() {
        return null;
    }


    public List getChildren() {
        return Collections.EMPTY_LIST;
    }


    public Iterator childIterator() {
        return getChildren().iterator();
    }


    public boolean isLeaf() {
        return getChildren().size() == 0;
    }


    public TreeNode4 getParent() {
        return null;
    }


    public Object[] getPathObjects() {
        return null;
    }


    public static void setNodeCache(Messages2 nodeCache[]) {
        TreeNode4.nodeCache = nodeCache;
    }


    public static Messages2[] getNodeCache() {
        return TreeNode4.nodeCache;
    }

    private static Messages2 nodeCache[];

    static {
        // Static setup gives the shared array a one-slot default unless it is already set.
        if (TreeNode4.getNodeCache() == null) {
            TreeNode4.setNodeCache( new Messages2[1] );
        }
    }
}
