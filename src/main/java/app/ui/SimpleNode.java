/*
 * A leaf tree node that returns a stored label, parent and user object and never has children;
 * nothing in this class assigns those fields, so a default-constructed node reports null for all
 * three.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public class SimpleNode extends TreeNode4 {
    private Adjustment userObject;
    private TreeNode4 parent;

    private String label;


    public SimpleNode() {
         super();
    }


    @Override
    String getLabel() {
        return label;
    }


    @Override
    public String toString() {
        return label;
    }


    @Override
    public Object getUserObject() {
        return userObject;
    }


    @Override
    public List getChildren() {
        return Collections.EMPTY_LIST;
    }


    @Override
    public TreeNode4 getParent() {
        return parent;
    }


    @Override
    public Object[] getPathObjects() {
        return super.getPathObjects();
    }

}
