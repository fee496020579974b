/*
 * Lets the user pick a Scheme from the session's item list, shown as a flat tree under a localized
 * root label. The constructor seeds selectedGroup with the list's current selection, buildTree
 * hangs one node per Scheme under the root, and the renderer swaps in each Scheme's label and
 * icon. The selection listener overwrites selectedGroup whenever a leaf is picked, so
 * getSelectedGroup returns either the initial selection or the latest leaf chosen.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class GroupTreePanel extends JPanel {
    
    private Scheme selectedGroup;
    private final JTree tree;
    /**
     * Set once by the static block below and passed through Messages2.text in buildTree to form
     * the root's display text.
     */
    private static final String rootLabel;

    // decodes the encrypted root label
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 86;
        // When length is 1 the first pass transforms right away; otherwise the loop first checks
        // for the end and then sets step to 0, so on both paths each character is handled once.
        int step = length == 1 ? 0 : 1;
        while (true) {
            if (step == 0) {
                int mixKey = key;
                int index = position;
                while (true) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 9;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 35;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 54;
                            break;
                    }
                    // Each character is XORed with key ^ mask, where mask is picked by position %
                    // 7; for example, position 8 gives case 1 and mask 121.
                    chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
                    position++;
                    // key stays 86, so this inner loop always handles exactly one character per
                    // pass and then returns to the end check.
                    if (key != 0) {
                        break;
                    }
                    mixKey = key;
                    index = key;
                }
                step = 1;
                continue;
            }
            if (length <= position) {
                // Reached once position has passed every character; interning yields the canonical
                // String instance.
                rootLabel = new String(chars).intern();
                break;
            }
            step = 0;
        }
    }

    public GroupTreePanel(Session project) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        
    	// the current selection and all entries come from the manager
        ItemList mgr = project.getLocale();
        // Read before the tree exists, so if the user never picks a leaf, getSelectedGroup returns
        // this value.
        selectedGroup = mgr.getSelected();
        
        // add all entries to the tree
        tree = new JTree(buildTree(mgr.getItems()));
        // Expands the root so every Scheme node is visible without a click.
        tree.expandRow(0);
        tree.setCellRenderer(new GroupCellRenderer());
        tree.addTreeSelectionListener(new GroupSelectionListener());
        tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(tree);
    }

    private DefaultMutableTreeNode buildTree(java.util.List<Scheme> groups) {
        var root = new DefaultMutableTreeNode(Messages2.text(rootLabel, TextCase.Sentence));
        for(Scheme item : groups)
            root.add(new DefaultMutableTreeNode(item));
        return root;
    }
    
    public Scheme getSelectedGroup() {
        return selectedGroup;
    }

    class GroupCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // The root holds a String, so it keeps the default text; only Scheme nodes get a
            // custom label and icon.
            if(((DefaultMutableTreeNode)value).getUserObject() instanceof Scheme) {
                Scheme group = (Scheme)((DefaultMutableTreeNode)value).getUserObject();
                setText(group.getLabel(true));
                setIcon(group.getIcon());
            }
            return this;
        }
    }

    private class GroupSelectionListener implements TreeSelectionListener { 
        public void valueChanged(TreeSelectionEvent evt) {
        	// get the tree path and check if it exsits
            TreePath path = tree.getSelectionPath();
            if(path == null) return;

            // get the last component in the path
            var selectedTier = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Selecting the root while it has children is ignored, so the previous group is kept.
            if(!selectedTier.isLeaf()) return;
            
            // extract the new object from the node
            selectedGroup = (Scheme)selectedTier.getUserObject();
        }
    }
}
