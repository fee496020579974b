package app.ui;

/**
 * Matches a name against a field pattern: equal ignoring case, or a pattern with
 * '*' (any run of characters) and '?' (any one character).
 */
final class FieldMatcher {

   private FieldMatcher() {
   }

   static boolean matchesFields(String name, String pattern) {
      if (name == null || pattern == null) {
         return false;
      }
      return matches(name.toLowerCase(), 0, pattern.trim().toLowerCase(), 0);
   }

   private static boolean matches(String name, int n, String pattern, int p) {
      while (p < pattern.length()) {
         char c = pattern.charAt(p);
         if (c == '*') {
            for (int i = n; i <= name.length(); i++) {
               if (matches(name, i, pattern, p + 1)) {
                  return true;
               }
            }
            return false;
         }
         if (n >= name.length() || (c != '?' && c != name.charAt(n))) {
            return false;
         }
         n++;
         p++;
      }
      return n == name.length();
   }
}
