package app.ui;

/** A reference cited for a checklist field (a document, a norm, a record), known by its id. */
public final class Reference {
   private final String id;

   public Reference(String id) {
      this.id = id;
   }

   public String getId() {
      return id;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof Reference && ((Reference) o).id.equals(id);
   }

   @Override
   public int hashCode() {
      return id.hashCode();
   }

   @Override
   public String toString() {
      return id;
   }
}
