package app.ui;

/** Sets the states of the checklist fields per category and variant, and marks them reviewed. */
public class StateTable {
   private long version;

   public void setState(Field field, Category category, Variant variant, Status state) {
      field.setState(category, variant, state);
      version++;
   }

   public void markReviewed(Category category, Variant variant, Field field) {
      field.markReviewed(category, variant);
      version++;
   }

   public long getVersion() {
      return version;
   }
}
