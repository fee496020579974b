/*
 * Shows the category hierarchy as a check-box tree. The checks are held in a map beside the tree,
 * not in its nodes. A press on a row flips that category's check. apply writes every check to the
 * session, and revert reloads them from it. The renderer only reads the map, so the map is the one
 * source of truth between apply and revert.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/** A tree of the property categories with a check box each; the checks become the project's groups on apply. */
class ItemTree3 {

    private final Session session;
    private final JTree view;
    /**
     * The map keeps insertion order. build adds each child before its parent, so apply visits
     * categories in that order. A category reached twice in the hierarchy has only one entry.
     */
    private final Map<Category3, Boolean> checked = new LinkedHashMap<>();

    ItemTree3(Session session) {
        this.session = session;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (Category3 top : CategoryRegistry.getTopLabels()) {
            root.add(build(top));
        }
        view = new JTree(new DefaultTreeModel(root));
        view.setRootVisible(false);
        view.setShowsRootHandles(true);
        view.setCellRenderer(new CheckRenderer());
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = view.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (value instanceof Category3) {
                    Category3 category = (Category3) value;
                    // A missing or false check becomes true, and true becomes false.
                    checked.put(category, !Boolean.TRUE.equals(checked.get(category)));
                    view.repaint();
                }
            }
        });
        // build has set every category to false. This call replaces those values with the groups
        // the session already holds.
        revert();
    }

    private DefaultMutableTreeNode build(Category3 category) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
        for (Category3 child : category.getChildren()) {
            node.add(build(child));
        }
        // Registers every category as a key, because revert and apply only walk existing keys.
        checked.put(category, Boolean.FALSE);
        return node;
    }

    JComponent getView() {
        return view;
    }

    /** Stores the checks in the project. */
    void apply() {
        for (Map.Entry<Category3, Boolean> entry : checked.entrySet()) {
            session.putGroup(entry.getKey(), entry.getValue());
        }
    }

    /** Drops the changes: the checks show the project's groups again. */
    void revert() {
        for (Category3 category : checked.keySet()) {
            // Changing the value of an existing key is not a structural change, so iterating
            // keySet while putting does not throw.
            checked.put(category, session.hasGroup(category));
        }
        view.repaint();
    }

    /** True if at least one category is checked, or there are none to check. */
    boolean isValid() {
        // An empty map counts as valid, so a hierarchy with no categories never blocks the caller.
        return checked.isEmpty() || checked.containsValue(Boolean.TRUE);
    }

    private class CheckRenderer implements TreeCellRenderer {
        private final JCheckBox box = new JCheckBox();

        CheckRenderer() {
            box.setOpaque(false);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            Object item = ((DefaultMutableTreeNode) value).getUserObject();
            box.setText(item == null ? "" : item.toString());
            // Boolean.TRUE.equals also covers the root, whose user object is null and has no
            // entry.
            box.setSelected(Boolean.TRUE.equals(checked.get(item)));
            return box;
        }
    }
}
