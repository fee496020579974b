/*
 * Records each new tree selection in a back/forward list capped at maxHistory, with historyIndex
 * marking the current entry. Alt+Left and Alt+Right key presses move the index and reselect the
 * stored path in both the tree and the table. The navigating flag stops the selection events
 * caused by that reselection from being recorded as new history.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Implements Alt+Left/Alt+Right navigation through the tree selection history
 */
public class TreeHistoryNavigator implements TreeSelectionListener, KeyListener
{
    private final JTree tree;
    private final NodeTableModel model;
    private final JTable table;

    private static int maxHistory = 20;
    private List<TreePath> history = new ArrayList<>();
    private int historyIndex = 1;
    private boolean navigating;

    public TreeHistoryNavigator(JTree tree, JTable table)
    {
        this.tree = tree;
        this.table = table;
        this.model = (NodeTableModel) table.getModel();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        if (navigating)
            return;

        try
        {
            // remove all tree paths past the history index
            while (history.size() > historyIndex + 1)
                history.remove(historyIndex + 1);

            // add this tree path to the history
            TreePath treePath = e.getPath();
            // A reselection of the newest path is not stored a second time.
            if (history.size() > 0 && history.get(history.size()-1).equals(treePath))
                return;

            history.add(treePath);

            // check the history size
            while (history.size() > maxHistory)
                history.remove(0);

            // save the position in the history
            historyIndex = history.size() - 1;
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (!e.isAltDown())
            return;

        // Alt + Left
        if (e.getKeyCode() == KeyEvent.VK_LEFT)
        {
            // At the oldest entry, Alt+Left does nothing.
            if (historyIndex <= 0)
                return;

            historyIndex--;
            navigateTo(history.get(historyIndex));
        }

        // Alt + Right
        if (e.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            // At the newest entry, Alt+Right does nothing.
            if (historyIndex >= history.size() - 1)
                return;

            historyIndex++;
            navigateTo(history.get(historyIndex));
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    private void navigateTo(TreePath path)
    {
        // setSelectionPath below fires valueChanged, and this flag makes that call return without
        // trimming or adding history.
        navigating = true;
        
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        
        model.fireTableDataChanged();
        ComponentUtil.selectPath(path, model.rows, tree, table);
        
        navigating = false;
    }
}
