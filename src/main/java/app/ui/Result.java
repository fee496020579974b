package app.ui;

/** The state of a checklist field for a category and a variant, as written to a checklist. */
public final class Result {
   private final Status state;
   private final boolean reviewed;

   public Result(Status state, boolean reviewed) {
      this.state = state;
      this.reviewed = reviewed;
   }

   public static boolean isEmpty(Result result) {
      return result == null || result.state == null || result.state == Status.VOID;
   }

   public String getValue() {
      return state == null ? "" : state.name();
   }

   /** 0 for no state, 1 for a reviewed state, 2 for a state not reviewed yet. */
   public int getKind() {
      if (isEmpty(this)) {
         return 0;
      }
      return reviewed ? 1 : 2;
   }
}
