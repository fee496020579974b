package app.ui;

/** An estimate of the consequence of a threat on an asset in one dimension: an amount in a unit, with a note. */
public class Estimate {
   private final double amount;
   private final String unit;
   private final String note;

   private Estimate(double amount, String unit, String note) {
      this.amount = amount;
      this.unit = unit;
      this.note = note;
   }

   /** The estimate, or null where the amount is missing or negative. */
   public static Estimate create(Session session, double amount, String unit, String note) {
      if (Double.isNaN(amount) || amount < 0.0) {
         return null;
      }
      return new Estimate(amount, unit, note);
   }

   public double getAmount() {
      return amount;
   }

   public String getUnit() {
      return unit;
   }

   public String getNote() {
      return note;
   }
}
