package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Sums up results of the same node and category into one slot per pair, for one scope. */
public class ResultGrouper {
  private final Session context;
  private final Person scope;

  public ResultGrouper(Session context, Person scope) {
    this.context = context;
    this.scope = scope;
  }

  /** The slots of the results, in the order their pairs first appear; the name is the grouping asked for. */
  public List group(String name, List results) {
    Map<List<Object>, Slot> slots = new LinkedHashMap<>();
    for (Object result : results) {
      ProjectNode node = ResultSorter.unwrapKey(result);
      Category3 category = ResultSorter.getFirstValue(result);
      if (node == null) {
        continue;
      }
      List<Object> key = new ArrayList<>(2);
      key.add(node);
      key.add(category);
      Slot slot = slots.get(key);
      if (slot == null) {
        slot = new Slot(node, category);
        slots.put(key, slot);
      }
      slot.value = Value.combine(context, slot.value, ResultSorter.resolveValue(result, scope));
      slot.margin = Value.combine(context, slot.margin, ResultSorter.resolveStyle(result, scope));
      slot.grade = Grade.higherOf(slot.grade, ResultSorter.resolveFormat(result, scope));
    }
    return new ArrayList<Object>(slots.values());
  }
}
