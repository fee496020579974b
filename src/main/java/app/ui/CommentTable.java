package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The comments written on checklist fields and hierarchy items, per category and variant. */
public class CommentTable {
   private final Map<List<Object>, String> comments = new HashMap<>();

   public String getComment(Category category, Rateable item, Variant variant) {
      return comments.get(Arrays.asList(category, item, variant));
   }

   /** Sets the comment, or removes it for an empty text. */
   public void setComment(Category category, Rateable item, Variant variant, String comment) {
      if (comment == null || comment.trim().isEmpty()) {
         comments.remove(Arrays.asList(category, item, variant));
      } else {
         comments.put(Arrays.asList(category, item, variant), comment);
      }
   }
}
