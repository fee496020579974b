package app.ui;

import java.util.Map;

/** The checklist of one category seen through a filter: each field's result per variant, and the notes. */
public class Evaluation {
   private final CategoryFilter filter;
   private final Map<Rateable, Note> notes;

   public Evaluation(CategoryFilter filter, Map<Rateable, Note> notes) {
      this.filter = filter;
      this.notes = notes;
   }

   public CategoryFilter getFilter() {
      return filter;
   }

   public Category getCategory() {
      return filter.getCategory();
   }

   public Result getResult(Field field, Variant variant) {
      Category category = getCategory();
      return new Result(field.getState(category, variant), field.isReviewed(category, variant));
   }

   public Note getNote(Rateable item) {
      return notes == null ? null : notes.get(item);
   }
}
