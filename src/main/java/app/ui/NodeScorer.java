package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scores the catalogue items of the given safeguard types for one person with
 * an evaluator, and lists them best first.
 */
class NodeScorer {
   private final Map<Item2, Double> scores = new HashMap<>();
   private final List<Item2> sorted = new ArrayList<>();
   private double max;

   NodeScorer(Row evaluator, Person person, Set<Leaf> levels) {
      for (Item2 item : evaluator.getRepository().getRegistry().getFlatItems()) {
         if (levels != null && !levels.isEmpty() && !levels.contains(item.getLevel())) continue;
         if (!evaluator.accepts(item)) continue;
         double score = evaluator.getScore(item, person);
         if (score < 0) continue;
         scores.put(item, score);
         sorted.add(item);
         max = Math.max(max, score);
      }
      sorted.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
   }

   List<Item2> getSortedList() {
      return sorted;
   }

   /** The item's score relative to the best one, from 0 to 1. */
   double normalizedScore(Item2 item) {
      Double s = scores.get(item);
      return s == null || max <= 0 ? 0.0 : s / max;
   }
}
