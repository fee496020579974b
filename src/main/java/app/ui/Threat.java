package app.ui;

/**
 * A threat of the threat catalogue, known by its name.
 */
public class Threat {
   private final String name;

   public Threat(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   @Override
   public String toString() {
      return name;
   }
}
