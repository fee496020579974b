package app.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Used to identify, and control features of the product base on the current edition.
 */
public class Edition {
  private static int mode;

  /**
   * Set to true if the product is licensed.
   */
  private static boolean licensed;

  private static ImageIcon icon;

  private static Image image;

  public static void setMode(int setProduct) {
    mode = setProduct;
  }

  public static void setAllowed(boolean allowed) {
    Edition.licensed = allowed & Entitlements.isActive();
    if (!allowed)
      MessageLog.logLine(LogLevel.INFO, Messages2.getString(stringTable[3], TextCase.Upper));
  }

  public static String getEditionName() {
    switch (mode) {
      case 3:
        return stringTable[0];

      case 1:
        return stringTable[16];

      case 4:
        return stringTable[7];

      case 2:
        return stringTable[26];

      default:
        return "";
    }
  }

  /**
   * A header for the associated product.
   */
  public static String getEditionLabel() {
    switch (mode) {
      case 1:
        return stringTable[14];

      case 4:
        return stringTable[27];

      case 3:
        return stringTable[5];

      case 2:
        return stringTable[14];

      default:
        return "";
    }
  }

  public static String getEditionKey() {
    switch (mode) {
      case 1:
        return Messages.getString(stringTable[20]);

      case 4:
        return Messages.getString(stringTable[20]);

      case 2:
        return Messages.getString(stringTable[30]);

      case 3:
        return Messages.getString(stringTable[20]);

      default:
        return "";
    }
  }

  public static void describeTo(StreamingXmlWriter xml) {
    xml.startElement(stringTable[19]);
    xml.writeValue(stringTable[17], Edition.getEditionName());
    xml.writeValue(stringTable[33], Dates.getVersion());
    xml.endElement();
  }

  static void checkVersionProperties(NameResolver props, String setId) {
    boolean isdialogActive = Dialogs.isActive();
    String editionName = props.resolve(stringTable[4]);
    String version = props.resolve(stringTable[35]);

    editionCheck:
    {
      if (editionName == null) {
        MessageLog.logFormatted(LogLevel.WARNING, stringTable[28], setId);
        if (isdialogActive)
          break editionCheck;
      }

      String productName = Edition.getEditionLabel();
      if (!editionName.equalsIgnoreCase(productName))
        MessageLog.logFormatted(LogLevel.WARNING, stringTable[9], setId, editionName, productName);
    }

    if (version == null) {
      MessageLog.logFormatted(LogLevel.WARNING, stringTable[6], setId);
      if (isdialogActive)
        return;
    }

    int major = Dates.parseMajor(version);
    if (major <= 0) {
      return;
    }
    else
      if (major != Dates.getMajor()) {
        MessageLog.logFormatted(LogLevel.WARNING, stringTable[29], setId, version, Dates.getVersion());
        return;
      }

    int minor = Dates.parseMinor(version);
    if (minor <= 0) {
      return;
    }
    else
      if (minor > Dates.getMinor()) {
        MessageLog.logFormatted(LogLevel.WARNING, stringTable[18], setId, version, Dates.getVersion());
      }
  }

  public static Image getImage2() {
    if (image == null)
      try {
        image = getIcon().getImage();
      }
      catch (Exception e) {
      }

    return image;
  }

  public static ImageIcon getIcon() {
    if (icon == null)
      try {
        icon = new ImageIcon( ClassLoader.getSystemResource( stringTable[34] ) );
      }
      catch (Throwable ignore) {
      }

    return icon;
  }

  public static boolean isFreeEdition() {
    return mode == 1 || mode == 2;
  }

  public static boolean isBasic() {
    return mode == 1;
  }

  public static boolean isPlus() {
    return mode == 2;
  }

  public static boolean isEnterprise() {
    return mode == 3;
  }

  public static boolean isEducational() {
    return mode == 4;
  }

  /**
   * The licensed product: every edition feature is offered.
   */
  public static boolean isFullEdition() {
    return isLicensed();
  }

  public static boolean hasExtras() {
    return isLicensed();
  }

  /**
   * Without an edition the product only shows projects.
   */
  public static boolean isViewer() {
    return mode == 0;
  }

  public static boolean isTrial() {
    return isUnlicensed();
  }

