package app.ui;

public class ValueResolver3 {
  // Packed string table, decoded once when the class is loaded.
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0003';
    int position = -1;
    int key = 74;
    boolean lastBlock = false;
    while (packedLength > 0) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0011';
      position = -1;
      key = 45;
    }
    STRINGS = decoded;
  }

  // XORs each character with the key and a position-dependent mask.
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 36;
          break;
        case 1:
          mask = 29;
          break;
        case 2:
          mask = 116;
          break;
        case 3:
          mask = 40;
          break;
        case 4:
          mask = 84;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 118;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public static void resolveValue(PageContext ctx) {
    IniElement element = ctx.getRootElement();
    String title = PropertyLookup.firstValue(element, STRINGS[1]);
    if (title == null) {
      title = element.getValue();
    } 
    if (title == null || title.isEmpty()) {
      title = ctx.getDefaultTitle();
    }
    String name = element.getName().toLowerCase();
    Item2 item = ctx.findItem(PropertyLookup.firstValue(element, new String[] {STRINGS[7], STRINGS[6], STRINGS[8]}));
    if (item != null) {
      applyResult(ctx, title, name, item);
    }
  }

  private static void applyResult(PageContext ctx, String out, String name, Item2 item) {
    boolean enabled = PageContext.isActive();
    if (item == null) {
      ctx.write(STRINGS[3]);
      if (enabled) {
        return ; }
    } 
    if (name.equals(STRINGS[9])) {
      ctx.write(item.getDisplayName());
      if (enabled) {
        return ; }
    } 
    if (name.equals(STRINGS[4])) {
      ctx.write(item.getKey());
      if (enabled) {
        return ; 
      }
    } 
    if (name.equals(STRINGS[10])) {
      resolveStatus(ctx, item);
      if (enabled) {
        return ;
      } 
    } 
    if (name.equals(STRINGS[2])) {
      resolveDetail(ctx, item);
      if (enabled) {
        return ;
      } 
    } 
    if (name.equals(STRINGS[11])) {
      ctx.write(NameFormatter.formatPart(out, item));
    } 
  }

  private static void resolveStatus(PageContext ctx, Item2 item) {
      Scheme statusSource;
      StateTracker registry;
    statusSource = ctx.getStatusSource();
    registry = statusSource.settingsFor(ctx.getCurrentKey());
    ctx.write(registry.getStatus(item) != Inclusion.NO ? Messages2.get(STRINGS[0]) : Messages2.get(STRINGS[5]));
    } 

  private static void resolveDetail(PageContext ctx, Item2 item) {
      String message;
      message = ctx.getSession().getBackups().lookup(ctx.getCurrentKey(), item, ctx.getLocale());
      if (null != message) {
        ctx.write(message); 
      }
  }
}
