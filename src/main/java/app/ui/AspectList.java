package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The aspects a scenario works with, in their order. */
public class AspectList {
   private final List<Aspect> aspects = new ArrayList<>();

   public void add(String name) {
      Aspect aspect = Aspect.define(name);
      if (!aspects.contains(aspect)) {
         aspects.add(aspect);
      }
   }

   public List<Aspect> getAspects() {
      return aspects;
   }
}
