/*
 * Presents a list of Person objects under a localized root label so one can be picked. The
 * constructor stores the caller's preselected Person and builds one child per Person. The
 * selection listener replaces selectedItem only when a leaf holding a Person is chosen, and
 * getSelectedItem returns whichever value is current. Every Person node is drawn with its
 * getLabel(false) text and the default icon from IconCache.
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

public class ItemTreePanel extends JPanel {

    private Person selectedItem;
    private final JTree tree;
    /**
     * Set once by the static block below and passed through Messages2.text in buildTree as the
     * root's display text.
     */
    private static final String rootLabel;

    // decodes the encrypted root label
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 101;
        // With length 1 the transform runs first; otherwise the end check runs first, then step
        // becomes 0, so each character is processed once either way.
        int step = length == 1 ? 0 : 1;
        while (true) {
            if (step == 0) {
                int mixKey = key;
                int index = position;
                while (true) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 26;
                            break;
                        case 1:
                            mask = 65;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 32;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    // Each character is XORed with key ^ mask, with mask chosen by position % 7;
                    // position 3 selects mask 103, and position 10 selects it again.
                    chars[index] = (char) (chars[index] ^ (mixKey ^ mask));
                    position++;
                    // key stays 101, so exactly one character is handled before control returns to
                    // the end check.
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
                // Runs once position reaches length, interning the finished characters as the
                // label.
                rootLabel = new String(chars).intern();
                break;
            }
            step = 0;
        }
    }
    
    public ItemTreePanel(java.util.List<Person> items, Person selectedItem) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        // May be null or a Person that is not in items; the constructor does not check it or
        // select it in the tree.
        this.selectedItem = selectedItem;
        
        tree = new JTree(buildTree(items));
        // Expands the root so all Person nodes show immediately.
        tree.expandRow(0);
        tree.setCellRenderer(new ItemCellRenderer());
        tree.addTreeSelectionListener(new ItemSelectionListener());
        tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(tree);
    }
    
    private DefaultMutableTreeNode buildTree(java.util.List<Person> people) {
        var root = new DefaultMutableTreeNode(Messages2.text(rootLabel, TextCase.Sentence));
        for(Person person : people)
            root.add(new DefaultMutableTreeNode(person));
        return root;
    }

    public Person getSelectedItem() {
        return selectedItem;
    }
    
    class ItemCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // The root's String user object fails this test and keeps its default rendering.
            if(((DefaultMutableTreeNode)value).getUserObject() instanceof Person) {
                Person item = (Person)((DefaultMutableTreeNode)value).getUserObject();
                setText(item.getLabel(false));
                setIcon(IconCache.getDefaultIcon());
            }
            return this;
        }
    }

    private class ItemSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent evt) {
            // get the tree path and check if it exists
            TreePath path = tree.getSelectionPath();
            if(path == null) return;

            // get the last component in the path
            var selectedTier = (DefaultMutableTreeNode)path.getLastPathComponent();
            // With an empty list the root itself is a leaf holding a String; the instanceof test
            // keeps that selection from reaching the Person cast.
            if(!selectedTier.isLeaf() || !(selectedTier.getUserObject() instanceof Person)) return;

            // extract the new object from the node
            selectedItem = (Person)selectedTier.getUserObject();
        }
    } 
}
