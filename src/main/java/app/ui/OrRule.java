/*
 * Combines child selectors as alternatives. Match and test succeed on the first child that does.
 * Score and cost take the largest positive child value, and read order takes the smallest child
 * value. Include, exclude and flag bit sets are built once, lazily, as unions over all children,
 * on the first call to any of their three getters. Children should therefore be added before those
 * getters run, because the `computed` flag stops any later rebuild.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrRule extends Selector {
   private final List<Selector> children = new ArrayList();
   private BitSet unionBits;
   private Set<Item2> matchedSet;
   private BitSet secondBits;
   private BitSet thirdBits;
   private boolean computed;
   private static final String separator;

   /**
    * Null children are dropped, so each loop below can call children without a null check.
    */
   public void addChild(Selector child) {
      if (child != null) {
         this.children.add(child);
      }

   }

   /**
    * Returns the first non-null child match, in insertion order, or null when no child has one.
    */
   @Override
   public Match getMatch() {
      Iterator ruleIterator = this.children.iterator();
      Match result;
      Match match;
      do {
         if (!ruleIterator.hasNext()) {
            return null;
         }

         Selector rule = (Selector)ruleIterator.next();
         match = rule.getMatch();
         result = match;
      } while(result == null);

      return match;
   }

   /**
    * Keeps the highest strictly positive child score and returns -1 when none is positive. For
    * example, child scores 0, 0.4 and 0.7 give 0.7. Each child gets a new ItemSet built from the
    * argument rather than the argument itself.
    */
   @Override
   public double score(Group group, ItemSet itemSet) {
      double highScore = -1.0D;
      Iterator ruleIterator = this.children.iterator();

      while(ruleIterator.hasNext()) {
         Selector rule = (Selector)ruleIterator.next();
         double score = rule.score(group, new ItemSet(itemSet));
         if (score > 0.0D) {
            highScore = Math.max(highScore, score);
         }
      }

      return highScore;
   }

   /**
    * Same rule as `score`: the largest positive child cost, or -1 if no child cost is above zero.
    */
   @Override
   public double cost(Context ctx) {
      double costVal = -1.0D;
      Iterator ruleIterator = this.children.iterator();

      while(ruleIterator.hasNext()) {
         Selector rule = (Selector)ruleIterator.next();
         double cost = rule.cost(ctx);
         if (cost > 0.0D) {
            costVal = Math.max(costVal, cost);
         }
      }

      return costVal;
   }

   @Override
   public void appendTo(StringBuilder sb) {
      if (this.children.size() != 0) {
         boolean first = true;

         Selector rule;
         // The `')'` in the loop update closes each child after its body runs. Two children A and
         // B therefore yield "(A)", the separator, then "(B)". With no children nothing is
         // appended.
         for(Iterator ruleIterator = this.children.iterator(); ruleIterator.hasNext(); sb.append(')')) {
            rule = (Selector)ruleIterator.next();
            if (first) {
               first = false;
            } else {
               sb.append(separator);
            }

            sb.append('(');
            rule.appendTo(sb);
         }

      }
   }

   /**
    * Takes the smallest order any child reports. An empty rule reports 1000.
    */
   @Override
   public int read(Context ctx) {
      int order = 1000;

      Selector rule;
      int ruleOrder;
      for(Iterator ruleIterator = this.children.iterator(); ruleIterator.hasNext(); ) {
         rule = (Selector)ruleIterator.next();
         ruleOrder = rule.read(ctx);
         if (ruleOrder < order) {
            order = ruleOrder;
         }
      }

      return order;
   }

   /**
    * Converts each child, in order, into one entry of a TermList.
    */
   @Override
   public Term toTerms() {
      TermList termList = new TermList();
      Iterator childIterator = this.children.iterator();

      while(childIterator.hasNext()) {
         Selector child = (Selector)childIterator.next();
         termList.addTerm(child.toTerms());
      }

      return termList;
   }

   /**
    * Succeeds as soon as one child matches and fails when there are no children.
    */
   @Override
   public boolean matches(Context settings) {
      Iterator ruleIterator = this.children.iterator();

      boolean match;
      do {
         if (!ruleIterator.hasNext()) {
            return false;
         }

         Selector rule = (Selector)ruleIterator.next();
         match = rule.matches(settings);
      } while(!match);

      return true;
   }

   /**
    * May return null when no child supplies includes. The same holds for the two getters below.
    */
   @Override
   public BitSet getIncludes() {
      if (!this.computed) {
         this.computeBits();
      }

      return this.unionBits;
   }

   @Override
   public BitSet getExcludes() {
      if (!this.computed) {
         this.computeBits();
      }

      return this.secondBits;
   }

   @Override
   public BitSet getFlags() {
      if (!this.computed) {
         this.computeBits();
      }

      return this.thirdBits;
   }

   /**
    * Merges each child's three bit sets by OR. A result stays null until some child supplies a
    * non-null set. After each include merge, the main store's roots whose bit index is set are
    * added to `matchedSet`. Since it is a set, a root seen on several passes is kept once.
    */
   private void computeBits() {
      Iterator ruleIterator = this.children.iterator();

      while(ruleIterator.hasNext()) {
         Selector rule = (Selector)ruleIterator.next();
         if (rule.getIncludes() != null) {
            if (this.unionBits == null) {
               this.unionBits = new BitSet();
               this.matchedSet = new HashSet();
            }

            this.unionBits.or(rule.getIncludes());
            Iterator secondIteratorRule = StoreFacade.getMainStore().getRoots().iterator();

            while(secondIteratorRule.hasNext()) {
               Item2 cat = (Item2)secondIteratorRule.next();
               if (this.unionBits.get(cat.getBitIndex())) {
                  this.matchedSet.add(cat);
               }
            }
         }

         if (rule.getExcludes() != null) {
            if (this.secondBits == null) {
               this.secondBits = new BitSet();
            }

            this.secondBits.or(rule.getExcludes());
         }

         if (rule.getFlags() != null) {
            if (this.thirdBits == null) {
               this.thirdBits = new BitSet();
            }

            this.thirdBits.or(rule.getFlags());
         }
      }

      // From here on the getters return the cached sets without looking at the children again.
      this.computed = true;
   }

   static {
      // Decodes the encrypted separator string.
      char[] separatorArray = "".toCharArray();
      int index = 0;

      if (separatorArray.length > 0) do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 109;
            break;
         case 1:
            mask = 113;
            break;
         case 2:
            mask = 60;
            break;
         case 3:
            mask = 86;
            break;
         case 4:
            mask = 122;
            break;
         case 5:
            mask = 80;
            break;
         default:
            mask = 29;
         }

         // Each character is XORed with 41 combined with a mask chosen by position modulo 7.
         separatorArray[index] = (char)(separatorArray[index] ^ (41 ^ mask));
         ++index;
      } while(index < separatorArray.length);

      separator = (new String(separatorArray)).intern();
   }
}
