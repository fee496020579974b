package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Gathers the choices read from a rule file and records them in the session once all are read. */
class RuleCollector {
   private final RuleSetIo io;
   private final List<Group> targets = new ArrayList<Group>();
   private final List<Person> scopes = new ArrayList<Person>();
   private final List<Item2> items = new ArrayList<Item2>();

   RuleCollector(RuleSetIo io, Object unused) {
      this.io = io;
   }

   void add(Group target, Person scope, Item2 item) {
      if (item == null) {
         return;
      }
      targets.add(target);
      scopes.add(scope);
      items.add(item);
   }

   void flush() {
      EventBusHub bus = RuleSetIo.getContext(io).getEventBus();
      for (int i = 0; i < items.size(); i++) {
         bus.record(targets.get(i), scopes.get(i), items.get(i));
      }
      targets.clear();
      scopes.clear();
      items.clear();
   }
}
