/*
 * Shows one node's table in its own frame and reports how the frame was left. It keeps a map of
 * Group to Row views and the node, both handed to a TableViewPanel when show builds the frame.
 * show pushes the frame onto WindowNavigator. close and cancel tell the callback 0 or 1 and pop
 * it. Window closing goes through ViewCloseListener and the static accessors.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class ViewWindow {
   private final Session context;
   private Map<Group, Row> views;
   private final Item2 node;
   private final IndexCallback callback;
   private final String title;
   private boolean closed;
   private JFrame frame;

   /**
    * Wraps a single row in a new map, keyed by the row's own key.
    */
   public ViewWindow(Session context, Row row, Item2 node, IndexCallback callback) {
      this.context = context;
      this.views = new HashMap<>();
      this.views.put(row.getKey(), row);
      this.node = node;
      this.callback = callback;
      this.title = node.toString();
   }

   /**
    * Keeps the caller's map itself, so later changes the caller makes to it are visible here.
    */
   ViewWindow(Session context, Map<Group, Row> views, Item2 node, IndexCallback callback) {
      this.context = context;
      this.views = views;
      this.node = node;
      this.callback = callback;
      this.title = node.toString();
   }

   /**
    * The frame exists only after this call; accessFrame returns null before it.
    */
   public void show(GraphicsConfiguration config) {
      this.frame = Messages2.createFrame(this.node.toString(), config);
      this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new ViewCloseListener(this, null));
      TableViewPanel panel = new TableViewPanel(this.context, this.views, this.node);
      this.frame.getContentPane().add(panel);
      this.frame.pack();
      WindowNavigator.push(this.context, this.frame);
   }

   private boolean isClosed() {
      return this.closed;
   }

   /**
    * Callback code 0 marks a normal close, matching the main window's close.
    */
   private void close() {
      if (this.callback != null) {
         this.callback.onIndex(0);
      }

      WindowNavigator.pop(this.context);
   }

   /**
    * Callback code 1 marks a cancel.
    */
   private void cancel() {
      if (this.callback != null) {
         this.callback.onIndex(1);
      }

      WindowNavigator.pop(this.context);
   }

   // Accessors used by the window listener class.
   static boolean accessIsClosed(ViewWindow window) {
      return window.isClosed();
   }

   static void accessCancel(ViewWindow window) {
      window.cancel();
   }

   static String accessTitle(ViewWindow window) {
      return window.title;
   }

   static JFrame accessFrame(ViewWindow window) {
      return window.frame;
   }

   static void accessClose(ViewWindow window) {
      window.close();
   }
}
