package app.ui;

public class ContextHolder {

   private final Context context;

   public ContextHolder(Context context) {
      this.context = context;
   }
}
