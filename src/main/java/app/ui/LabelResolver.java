/*
 * Converts three enums to and from display labels and derives default values for them from a rule.
 * Each label is Messages2's text for a key taken from a string table filled in the static
 * initializer. The parse methods invert the format methods by trying every constant and comparing
 * case-insensitively, so they depend on the format methods giving distinct labels. resolveKind and
 * resolveLevel prefer the rule's explicit value and fall back to its scope, and resolveCategory
 * combines a kind and a level into a TertiaryValue.
 */
package app.ui;

public class LabelResolver {

    /**
     * Lookup keys for Messages2, indexed directly by the format methods, so changing the order in
     * which entries are filled changes which label each constant gets.
     */
    private static final String strings[];

 private static String[] labels;

 static {
 setLabels(new String[4]);
 String[] decoded = new String[15];
 // The second call starts writing at the count returned by the first, so both packed inputs fill
 // one array in sequence without overwriting each other.
 int count = unpack("", '\b', 120, decoded, 0);
 unpack("", '\b', 105, decoded, count);
 strings = decoded;
 }

 /** Descifra los trozos de {@code packed}; cada trozo salvo el primero va precedido de su longitud. */
 private static int unpack(String packed, int firstLength, int seed, String[] out, int count) {
 // Empty input writes nothing and returns count unchanged.
 if (packed.isEmpty()) return count;
 int pos = 0;
 int chunkLength = firstLength;
 while (true) {
 // The first chunk's length comes from firstLength; after that, the char code at pos gives the
 // next chunk's length and is skipped. Example: with firstLength 8, chars 0 to 7 form the first
 // chunk, char 8 holds the next length, and the next chunk starts at 9.
 out[count++] = decode(packed.substring(pos, pos + chunkLength), seed);
 pos += chunkLength;
 if (pos >= packed.length()) return count;
 chunkLength = packed.charAt(pos);
 pos++;
 }
 }

 private static String decode(String chunk, int seed) {
 char[] chars = chunk.toCharArray();
 int index = 0;
 do {
 // Each char is XORed with seed XOR a key that repeats every 7 positions, so decoding the output
 // again with the same seed restores the input.
 int key = switch (index % 7) {
 case 0 -> 34;
 case 1 -> 13;
 case 2 -> 77;
 case 3 -> 48;
 case 4 -> 122;
 case 5 -> 49;
 default -> 30;
 };
 chars[index] = (char) (chars[index] ^ (seed ^ key));
 index++;
 } while (index < chars.length);
 return new String(chars).intern();
 }

 /**
  * Any constant without a case falls to the default and gets an empty label, which parseKind can
  * never match.
  */
 public static String formatKind(PrimaryValue kind) {
 return switch (kind) {
 case Z -> Messages2.get(strings[4]);
 case ML -> Messages2.get(strings[10]);
 case L -> Messages2.get(strings[0]);
 case S -> Messages2.get(strings[6]);
 case MS -> Messages2.get(strings[8]);
 default -> "";
 };
 }

 public static String formatLevel(SecondaryValue level) {
 return switch (level) {
 case Z -> Messages2.get(strings[13]);
 case I -> Messages2.get(strings[12]);
 case M -> Messages2.get(strings[11]);
 case A -> Messages2.get(strings[3]);
 case MX -> Messages2.get(strings[5]);
 default -> "";
 };
 }

 public static String formatCategory(TertiaryValue category) {
 return switch (category) {
 case Z -> Messages2.get(strings[9]);
 case B -> Messages2.get(strings[2]);
 case M -> Messages2.get(strings[14]);
 case A -> Messages2.get(strings[7]);
 case MA -> Messages2.get(strings[1]);
 default -> "";
 };
 }

