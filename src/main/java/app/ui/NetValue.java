package app.ui;

/** A residual amount: what remains of a value once the degradation of a variant is applied. */
public class NetValue extends Value {
   public NetValue(double amount) {
      super(-1, amount);
   }
}
