package app.ui;

/** Scores the groups of a hierarchy for one category of a session and rates them by maturity level. */
public class ScoreEvaluator {
   private final Session session;
   private final Hierarchy hierarchy;
   private final Category category;

   public ScoreEvaluator(Session session, Hierarchy hierarchy, Category category) {
      this.session = session;
      this.hierarchy = hierarchy;
      this.category = category;
   }

   public Session getSession() {
      return session;
   }

   public Hierarchy getHierarchy() {
      return hierarchy;
   }

   public Category getCategory() {
      return category;
   }

   /** The maturity level of a group's score in the default variant; NA or NS where it has no score. */
   public RatingLevel getRating(Rateable item) {
      if (!(item instanceof TreeGroup)) {
         return RatingLevel.ANY;
      }
      double score = ((TreeGroup) item).computeScore(this, Variant.DEFAULT);
      if (score == -2.0) {
         return RatingLevel.NA;
      }
      if (score == -3.0) {
         return RatingLevel.NS;
      }
      return score < 0.0 ? RatingLevel.ANY : RatingLevel.fromValue(score);
   }
}
