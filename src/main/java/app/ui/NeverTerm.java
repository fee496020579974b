package app.ui;

/**
 * A term that never holds.
 */
public final class NeverTerm extends Term {
   private static final NeverTerm INSTANCE = new NeverTerm();

   private NeverTerm() {
   }

   static NeverTerm getInstance() {
      return INSTANCE;
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(Boolean.FALSE);
   }

   @Override
   public boolean matches(Settings settings) {
      return false;
   }
}
