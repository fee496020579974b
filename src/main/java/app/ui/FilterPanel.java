/*
 * Shows one tree node per given Scheme under a hidden root and toggles Schemes in and out of a
 * selection set with single left clicks. The set starts as a copy of the chosen collection. The
 * renderer is given this panel and is redrawn through treeDidChange after each toggle. Both
 * getters return the live set itself, so callers see later clicks and can change it.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class FilterPanel extends JPanel {
    /**
     * A HashSet, so membership rests on Scheme's equals and hashCode, and no order is kept.
     */
    private final Set<Scheme> selected = new HashSet<>();
    private final JTree tree;

    FilterPanel(List<Scheme> entries, Collection<Scheme> chosen) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        if (chosen != null) {
            this.selected.addAll(chosen);
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (Scheme entry : entries) {
            root.add(new DefaultMutableTreeNode(entry));
        }
        this.tree = new JTree(root);
        // The root is expanded before it is hidden, so its children appear as the top-level rows.
        this.tree.expandRow(0);
        this.tree.setRootVisible(false);
        // A toggle count of zero means clicks never expand or collapse nodes.
        this.tree.setToggleClickCount(0);
        this.tree.setCellRenderer(new FilterTreeRenderer(this));
        this.tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // The second press of a double click is ignored, so a double click toggles only
                // once.
                if (!SwingUtilities.isLeftMouseButton(event) || event.getClickCount() > 1) {
                    return;
                }
                TreePath path = tree.getPathForLocation(event.getX(), event.getY());
                if (path == null) {
                    return;
                }
                Object user = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (user instanceof Scheme) {
                    // A failed remove means the Scheme was not selected, so it is added instead.
                    if (!selected.remove(user)) {
                        selected.add((Scheme) user);
                    }
                    tree.treeDidChange();
                }
            }
        });
        this.add(this.tree);
    }

    public Set<Scheme> getSelectedSchemes() {
        return this.selected;
    }

    static Set<Scheme> getSelectedSet(FilterPanel panel) {
        return panel.selected;
    }
}
