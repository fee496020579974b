package app.ui;

/** An estimate of the consequence of a threat on an asset under one aspect, with a note. */
public class AspectEstimate {
   private final double amount;
   private final Aspect aspect;
   private final String note;

   private AspectEstimate(double amount, Aspect aspect, String note) {
      this.amount = amount;
      this.aspect = aspect;
      this.note = note;
   }

   /** The estimate, or null where the amount is missing or negative. */
   public static AspectEstimate create(Session session, double amount, Aspect aspect, String note) {
      if (Double.isNaN(amount) || amount < 0.0) {
         return null;
      }
      return new AspectEstimate(amount, aspect, note);
   }

   public double getAmount() {
      return amount;
   }

   public Aspect getAspect() {
      return aspect;
   }

   public String getNote() {
      return note;
   }
}