  public static boolean isLite() {
    return isBasic();
  }

  public static boolean isProfessional() {
    return isEnterprise();
  }

  public static boolean isCompact() {
    return isFreeEdition();
  }

  public static int getViewMode() {
    return mode;
  }

  public static String getDefault() {
    return getEditionName();
  }

  private static boolean unlocked;

  public static boolean isUnlocked() {
    return unlocked;
  }

  public static void unlock() {
    unlocked = true;
  }

  public static boolean isPaid() {
    switch (mode) {
      case 1:
      case 2:
        return true;

      default:
        return false;
    }
  }

  public static boolean isUnlicensed() {
    return !licensed;
  }

  public static boolean isLicensed() {
    if (isUnlicensed())
      return false;

    return licensed;
  }

  public static boolean isAllowed(Group4 book) {
    boolean isSuppressed = Dialogs.isSuppressed();

    boolean flag;

    if (!isLicensed()) {
      return true;
    }
    else if (isUnlicensed()) {
      return true;
    }

    for (String name : book.getNames()) {
      flag = isFeatureAllowed(name);

      if (isSuppressed) {
        return flag;
      }
      else if (flag) {
        return true;
      }
      else if (isSuppressed) {
        break;
      }
    }

    return false;
  }

  private static boolean isFeatureAllowed(String feature) {
    if (Entitlements.allowsAll()) {
      return true;
    }
    else if (feature.startsWith(stringTable[21])) {
      return isFeatureAllowed(stringTable[22]);
    }
    else if (feature.equalsIgnoreCase(stringTable[12])) {
      return isFeatureAllowed(stringTable[11]);
    }

    else if (feature.startsWith(stringTable[31])) {
      return true;
    }
    else if (feature.startsWith(stringTable[36]))
      return true;
    else if (Entitlements.hasUpgrade() && !Entitlements.isRestricted()) {
      return true;
    }
    else
      return Entitlements.allows(feature);
  }

  private static boolean demoMode;

  private static boolean showNags;

  private static boolean showAds;

  private static boolean showWatermark;

  private static boolean showSplash;

  private static boolean supportEnabled;

  public static void resetFlags() {
    demoMode = false;
    showNags = true;
    showAds = true;
    showWatermark = true;
    showSplash = true;
    supportEnabled = true;
  }

  public static void applySetting(String key, String value) {
    boolean isSuppressed = Dialogs.isSuppressed();

    if (key.equals(stringTable[15])) {
      if (value.equalsIgnoreCase(stringTable[32])) {
        demoMode = false;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[24])) {
        demoMode = true;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[8])) {
        showNags = false;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[10])) {
        showAds = false;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[23])) {
        showWatermark = false;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[25])) {
        showSplash = false;
        if (!isSuppressed)
          return;
      }
      if (value.equalsIgnoreCase(stringTable[13]))
        supportEnabled = true;
    }
  }

  public static boolean isVerified() {
    if (demoMode || Messages2.matches(stringTable[1], stringTable[2]))
      return true;
    else
      return false;
  }

  public static boolean isSupportEnabled() {
    return supportEnabled;
  }

  static private final String[] stringTable;

  // Decodes the packed string table, stored in two parts with different keys, then sets the defaults
  static {
    String[] decoded = new String[37];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\n';
    int pos = -1;
    int key = 97;
    boolean lastPart = false;

    while (sourceLength > 0) {
      pos++;
      char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 114;
            break;

          case 1:
            mask = 99;
            break;

          case 2:
            mask = 58;
            break;

          case 3:
            mask = 25;
            break;

          case 4:
            mask = 27;
            break;

          case 5:
            mask = 2;
            break;

          default:
            mask = 68;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();

      if ((pos += chunkLength) < sourceLength) {
        chunkLength = source.charAt(pos);
        continue;
      }

      if (lastPart)
        break;

      source = "";
      sourceLength = "".length();
      chunkLength = '\u0007';
      pos = -1;
      key = 34;
      lastPart = true;
    }

    stringTable = decoded;
    mode = 0;
    licensed = false;
    unlocked = false;
    demoMode = false;
    showNags = true;
    showAds = true;
    showWatermark = true;
    showSplash = true;
    supportEnabled = true;
  }

}
