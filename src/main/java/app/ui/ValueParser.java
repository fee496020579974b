package app.ui;

/** Reads the values of a session's bindings from elements and makes values of a given level. */
public class ValueParser {
   private final Session session;

   public ValueParser(Session session) {
      this.session = session;
   }

   public Value parse(Node element) {
      return Value.create(session, element);
   }

   /** A value of the level; with a negative amount, the level alone. */
   public Value createValue(int level, double amount) {
      if (amount < 0.0 || Double.isNaN(amount)) {
         return Value.fromLevel(session, level);
      }
      return new Value(level, amount);
   }
}
