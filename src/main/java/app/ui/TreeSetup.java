/*
 * Fills a menu with one item per page of the session's task list and sends a choice back through
 * the callbacks given at construction. A choice passes the page index, then replaces the filter
 * with that page, or adds it with Shift held, and repaints the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

class TreeSetup {
   private final JFrame frame;
   private final Session context;
   private final JMenu menu;
   private final IntConsumer pageIndex;
   private final Consumer<GroupNode> setFilter;
   private final Consumer<GroupNode> addFilter;

   TreeSetup(JFrame frame, Session context, JMenu menu, IntConsumer pageIndex, Consumer<GroupNode> setFilter,
         Consumer<GroupNode> addFilter) {
      this.frame = frame;
      this.context = context;
      this.menu = menu;
      this.pageIndex = pageIndex;
      this.setFilter = setFilter;
      this.addFilter = addFilter;
   }

   /** Lists the session's pages: choosing one shows it, with Shift it is added to the pages shown. */
   void init() {
      // Clearing first lets init run again after the pages change without duplicate items.
      menu.removeAll();
      int index = 0;
      for (GroupNode page : context.getTasks().getPages()) {
         // Each item keeps its own index: with three pages the items report 0, 1 and 2.
         final int current = index++;
         JMenuItem item = new JMenuItem(String.valueOf(page));
         item.addActionListener(e -> {
            pageIndex.accept(current);
            if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
               addFilter.accept(page);
            } else {
               setFilter.accept(page);
            }
            frame.repaint();
         });
         menu.add(item);
      }
      // An empty page list leaves the menu disabled.
      menu.setEnabled(index > 0);
   }
}
