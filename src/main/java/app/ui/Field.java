/*
 * Holds a checklist field's fixed description together with mutable references per category, and
 * states and review marks per category and variant. Pair keys are built with Arrays.asList, so
 * lookups match on the equality of both elements, not on the identity of the key list. Setters are
 * package-private, so only code in this package can change states or review marks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A field of the checklists: a control or question with its detail level; per category it keeps its references,
 * and per category and variant its state and whether it was reviewed.
 */
public class Field implements Rateable {
   private final String name;
   private final String version;
   private final String title;
   private final String description;
   private final ItemKind type;
   private final int level;
   private final Map<Category, List<Reference>> references = new HashMap<>();
   /**
    * Keyed by [category, variant]. A pair that was never set reads as Status.VOID.
    */
   private final Map<List<Object>, Status> states = new HashMap<>();
   private final Set<List<Object>> reviewed = new HashSet<>();

   public Field(String name, String version, String title, String description, ItemKind type, int level) {
      this.name = name;
      this.version = version;
      this.title = title;
      this.description = description;
      this.type = type;
      this.level = level;
   }

   @Override
   public String getName() {
      return name;
   }

   public String getVersion() {
      return version;
   }

   public String getTitle() {
      return title;
   }

   public String getDescription() {
      return description;
   }

   public ItemKind getType() {
      return type;
   }

   public int getLevel() {
      return level;
   }

   public List<Reference> getReferences(Category category) {
      // Creates and stores an empty list on first request, so the returned list is live and adding
      // to it changes the field.
      return references.computeIfAbsent(category, c -> new ArrayList<>());
   }

   public Status getState(Category category, Variant variant) {
      // A fresh two-element list hashes and compares equal to the key that setState stored for the
      // same pair.
      Status state = states.get(Arrays.asList(category, variant));
      return state == null ? Status.VOID : state;
   }

   void setState(Category category, Variant variant, Status state) {
      states.put(Arrays.asList(category, variant), state);
   }

   public boolean isReviewed(Category category, Variant variant) {
      return reviewed.contains(Arrays.asList(category, variant));
   }

   void markReviewed(Category category, Variant variant) {
      reviewed.add(Arrays.asList(category, variant));
   }

   @Override
   public String toString() {
      return name;
   }
}
