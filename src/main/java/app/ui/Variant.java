package app.ui;

/** A variant of the scenario (a phase or a profile of safeguards); the default variant is the current state. */
public class Variant {
   public static final Variant DEFAULT = new Variant("", false);

   private final String name;
   private boolean hidden;

   public Variant(String name, boolean hidden) {
      this.name = name;
      this.hidden = hidden;
   }

   public String getName() {
      return name;
   }

   public boolean isHidden() {
      return hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   @Override
   public String toString() {
      return name;
   }
}
