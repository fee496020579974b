/*
 * Combines child selectors so that every child must hold. matches requires each child to match,
 * while score and cost return the smallest child value, or -1 as soon as any child gives a
 * negative value. The include, exclude and flag bit sets are built on first request from any of
 * their three getters, as the union of the children's sets, and are then cached. appendTo writes
 * each child in parentheses joined by a separator, and toTerms gives the same structure as an
 * AndTerm.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Conjunction extends Selector
{
   private static final String separator;
   private final List<Selector> children = new ArrayList<>();
   private BitSet includes;
   private BitSet excludes;
   private BitSet flags;
   private Set<Item2> matchedKeys;
   /**
    * Set once compute has run, so the three getters share a single union pass.
    */
   private boolean computed;

   // Decodes the separator text.
   static
   {
      // The decoded text is used only by appendTo, between children.
      char[] chars = "".toCharArray();
      int j = 0;
      if (chars.length > 0) do
      {
         int mask;
         switch (j % 7)
         {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 115;
               break;
            case 2:
               mask = 115;
               break;
            case 3:
               mask = 19;
               break;
            case 4:
               mask = 95;
               break;
            case 5:
               mask = 124;
               break;
            default:
               mask = 47;
               break;
         }
         chars[j] = (char) (chars[j] ^ (126 ^ mask));
         j++;
      }
      while (j < chars.length);
      separator = new String(chars).intern();
   }

   void add(Selector k)
   {
      // Null children are dropped, so a parseNode result of null for an unknown element adds
      // nothing.
      if (k != null)
         children.add(k);
   }

   @Override
   public Match getMatch()
   {
      // Returns the first non-null Match in insertion order, or null if no child has one.
      for (Selector k : children)
      {
         Match m = k.getMatch();
         if (m != null)
            return m;
      }
      return null;
   }

   @Override
   public boolean matches(Context ctxt)
   {
      // With no children, every context matches.
      for (Selector selector : children)
         if (!selector.matches(ctxt))
            return false;
      return true;
   }

   @Override
   public BitSet getIncludes()
   {
      if (!computed)
         compute();
      return includes;
   }

   @Override
   public BitSet getExcludes()
   {
      if (!computed)
         compute();
      return excludes;
   }

   @Override
   public BitSet getFlags()
   {
      if (!computed)
         compute();
      return flags;
   }

   /**
    * Any of the three sets stays null when no child gives that set. Until then, callers of the
    * getters get null rather than an empty BitSet.
    */
   private void compute()
   {
      for (Selector child : children)
      {
         if (child.getIncludes() != null)
         {
            if (includes == null)
            {
               includes = new BitSet();
               matchedKeys = new HashSet<>();
            }
            includes.or(child.getIncludes());
            // Roots are collected whose id bit is set in the union built so far.
            for (Item2 k : StoreFacade.getMainStore().getRoots())
               if (includes.get(k.getId()))
                  matchedKeys.add(k);
         }
         if (child.getExcludes() != null)
         {
            if (excludes == null)
               excludes = new BitSet();
            excludes.or(child.getExcludes());
         }
         if (child.getFlags() != null)
         {
            if (flags == null)
               flags = new BitSet();
            flags.or(child.getFlags());
         }
      }
      computed = true;
   }

   @Override
   public double score(Group group, ItemSet mandatory)
   {
      // -1 marks that no value has been taken yet. For example, with children scoring 3.0 and 1.5,
      // res goes from -1 to 3.0 and then to 1.5. With no children the result stays -1.
      double res = -1;
      for (Selector selector : children)
      {
         double d = selector.score(group, new ItemSet(mandatory));
         if (d < 0)
            return -1;
         res = res < 0 ? d : Math.min(res, d);
      }
      return res;
   }

   @Override
   public double cost(Context ctxt)
   {
      double res = -1;
      for (Selector selector : children)
      {
         double d = selector.cost(ctxt);
         if (d < 0)
            return -1;
         res = res < 0 ? d : Math.min(res, d);
      }
      return res;
   }

   @Override
   public void appendTo(StringBuilder s)
   {
      // With no children nothing is written, not even parentheses.
      if (children.size() == 0)
         return;
      boolean first = true;
      for (Selector k : children)
      {
         if (first)
            first = false;
         else
            s.append(separator);
         s.append('(');
         k.appendTo(s);
         s.append(')');
      }
   }

   @Override
   public Term toTerms()
   {
      AndTerm res = new AndTerm();
      for (Selector k : children)
         res.addTerm(k.toTerms());
      return res;
   }

   @Override
   public int read(Context context)
   {
      // Starts at 0, so a negative result from a child is never returned.
      int res = 0;
      for (Selector selector : children)
         res = Math.max(res, selector.read(context));
      return res;
   }
}
