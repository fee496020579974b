package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** An aspect under which a threat or an estimate is judged; aspects are known by name. */
public final class Aspect {
   private static final Map<String, Aspect> known = new LinkedHashMap<>();

   public static final Aspect NONE = new Aspect("", false);

   private final String name;
   private boolean active;

   private Aspect(String name, boolean active) {
      this.name = name;
      this.active = active;
   }

   /** The aspect of that name, made known on first use. */
   static Aspect define(String name) {
      return known.computeIfAbsent(name.trim(), n -> new Aspect(n, true));
   }

   /** The known aspect of that name (in any case), NONE for an empty name, or null. */
   public static Aspect parse(String name) {
      if (name == null) {
         return null;
      }
      String wanted = name.trim();
      if (wanted.isEmpty()) {
         return NONE;
      }
      for (Aspect aspect : known.values()) {
         if (aspect.name.equalsIgnoreCase(wanted)) {
            return aspect;
         }
      }
      return null;
   }

   public boolean isActive() {
      return active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   @Override
   public String toString() {
      return name;
   }
}
