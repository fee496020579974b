/*
 * Static helpers that wire commands and listeners into Swing tables and trees. Command keys are
 * put into both the focused input map and the ancestor-of-focused input map of a component, under
 * the stroke's own text, and the action is stored under that same text in the component's action
 * map. bind attaches a listener to each table source whose interface it implements. bindSelection
 * reports only settled selections. bindSort installs a row sorter plus a Ctrl+Shift+S toggle, and
 * the remaining helpers copy maps, attach a popup menu and scroll to a row.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Key strokes and listeners of the program's tables and trees, in one place.
 */
final class TableBindings {

   private static final KeyStroke HELP = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
   private static final KeyStroke LOG = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
   private static final KeyStroke SETTINGS = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0);
   private static final KeyStroke EDIT = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
   private static final KeyStroke EDIT_ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
   private static final KeyStroke NEW = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
   private static final KeyStroke DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

   private TableBindings() {
   }

   /**
    * Keypad arrows count as well as the main arrow keys.
    */
   static boolean isDownKey(KeyEvent e) {
      int code = e.getKeyCode();
      return code == KeyEvent.VK_DOWN || code == KeyEvent.VK_KP_DOWN;
   }

   static boolean isUpKey(KeyEvent e) {
      int code = e.getKeyCode();
      return code == KeyEvent.VK_UP || code == KeyEvent.VK_KP_UP;
   }

   static void bindHelp(JComponent component, Action action) {
      bindKey(component, HELP, action);
   }

   static void bindLog(JComponent component, Action action) {
      bindKey(component, LOG, action);
   }

   static void bindSettings(JComponent component, Action action) {
      bindKey(component, SETTINGS, action);
   }

   /**
    * Enter is bound as well as F2, so on this component Enter runs the edit action instead of the
    * look and feel's own Enter binding.
    */
   static void bindEdit(JComponent component, Action action) {
      bindKey(component, EDIT, action);
      bindKey(component, EDIT_ENTER, action);
   }

   static void bindNew(JComponent component, Action action) {
      bindKey(component, NEW, action);
   }

   static void bindDelete(JComponent component, Action action) {
      bindKey(component, DELETE, action);
   }

   private static void bindKey(JComponent component, KeyStroke key, Action action) {
      // A null action leaves any existing binding of the stroke untouched.
      if (action == null) {
         return;
      }
      // Using the stroke's text as the action name means that binding the same stroke again
      // replaces the earlier action.
      Object name = key.toString();
      // Registering in both maps lets the key work whether the component itself or one of its
      // children, such as a cell editor, has the focus.
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
      component.getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
      component.getActionMap().put(name, action);
   }

   /** Adds the listener to the part of the table it listens to. */
   static void bind(JTable table, EventListener listener) {
      // A listener that implements several of these interfaces is added to every matching source.
      // The model listener goes to the model current at call time.
      if (listener instanceof KeyListener) {
         table.addKeyListener((KeyListener) listener);
      }
      if (listener instanceof MouseListener) {
         table.addMouseListener((MouseListener) listener);
      }
      if (listener instanceof ListSelectionListener) {
         table.getSelectionModel().addListSelectionListener((ListSelectionListener) listener);
      }
      if (listener instanceof TableColumnModelListener) {
         table.getColumnModel().addColumnModelListener((TableColumnModelListener) listener);
      }
      if (listener instanceof TableModelListener) {
         table.getModel().addTableModelListener((TableModelListener) listener);
      }
   }

   static void bindSelection(final JTable table, final SelectionListener listener) {
      table.getSelectionModel().addListSelectionListener(e -> {
         // Events sent while the selection is still changing, as in a drag, are skipped, so the
         // listener hears once per settled selection.
         if (!e.getValueIsAdjusting()) {
            listener.selectionChanged(table);
         }
      });
   }

   static void bindSort(final JTable table, final SortListener listener) {
      // Replaces any existing sorter with one built on the table's current model.
      TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
      table.setRowSorter(sorter);
      sorter.addRowSorterListener((RowSorterListener) e -> listener.sorted(table));
      bindKey(table, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
            new AbstractAction() {
               @Override
               public void actionPerformed(ActionEvent e) {
                  listener.toggle(table);
               }
            });
   }

   static void bindKeys(JComponent component, InputMap keys) {
      // InputMap.keys returns null when the map has no bindings of its own. Only the given map's
      // own entries are copied, not those of its parent.
      if (keys == null || keys.keys() == null) {
         return;
      }
      // Copied keys land in the focused map only.
      InputMap target = component.getInputMap(JComponent.WHEN_FOCUSED);
      for (KeyStroke key : keys.keys()) {
         target.put(key, keys.get(key));
      }
   }

   static void bindActions(JComponent component, ActionMap actions) {
      if (actions == null || actions.keys() == null) {
         return;
      }
      ActionMap target = component.getActionMap();
      for (Object name : actions.keys()) {
         target.put(name, actions.get(name));
      }
   }

   static void bindMenu(JComponent component, JPopupMenu menu) {
      component.setComponentPopupMenu(menu);
   }

   static void showRow(JTable table, int row) {
      // Rows outside the table's current view row count are ignored.
      if (row < 0 || row >= table.getRowCount()) {
         return;
      }
      // Column 0 is used, so the scroll mostly brings the row into view vertically.
      Rectangle cell = table.getCellRect(row, 0, true);
      table.scrollRectToVisible(cell);
   }
}
