/*
 * Keeps a Session reference fixed at construction, and nothing here reads it.
 */
package app.ui;

public class ContextHolder {

   private final Session context;

   public ContextHolder(Session context) {
      this.context = context;
   }
}
