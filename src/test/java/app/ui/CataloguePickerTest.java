/*
 * Registers the catalogue plugin and one item of kind Contramedida, then opens the workbench
 * through its launch action and right-presses the first cell of the first column that has a
 * scheme. The third entry of the popup that appears is clicked with invokeLater, because it opens
 * a modal picker that blocks the event thread. The test thread polls for that dialog, renders tree
 * row 1 and records whether the renderer shows a selected checkbox, then answers OK so the click
 * can return.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The separate-thread timeout fails the test if the picker dialog never appears or never closes.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CataloguePickerTest {
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() throws Exception {
        // Disposes every window, including the main and workbench frames this test never closes,
        // so none of them outlive the test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        Edition.setMode(savedMode);
    }

    /** A right press on a scheme cell of the workbench offers the catalogue picker; the catalogue clicked there shows ticked. */
    @Test
    void theCatalogueClickedInThePickerIsTicked() throws Exception {
        // The plugin is added through a static facade and stays registered after this test.
        StoreFacade.addPlugin(Group4.loadBook("catalogue"));
        Item2 entry = new Item2("c1", "entry one", (Item2) null);
        JMenuItem[] pick = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            entry.setKind(ItemKind.Contramedida);
            StoreFacade.getDefaultRegistry().addItem(entry);
            Session session = new Session();
            MainFrame main = new MainFrame(session, null, null);
            new DetailPanel2LaunchAction(main).run(new ActionEvent(this, 0, null));
            JTable table = ProjectPropertiesTest.find(WindowNavigator.peekWindow(session), JTable.class).get(0);
            StyledTableModel model = (StyledTableModel) table.getModel();
            // Scans view columns and converts each to its model index, since the view order can
            // differ from the model order, until a column with a scheme is found.
            int col = 0;
            while (model.getSchemeAt(table.convertColumnIndexToModel(col)) == null)
                col++;
            Rectangle r = table.getCellRect(0, col, true);
            // The press goes through dispatchEvent as a real right button event with the
            // popup-trigger flag set, so the table's own listeners open the popup.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            // The first element of the selected path is the popup just shown; index 2 takes its
            // third child component.
            pick[0] = (JMenuItem) ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(2);
        });
        AtomicBoolean done = new AtomicBoolean();
        boolean[] ticked = new boolean[1];
        SwingUtilities.invokeLater(() -> {
            try {
                pick[0].doClick();
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JTree tree = ProjectPropertiesTest.find(w, JTree.class).get(0);
                        // Row 1 is selected and then rendered unselected, expanded, as a non-leaf,
                        // without focus; it counts as ticked only if the renderer returns a
                        // selected JCheckBox.
                        tree.setSelectionRow(1);
                        Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                                tree.getPathForRow(1).getLastPathComponent(), false, false, true, 1, false);
                        ticked[0] = shown instanceof JCheckBox && ((JCheckBox) shown).isSelected();
                        // Answering OK and disposing the dialog ends its modal loop, so the click
                        // returns and the finally block sets the flag that stops the polling.
                        ProjectPropertiesTest.find(w, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                    }
                }
            });
        }
        assertTrue(ticked[0]);
    }
}