 /**
  * An explicit kind always wins; otherwise a null scope gives null, and any scope not listed maps
  * to L.
  */
 public static PrimaryValue resolveKind(final PropertyHolder rule) {
 if (rule.getKind() != null) return rule.getKind();
 if (rule.getScope() == null) return null;
 return switch (rule.getScope()) { case Z -> PrimaryValue.Z;
 case B -> PrimaryValue.ML;
 case M -> PrimaryValue.L;
 case MA -> PrimaryValue.MS;
 default -> PrimaryValue.L;
 };
 }

 public static SecondaryValue resolveLevel(final PropertyHolder rule) {
 // Every non-null scope yields M, since every branch of the switch returns M.
 if (rule.getFormat() != null) return rule.getFormat();
 if (rule.getScope() == null) return null;
 return switch (rule.getScope()) { case Z -> SecondaryValue.M;
 case B -> SecondaryValue.M;
 case M -> SecondaryValue.M;
 case MA -> SecondaryValue.M;
 default -> SecondaryValue.M;
 };
 }

 public static TertiaryValue resolveCategory(PrimaryValue kind, SecondaryValue level) {
 // Null inputs default to S and M, so resolveCategory(null, null) goes through
 // mapLevelToCategoryB(M) and returns A.
 if (kind == null) kind = PrimaryValue.S;
 if (level == null) level = SecondaryValue.M;
 return switch (kind) { case Z -> defaultCategory(level);
 case ML -> mapLevelToCategoryD(level);
 case L -> mapLevelToCategoryC(level);
 case S -> mapLevelToCategoryB(level);
 case MS -> fixedCategory(level);
 default -> TertiaryValue.Z;
 }; }

 private static TertiaryValue fixedCategory(SecondaryValue level)
 { return TertiaryValue.MA; }

 private static TertiaryValue mapLevelToCategoryB(SecondaryValue level) { return switch (level) { case Z -> TertiaryValue.Z;
 case I -> TertiaryValue.M;
 case M -> TertiaryValue.A;
 case A -> TertiaryValue.MA;
 case MX -> TertiaryValue.MA;
 default -> TertiaryValue.B;
 }; }

 private static TertiaryValue mapLevelToCategoryC(SecondaryValue level) { return switch (level) { case Z -> TertiaryValue.Z;
 case I -> TertiaryValue.B;
 case M -> TertiaryValue.M;
 case A -> TertiaryValue.A;
 case MX -> TertiaryValue.A;
 default -> TertiaryValue.B;
 }; }

 private static TertiaryValue mapLevelToCategoryD(SecondaryValue level) { return switch (level) { case Z -> TertiaryValue.Z;
 case I -> TertiaryValue.B;
 case M -> TertiaryValue.B;
 case A -> TertiaryValue.B;
 case MX -> TertiaryValue.M;
 default -> TertiaryValue.Z;
 }; }

 private static TertiaryValue defaultCategory(SecondaryValue level) { return TertiaryValue.Z; }

 /**
  * Returns null for a null, empty or unmatched label; if two constants share a label, the first
  * one in declaration order wins.
  */
 public static PrimaryValue parseKind(String label) {
 if (label == null || label.isEmpty()) return null;
 for (var kind : PrimaryValue.values()) { if (label.equalsIgnoreCase(formatKind(kind))) return kind; }
 return null;
 }

 public static SecondaryValue parseLevel(String label) {
 if (label == null || label.isEmpty()) return null;
 for (var level : SecondaryValue.values()) { if (label.equalsIgnoreCase(formatLevel(level))) return level; }
 return null;
 }

 public static TertiaryValue parseCategory(String label) {
 if (label == null || label.isEmpty()) return null;
 for (var category : TertiaryValue.values()) { if (label.equalsIgnoreCase(formatCategory(category))) return category; }
 return null;
 }

 /**
  * Stores the caller's array reference as it is; the static initializer sets a 4-slot array.
  */
 public static void setLabels(String[] labels) {
 LabelResolver.labels = labels;
 }

 public static String[] getLabels() {
 return labels;
 }
}
