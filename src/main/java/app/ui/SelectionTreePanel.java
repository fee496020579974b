/*
 * Presents Person items in a flat tree and keeps a set of chosen ones that can be written back to
 * a ChoiceSource. The ChoiceSource constructor delegates with that table's items and chosen
 * collection. The main constructor builds the tree, makes the last item the selected one and
 * copies the chosen collection into a private HashSet. Picking a Person leaf replaces that set
 * with just that Person, and applyChosen then marks each table item chosen or not by its
 * membership in the set.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class SelectionTreePanel extends JPanel {

    private Person selectedItem;
    private final List<Person> items;
    /**
     * Owned copy of the caller's collection; getChosen hands out this same set, so edits through
     * it change what applyChosen writes.
     */
    private final Set<Person> chosen;
    private final JTree tree;
    /**
     * Set once by the static block below and localized in buildTree for the root node.
     */
    private static final String rootLabel;

    // decodes the encrypted root label
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 82;
        // Length 1 transforms first; any other length checks for the end first, so each character
        // is visited once.
        int step = length == 1 ? 0 : 1;
        while (true) {
            if (step == 0) {
                int mixKey = key;
                int index = position;
                while (true) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 97;
                            break;
                        case 2:
                            mask = 69;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 93;
                            break;
                        case 5:
                            mask = 93;
                            break;
                        default:
                            mask = 120;
                            break;
                    }
                    // Each character is XORed with key ^ mask, where mask depends on position % 7;
                    // positions 4 and 5 both use 93.
                    chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
                    position++;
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
                // Reached after the last character; the result is interned and the loop exits.
                rootLabel = new String(chars).intern();
                break;
            }
            step = 0;
        }
    }

    public SelectionTreePanel(ChoiceSource table) {
        // Items and chosen come from the same table that applyChosen later updates.
        this(table.getItems(), table.getChosen());
    }
    
    public SelectionTreePanel(java.util.List<Person> items, Collection<Person> chosen) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        this.items = items;
        
        tree = new JTree(buildTree(items));
        // Expands the root so all Person nodes are listed at once.
        tree.expandRow(0);
        tree.setCellRenderer(new SelectionCellRenderer());
        tree.addTreeSelectionListener(new SelectionListener());
        tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(tree);
        
        // select the last element in the list of items
        selectedItem = items.isEmpty() ? null : items.get(items.size() - 1);
        this.chosen = new HashSet<>();
        // A null chosen collection leaves the set empty, so applyChosen would then mark every item
        // unchosen.
        if(chosen != null)
            this.chosen.addAll(chosen);
    }
    
    private DefaultMutableTreeNode buildTree(java.util.List<Person> people) {
        // This local variable hides the static field, hence the class-qualified read on the right.
        String rootLabel = Messages2.text(SelectionTreePanel.rootLabel, TextCase.Sentence);
        var root = new DefaultMutableTreeNode(rootLabel);
        for(Person person : people)
            root.add(new DefaultMutableTreeNode(person));
        return root;
    }
    
    public Set<Person> getChosen() {
        return chosen;
    }
    
    public void applyChosen(ChoiceSource table) {
        for(var item : table.getItems())
            table.setChosen(item, chosen.contains(item));
    }

    class SelectionCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }
    }
    
    private class SelectionListener implements TreeSelectionListener { 
        public void valueChanged(TreeSelectionEvent evt) {
            // get the tree path and check if it exsits
            TreePath path = tree.getSelectionPath();
            if(path == null) return;

            // get the last component in the path
            var selectedTier = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Selecting the root while it has children changes nothing.
            if(!selectedTier.isLeaf()) return;

            // extract the new object from the node
            if(selectedTier.getUserObject() instanceof Person) {
                selectedItem = (Person)selectedTier.getUserObject();
                // Tree picks replace the whole set: starting from {a, c} and choosing b leaves
                // {b}.
                chosen.clear();
                chosen.add(selectedItem);
            }
        }
    }
}
