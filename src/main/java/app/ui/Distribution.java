package app.ui;

/** The share of a threat's degradation that falls on one dimension, from 0 to 1, written as a percentage. */
public final class Distribution {
   private final double share;

   private Distribution(double share) {
      this.share = Math.max(0.0, Math.min(1.0, share));
   }

   /** Reads "50%" or "0.5"; null for a missing or unreadable text. */
   public static Distribution parse(String text) {
      if (text == null || text.trim().isEmpty()) {
         return null;
      }
      String s = text.trim();
      boolean percent = s.endsWith("%");
      if (percent) {
         s = s.substring(0, s.length() - 1).trim();
      }
      try {
         double d = Double.parseDouble(s);
         return new Distribution(percent || d > 1.0 ? d / 100.0 : d);
      } catch (NumberFormatException e) {
         return null;
      }
   }

   public double getShare() {
      return share;
   }

   @Override
   public String toString() {
      return Math.round(share * 100.0) + "%";
   }
}
