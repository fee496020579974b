/*
 * Combines CellSpec levels by enum declaration order and turns two RatingLevel ranks into a
 * CellSpec relation.
 */
package app.ui;

import java.awt.Color;

public class LevelUtils {
  public final static Color accentColor = new Color(0, 150, 255);

  public static CellSpec lowerLevel(CellSpec a, CellSpec b) {
    // Null, NA and NONE count as absent, so the other argument wins. IGNORED overrides any real
    // level.
    if (a == null || a == CellSpec.NA || a == CellSpec.NONE)
      return b;
    else if (b == null || b == CellSpec.NA || b == CellSpec.NONE)
      return a;
    else if (a == CellSpec.IGNORED || b == CellSpec.IGNORED)
      return CellSpec.IGNORED;

    int ai = a.ordinal();
    int bi = b.ordinal();
    ai = Math.min(ai, bi);
    return CellSpec.values()[ai];
  }

  public static CellSpec higherLevel(CellSpec a, CellSpec b) {
    if (a == null || a == CellSpec.NA || a == CellSpec.NONE)
      return b;
    else if (b == null || b == CellSpec.NA || b == CellSpec.NONE)
      return a;
    else if (a == CellSpec.IGNORED || b == CellSpec.IGNORED)
      return CellSpec.IGNORED;

    int ai = a.ordinal();
    int bi = b.ordinal();
    ai = Math.max(ai, bi);
    return CellSpec.values()[ai];
  }

  /**
   * Ordinals 2 and 4 give a difference of -2, so the result is FAR_BELOW. A difference of -1 gives
   * BELOW.
   */
  public static CellSpec compareRanks(RatingLevel a, RatingLevel b) {
    if (a == RatingLevel.NS || b == RatingLevel.NS)
      return CellSpec.NONE;
    else {
      int ai = a.ordinal();
      int bi = b.ordinal();
      ai = Math.max(0, ai);
      bi = Math.max(0, bi);
      int diff = ai - bi;
      if (diff > 0)
        return CellSpec.ABOVE;
      else
        if (diff == 0)
          return CellSpec.EQUALS;
        else if (diff == -1)
            return CellSpec.BELOW;
        else
          return CellSpec.FAR_BELOW;
    }
  }
}
