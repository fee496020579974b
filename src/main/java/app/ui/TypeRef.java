/*
 * Wraps either an Alignment or a Value as a type reference. of keeps one shared instance per
 * alignment in a static cache. It maps null to ANY, and the two special alignments to their
 * constants. parse sends bracketed text to the session's parser as a Value and other text to
 * Alignment.parse. best picks the reference with the highest alignment level, falling back to the
 * one whose source has the highest rank.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class TypeRef {

   private Alignment type;
   private Value source;

   /**
    * The overridden getType returns the constant alignment directly instead of reading the field.
    */
   public static final TypeRef NONE = new TypeRef(Alignment.NONE) {
      @Override
      public Alignment getType() { return Alignment.NONE; }
   };
   public static final TypeRef ANY = new TypeRef(Alignment.ANY) {
      @Override
      public Alignment getType() { return Alignment.ANY; }
   };


   /**
    * Holds one instance per ordinary alignment, so repeated calls to of with the same alignment
    * return the same object.
    */
   private static final Map<Alignment, TypeRef> cache = new HashMap<>();

   public static TypeRef of(Alignment type) {
      // A null alignment is logged and then treated as ANY.
      if (type == null) Log.log(messages[0]);
      if (type == null) return ANY;
      if (type == Alignment.NONE) return NONE;
      if (type == Alignment.ANY) return ANY;
      TypeRef ref = cache.get(type);
      if (ref == null) {
         ref = new TypeRef(type);
         cache.put(type, ref);
      }
      return ref;
   }


   public static TypeRef ofIndex(int space) {
      Alignment type = Alignment.fromIndex(space);
      return of(type);
   }

   public static TypeRef parse(Session context, String source) {
      if (source == null || source.isEmpty())  return NONE;
      // For example, "[x]" goes to the session's parser, while "x" or a lone "[" goes to
      // Alignment.parse.
      if (source.charAt(0) == '[' && source.charAt(source.length()-1)== ']')
         return new TypeRef(context.getParser().parse(source));
      return of(Alignment.parse(source));
   }

   private TypeRef(Alignment type) { this.type = type; }

   /**
    * A reference built from a Value has a null type, so best considers it only through its source
    * rank.
    */
   public TypeRef(Value source) {
      if (source == null) Log.log(messages[2]);
      this.source = source;
   }

   public Alignment getType() { return type; }

   public Value getSource() { return source; }

   public static TypeRef best(TypeRef... types) {
      Messages2[] ms = Session.getGuardKeys();
      if (types == null) Log.log(messages[1]);
      TypeRef best = null, from = null;
      Alignment type;
      Value source;
      // A null array is logged, and the loop then throws NullPointerException.
      for (TypeRef ref : types) {
         if (ms != null) break;
         if (ref == null) continue;
         // Comparisons are strict, so among equal levels the earliest reference wins; levels 1, 3,
         // 3 pick the second one.
         if ((type = ref.getType()) != null)
            if (best == null || best.getType().getLevel() < type.getLevel())
               best = ref;
         if ((source = ref.getSource()) != null)
            if (from == null || from.getSource().rank() < source.rank())
               from = ref;
      }
      // An alignment-backed winner is preferred over a source-backed one, and null is returned
      // when neither exists.
      return best != null ? best : from != null ? from : null;
   }


   @Override
   public String toString() {
      return type != null ? type.toString() : source != null ? source.toString() : messages[3];
   }


   private static final java.lang.String[] messages;

   // Decodes two packed string blocks, each with its own seed
   static {
      // Two blocks are decoded, each with its own seed XORed with a key that cycles every seven
      // characters, and a new length and seed take effect when the first block ends.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int segmentLength = 17;
      int seed = 127;
      int pos = -1;
      boolean lastBlock = false;
      while (packed.length() > 0) {
         pos++;
         char[] cs = packed.substring(pos, pos + segmentLength).toCharArray();
         for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (seed ^ switch (i % 7) { case 0 -> 124; case 1 -> 42; case 2 -> 124; case 3 -> 34; case 4 -> 112; case 5 -> 83; default -> 85; }));
         }
         decoded[count++] = new String(cs).intern();
         pos += segmentLength;
         if (pos < packed.length()) {
            segmentLength = packed.charAt(pos);
         } else if (lastBlock) {
            break;
         } else {
            packed = "";
            segmentLength = 17;
            seed = 30;
            pos = -1;
            lastBlock = true;
         }
      }
      messages = decoded;
   }
}
