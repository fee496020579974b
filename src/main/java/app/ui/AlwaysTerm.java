/*
 * A term that holds for any settings and writes itself as the indented text true.
 */
package app.ui;

/**
 * A term that always holds.
 */
public final class AlwaysTerm extends Term {
   private static final AlwaysTerm INSTANCE = new AlwaysTerm();

   private AlwaysTerm() {
   }

   static AlwaysTerm getInstance() {
      return INSTANCE;
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      // The indent comes first, so the term sits at the same depth as its siblings when a whole
      // term tree is printed.
      builder.append(Boolean.TRUE);
   }

   @Override
   public boolean matches(Settings settings) {
      return true;
   }
}
