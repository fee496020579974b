/*
 * Shows a Session as an ItemTree3 inside a JFrame with a toolbar of add and remove actions. The
 * constructor pushes the frame onto WindowNavigator. accept applies the tree and reports 0, and
 * cancel reverts it and reports 1. Both call the close listener first and then pop the frame. The
 * item collections are not used by this class's own methods; static accessors hand them to other
 * package classes.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree-based editor window.
 */
public class TreeEditorWindow {

    private final JFrame frame;
    private final Session model;
    private final IndexCallback closeListener;

    private final Set<Category3> selectedItems = new HashSet<>();
    
    private final Set<Category3> otherItems = new HashSet<>();
    
    /**
     * Exposed through nodeItems, which returns this same map rather than a copy, so every caller
     * sees the others' changes.
     */
    private final Map<DefaultMutableTreeNode, List<Category3>> nodeItems = new HashMap<>();

    private final String title;
    private final ItemTree3 tree;
    
    /**
     * Three strings from the static block, used as layout constraints and as a button name.
     */
    private static final String[] TEXTS;

    static {
        // Same record layout as ItemEditorWindow's table but with a single block. The array holds
        // three strings, so a fourth record would throw ArrayIndexOutOfBoundsException.
        String[] items = new String[3];
        int count = 0;
        String data = "";
        int len = "".length();
        int offset = 5;
        int pos = -1;
        while (len > 0) {
            // Skips the length character; the first pass moves pos from -1 to 0.
            pos++;
            char[] buf = data.substring(pos, pos + offset).toCharArray();
            int charPos = 0;
            // each char is XORed with the seed and a seven-entry table
            do {
                int bmask;
                switch (charPos % 7) {
                case 0:
                    bmask = 35;
                    break;
                case 1:
                    bmask = 90;
                    break;
                case 2:
                    bmask = 76;
                    break;
                case 3:
                    bmask = 119;
                    break;
                case 4:
                    bmask = 108;
                    break;
                case 5:
                    bmask = 25;
                    break;
                default:
                    bmask = 16;
                }
                buf[charPos] = (char) (buf[charPos] ^ (72 ^ bmask));
                charPos++;
            } while (charPos < buf.length);

            items[count++] = new String(buf).intern();

            pos += offset;
            // pos now sits on the next record's length character, or at or past the end of the
            // data.
            if (pos >= len) {
                break;
            }
            offset = data.charAt(pos);
        }
        
        TEXTS = items;
    }

    public TreeEditorWindow(Session model, IndexCallback closeListener, String title,
                            GraphicsConfiguration config) {
        this.model = model;
        this.closeListener = closeListener;
        this.title = title;

        frame = Messages2.createFrame(this.title, config);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new TreeWindowCloseListener(this, null));
        
        Container contentPane = frame.getContentPane();
        
        // Create tree panel
        tree = new ItemTree3(model);
        // The tree's view is wrapped in a scroll pane and placed using TEXTS[2] as the constraint.
        JScrollPane treeScroll = new JScrollPane(tree.getView());
        contentPane.add(treeScroll, TEXTS[2]);
        
        // Create toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Glue followed by a 20-pixel strut pushes the actions to the right edge with a fixed gap
        // before them.
        toolbar.add(Box.createHorizontalGlue());
        
        toolbar.add(Box.createHorizontalStrut(20));
        toolbar.add(new AddAction(this));
        toolbar.add(ButtonFactory.create(TEXTS[1]));
        toolbar.add(new RemoveAction(this));
        contentPane.add(toolbar, TEXTS[0]);
        
        // The frame is sized through WindowHelper.scaledSize with 50, instead of being fitted to
        // its content as in ItemEditorWindow.
        frame.setSize(WindowHelper.scaledSize(frame, 50));
        

        WindowNavigator.push(model, frame);
    }

    /** Applies the tree changes and closes */
    private void accept() {
        // apply runs before the listener is told 0, so the listener is called after the tree's
        // changes are applied.
        tree.apply();


        if (closeListener != null) {
            closeListener.onIndex(0);
        }
        WindowNavigator.pop(model);
    }

    /** Reverts the tree changes and closes */
    private void cancel() {
        // revert runs before the listener is told 1.
        tree.revert();


        if (closeListener != null) {
            closeListener.onIndex(1);
        }
        WindowNavigator.pop(model);
    }

    private boolean isValid() {
        // The validity check is delegated entirely to the tree; other classes reach it through
        // checkValid.
        return tree.isValid();
    }

    static void requestAccept(TreeEditorWindow window) {
        window.accept();
    }

    static boolean checkValid(TreeEditorWindow window) {
        return window.isValid();
    }

    static JFrame getFrame(TreeEditorWindow window) {
        return window.frame;
    }

    static String getTitle(TreeEditorWindow window) {
        return window.title;
    }

    static void requestCancel(TreeEditorWindow window) {
        window.cancel();
    }

    static Map<DefaultMutableTreeNode, List<Category3>> nodeItems(TreeEditorWindow window) {
        return window.nodeItems;
    }

    static Set<Category3> selectedItems(TreeEditorWindow window) {
        return window.selectedItems;
    }

    static JTree treeOf(TreeEditorWindow window) {
        // The cast requires the tree's view to be a JTree; any other view type throws
        // ClassCastException.
        return (JTree) window.tree.getView();
    }

}
