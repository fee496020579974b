/*
 * Combines terms with OR: matches succeeds at the first term that matches, read returns the
 * smallest value among its terms, and collect gathers keys and labels from every term. The node
 * constructor parses each child and drops any that parse to null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A term that holds when any of its terms holds.
 */
public class TermList extends Term {
   private final List<Term> terms;

   public TermList(Node node) {
      this.terms = new ArrayList<>();
      for (Object o : node.childNodes()) {
         Term c = parseNode((Node) o);
         if (c != null) {
            this.terms.add(c);
         }
      }
   }

   public TermList() {
      this.terms = new ArrayList<>();
   }

   public void addTerm(Term term) {
      if (term != null) {
         this.terms.add(term);
      }
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      // Written as an open parenthesis, then each term on its own line one level deeper, then a
      // closing parenthesis at this level.
      builder.append('(').append('\n');
      for (int i = 0; i < this.terms.size(); i++) {
         this.terms.get(i).appendTo(level + 1, builder);
         builder.append('\n');
      }
      this.appendIndent(level, builder);
      builder.append(')');
   }

   @Override
   public boolean matches(Settings settings) {
      for (Term term : this.terms) {
         if (term.matches(settings)) {
            return true;
         }
      }
      // With no terms, nothing matches.
      return false;
   }

   @Override
   public int read(Context context) {
      if (this.terms.isEmpty()) {
         // An empty list reads as 0 rather than Integer.MAX_VALUE.
         return 0;
      }
      int order = Integer.MAX_VALUE;
      for (Term term : this.terms) {
         order = Math.min(order, term.read(context));
      }
      return order;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      for (Term term : this.terms) {
         term.collect(keys, labels);
      }
   }
}
