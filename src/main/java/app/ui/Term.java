package app.ui;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

public abstract class Term extends StringTable {
   public static final BitSet emptyBits;
   private static final String[] names;

   public static Term parseList(Node node) {
      Iterator childIterator = node.childNodes().iterator();

      Term child;
      do {
         if (!childIterator.hasNext()) {
            return null;
         }

         Node childNode = (Node)childIterator.next();
         child = parseNode(childNode);
      } while(child == null);

      return child;
   }

   static Term parseNode(Node node) {
      String name = node.getName();
      if (name.equalsIgnoreCase(names[2])) {
         return new AndTerm(node);
      } else if (name.equalsIgnoreCase(names[8])) {
         return new TermList(node);
      } else if (name.equalsIgnoreCase(names[12])) {
         return new SpanTerm(node);
      } else if (name.equalsIgnoreCase(names[15])) {
         return new TextNode(node);
      } else if (name.equalsIgnoreCase(names[1])) {
         return new PhraseTerm(node);
      } else if (name.equalsIgnoreCase(names[11])) {
         return new ColumnTerm(node);
      } else if (name.equalsIgnoreCase(names[3])) {
         return new RangeTerm(node);
      } else if (name.equalsIgnoreCase(names[10])) {
         return new ValueTerm(node);
      } else if (name.equalsIgnoreCase(names[4])) {
         return new AnyOfTerm(node);
      } else if (name.equalsIgnoreCase(names[13])) {
         return new PrefixTerm(node);
      } else if (name.equalsIgnoreCase(names[5])) {
         return new SuffixTerm(node);
      } else if (name.equalsIgnoreCase(names[6])) {
         return new NotTerm(node);
      } else if (name.equalsIgnoreCase(names[14])) {
         return new CountTerm(node);
      } else if (name.equalsIgnoreCase(names[9])) {
         return AlwaysTerm.getInstance();
      } else {
         return name.equalsIgnoreCase(names[7]) ? NeverTerm.getInstance() : null;
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      this.appendTo(0, builder);
      return builder.toString();
   }

   public abstract void appendTo(int level, StringBuilder builder);

   void appendIndent(int level, StringBuilder builder) {
      for(int i = 0; i < level; ++i) {
         builder.append(names[0]);
      }

   }

   public abstract boolean matches(Settings settings);

   @Override
   public int read(Context context) {
      return 0;
   }

   static {
      // Decodes the encrypted string table from two pools.
      String[] decoded = new String[16];
      int count = 0;
      String pool = "";
      int poolLength = pool.length();
      char segmentLength = '\u0002';
      int pos = -1;
      int key = 112;
      boolean lastPool = false;

      while(poolLength > 0) {
         ++pos;
         char[] chars = pool.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 28;
               break;
            case 2:
               mask = 6;
               break;
            case 3:
               mask = 6;
               break;
            case 4:
               mask = 43;
               break;
            case 5:
               mask = 126;
               break;
            default:
               mask = 51;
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
         segmentLength = '\u0004';
         pos = -1;
         key = 46;
         lastPool = true;
      }

      names = decoded;
      emptyBits = new BitSet();
   }

   /** Adds the keys and categories the term refers to. */
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
   }
}
