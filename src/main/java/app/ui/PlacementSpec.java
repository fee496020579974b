package app.ui;

public class PlacementSpec {
  private static final String[] errorMessages;
  public final Scale2 scale;
  final Value start;
  final ColorGrade size;
  final Value end;

  public static PlacementSpec create(Session session, double scaleValue, String startText, String extentText) {
    if (scaleValue < 0.0)
      return null;
    Scale2 parsedScale = Scale2.forValue(scaleValue);
    if (session.isMode1())
      return parseFixed(session, parsedScale, startText, extentText);
    else
      return parseRange(session, parsedScale, startText, extentText);
  }

  private static PlacementSpec parseFixed(
      final Session session, Scale2 scale, String startText, String sizeText) {
    try {
      Value parsedStart;
      try {
        if (startText.charAt(0) == '['
            && startText.charAt(startText.length() - 1) == ']')
          parsedStart =
              Value.fromInt(
                  session,
                  Integer.parseInt(
                      startText.substring(1, startText.length() - 1)));
        else
          return null;
      } catch (Exception e) {
        throw asException(e);
      }
      double sizeFactor;
      try {
        if (sizeText.charAt(0) == '{'
            && sizeText.charAt(sizeText.length() - 1) == '}')
          sizeFactor =
              Double.parseDouble(
                  sizeText.substring(1, sizeText.length() - 1));
        else
          return null;
      } catch (Exception e) {
        throw asException(e);
      }
      ColorGrade grade = ColorGrade.cachedGrade((int) (sizeFactor * 100.0));
      return new PlacementSpec(scale, parsedStart, grade, null);
    } catch (Exception e) {
      Dialogs.showException(
          session, PlacementSpec.errorMessages[0], e);
      return null;
    }
  }

  private static PlacementSpec parseRange(
      Session session, Scale2 scale, String startText, String endText) {
    try {
      Value parsedStart =
          Value.fromDouble(
              session, Double.parseDouble(startText));
      Value parsedEnd =
          Value.fromDouble(
              session, Double.parseDouble(endText));
      return new PlacementSpec(scale, parsedStart, null, parsedEnd);
    } catch (Exception e) {
      Dialogs.showException(
          session, PlacementSpec.errorMessages[1], e);
      return null;
    }
  }

  private PlacementSpec(Scale2 scale, Value start, ColorGrade size, Value end) {
    this.scale = scale;
    this.start = start;
    this.size = size;
    this.end = end;
  }

  private static Exception asException(final Exception e) {
    return e;
  }

  static {
    // Decodes the packed message table; every segment after the first is preceded by its length.
    final String[] decoded = new String[2];
    int count = 0;
    final String packed = "";
    final int packedLength = packed.length();
    char segmentLength = '\u0006';
    int offset = -1;
    while (packedLength > 0) {
      final char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 88;
            break;
          case 1:
            mask = 50;
            break;
          case 2:
            mask = 105;
            break;
          case 3:
            mask = 30;
            break;
          case 4:
            mask = 67;
            break;
          case 5:
            mask = 47;
            break;
          default:
            mask = 114;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (122 ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += segmentLength) < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    errorMessages = decoded;
  }

}
