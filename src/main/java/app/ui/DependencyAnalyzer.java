package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Works out, from the dependency links of a session, where each requirement is set and what it needs. */
public class DependencyAnalyzer {
   // The project session
   private final Session session;

   // The requirements; index 0 stands for all of them
   private final List<Item3> requirements;

   // The metrics of each node
   private final Map<ProjectNode, CellValue2> metrics = new HashMap<>();

   /**
    * Creates the analyzer and computes the metrics of every node of the session.
    *
    * @param session the project session
    */
   public DependencyAnalyzer(Session session) {
      this.session = session;
      requirements = new ArrayList<>();
      requirements.add(Item3.ALL);
      requirements.addAll(session.getDevices().getItems());
      analyze();
   }

   /** Computes the state and metrics of every node for every requirement. */
   private void analyze() {
      List<ProjectNode> nodes = session.getRegistry().getElements();
      CouplingAnalyzer coupling = session.getTimers().getCouplingAnalyzer();
      int count = requirements.size();
      for (ProjectNode node : nodes) {
         CellValue2 cell = new CellValue2(count, session);
         Value value = node.getDefaultValue();
         cell.setValue(value.getAssumption());
         cell.numericValue = Double.isNaN(value.getAmount()) ? 0 : value.getAmount();
         cell.text = value.getNote();
         cell.tags = value.getItems();
         metrics.put(node, cell);
      }

      for (int index = 1; index < count; index++) {
         Item3 requirement = requirements.get(index);

         // The nodes that set the requirement themselves
         for (ProjectNode node : nodes) {
            CellValue2 cell = metrics.get(node);
            Constraint own = node.getMemberValue(requirement);
            Value ownValue = own == null ? Value.EMPTY : own.resolve();
            if (Value.isNonZero(ownValue)) {
               cell.states[index] = Status.TARGET;
               cell.firstMetrics[index] = amountOf(ownValue);
            }
            cell.secondMetrics[index] = amountOf(node.getMemberRaw(requirement));
         }

         // The nodes that the targets depend on
         for (ProjectNode node : nodes) {
            if (metrics.get(node).states[index] != Status.TARGET) {
               continue;
            }
            for (ProjectNode needed : coupling.outgoingOf(node)) {
               CellValue2 cell = metrics.get(needed);
               if (cell != null && cell.states[index] != Status.TARGET) {
                  cell.states[index] = Status.REQUIRED;
               }
            }
         }

         // The nodes that only receive the requirement through their links
         for (ProjectNode node : nodes) {
            CellValue2 cell = metrics.get(node);
            if (cell.states[index] == Status.UNKNOWN) {
               cell.states[index] = cell.secondMetrics[index] > 0 ? Status.AVAILABLE : Status.VOID;
            }
         }
      }

      // All requirements together
      for (CellValue2 cell : metrics.values()) {
         Status all = Status.VOID;
         for (int index = 1; index < count; index++) {
            all = stronger(all, cell.states[index]);
            cell.firstMetrics[0] += cell.firstMetrics[index];
            cell.secondMetrics[0] += cell.secondMetrics[index];
         }
         cell.states[0] = all;
      }
   }

   /** Of two states, the one that says more: target, then required, then available. */
   private static Status stronger(Status a, Status b) {
      return rank(b) > rank(a) ? b : a;
   }

   private static int rank(Status state) {
      switch (state) {
         case TARGET:
            return 3;
         case REQUIRED:
            return 2;
         case AVAILABLE:
            return 1;
         default:
            return 0;
      }
   }

   private static double amountOf(Value value) {
      if (value == null || Double.isNaN(value.getAmount())) {
         return 0;
      }
      return value.getAmount();
   }

   /**
    * Returns the position of a requirement in the node metrics.
    *
    * @param requirement the requirement
    * @return its index, or -1 if it is not known
    */
   public int indexOf(Item3 requirement) {
      return requirements.indexOf(requirement);
   }

   /**
    * Returns the metrics of a node.
    *
    * @param node the node
    * @return its metrics, or <code>null</code> if the node was not analyzed
    */
   public CellValue2 getMetrics(ProjectNode node) {
      return metrics.get(node);
   }

   /** Returns the total the targets of a requirement set themselves. */
   public Value getFirstValue(Item3 requirement) {
      int index = indexOf(requirement);
      double total = 0;
      for (CellValue2 cell : metrics.values()) {
         total += index < 0 ? 0 : cell.firstMetrics[index];
      }
      return Value.fromAmount(session, total);
   }

   /** Returns the total a requirement comes to over all nodes, links included. */
   public Value getSecondValue(Item3 requirement) {
      int index = indexOf(requirement);
      double total = 0;
      for (CellValue2 cell : metrics.values()) {
         total += index < 0 ? 0 : cell.secondMetrics[index];
      }
      return Value.fromAmount(session, total);
   }

   /** Returns the sum of the node values of the targets and required nodes of a requirement. */
   public Value getThirdValue(Item3 requirement) {
      int index = indexOf(requirement);
      double total = 0;
      for (CellValue2 cell : metrics.values()) {
         if (index >= 0 && isConcerned(cell.getState(index))) {
            total += cell.getNumericValue();
         }
      }
      return Value.fromAmount(session, total);
   }

   /** Returns the number of targets and required nodes of a requirement. */
   public Value getFourthValue(Item3 requirement) {
      int index = indexOf(requirement);
      int count = 0;
      for (CellValue2 cell : metrics.values()) {
         if (index >= 0 && isConcerned(cell.getState(index))) {
            count++;
         }
      }
      return Value.fromLevel(session, count);
   }

   private static boolean isConcerned(Status state) {
      return state == Status.TARGET || state == Status.REQUIRED;
   }
}
