package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The catalogue of threats, known by name. */
public final class Threats {
   private static final Map<String, Threat> byName = new LinkedHashMap<>();

   private Threats() {
   }

   /** The threat of that name, made known on first use. */
   static Threat define(String name) {
      return byName.computeIfAbsent(name.trim(), Threat::new);
   }

   /** The known threat of that name (in any case), or null. */
   public static Threat find(String name) {
      if (name == null) {
         return null;
      }
      Threat threat = byName.get(name.trim());
      if (threat == null) {
         for (Threat candidate : byName.values()) {
            if (candidate.getName().equalsIgnoreCase(name.trim())) {
               return candidate;
            }
         }
      }
      return threat;
   }

   public static List<Threat> getAll() {
      return new ArrayList<>(byName.values());
   }
}
