package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AndTerm extends Term {
   private List<Term> terms;
   private static final String[] labels;

   public AndTerm(Node node) {
      this.terms = new ArrayList();
      String p = node.getAttr(labels[1]);
      if (p != null && p.length() > 0) {
         Iterator nameIterator = StringSplitter.split(p).iterator();

         while(nameIterator.hasNext()) {
            String name = (String)nameIterator.next();
            this.terms.add(new TextNode(name));
         }
      }

      Iterator childIterator = node.childNodes().iterator();

      while(true) {
         Node child;
         Term c;
         do {
            if (!childIterator.hasNext()) {
               return;
            }

            child = (Node)childIterator.next();
            c = parseNode(child);
         } while(c == null);

         this.terms.add(c);
      }
   }

   public AndTerm() {
      this.terms = new ArrayList();
   }

   public void addTerm(Term term) {
      this.terms.add(term);
   }

   public AndTerm(List<Term> alist) {
      this.terms = alist;
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(labels[0]);
      String name = this.joinNames();
      if (name.length() > 0) {
         builder.append(labels[3]).append(name).append("");
      }

      Iterator termIterator = this.terms.iterator();

      while(true) {
         Term term;
         do {
            if (!termIterator.hasNext()) {
               this.appendIndent(level, builder);
               builder.append(labels[2]);
               return;
            }

            term = (Term)termIterator.next();
         } while(term.getClass() == TextNode.class);

         term.appendTo(level + 1, builder);
      }
   }

   private String joinNames() {
      StringBuilder sb = new StringBuilder();
      Iterator termIterator = this.terms.iterator();

      while(termIterator.hasNext()) {
         Term t = (Term)termIterator.next();
         if (t.getClass() == TextNode.class) {
            sb.append(((TextNode)t).getText()).append(" ");
         }
      }

      return sb.toString();
   }

   @Override
   public boolean matches(Settings settings) {
      Iterator termIterator = this.terms.iterator();

      boolean res;
      do {
         if (!termIterator.hasNext()) {
            return true;
         }

         Term term = (Term)termIterator.next();
         res = term.matches(settings);
      } while(res);

      return false;
   }

   @Override
   public int read(Context context) {
      int order = 0;

      Term term;
      int ord1;
      for(Iterator termIterator = this.terms.iterator(); termIterator.hasNext(); ) {
         term = (Term)termIterator.next();
         ord1 = term.read(context);
         if (ord1 > order) {
            order = ord1;
         }
      }

      return order;
   }

   static {
      // Decodes the encrypted labels from two pools.
      String[] decoded = new String[4];
      int count = 0;
      String pool = "";
      int poolLength = pool.length();
      char segmentLength = '\u0005';
      int pos = -1;
      int key = 67;
      boolean lastPool = false;

      while(poolLength > 0) {
         ++pos;
         char[] chars = pool.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 17;
               break;
            case 1:
               mask = 121;
               break;
            case 2:
               mask = 23;
               break;
            case 3:
               mask = 121;
               break;
            case 4:
               mask = 122;
               break;
            case 5:
               mask = 25;
               break;
            default:
               mask = 64;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if ((pos += segmentLength) < poolLength) {
            segmentLength = pool.charAt(pos);
            continue;
         }

         if (lastPool) {
            break;
         }

         pool = "";
         poolLength = pool.length();
         segmentLength = '\u0006';
         pos = -1;
         key = 5;
         lastPool = true;
      }

      labels = decoded;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      for (Term term : this.terms) {
         term.collect(keys, labels);
      }
   }
}
