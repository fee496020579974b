/*
 * Base for builders whose value axis is a run of whole-number ticks starting at zero. Each tick is
 * labelled through one format string that is decoded once when the class loads.
 */
package app.ui;

public abstract class RangeBuilder extends ScoreBuilder {
  private static final String labelFormat;

  // the format is stored XOR-encoded
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      int mask;
      switch (i % 7) {
        case 0 : mask = 126; break;
        case 1 : mask = 28; break;
        case 2 : mask = 65; break;
        case 3 : mask = 36; break;
        case 4 : mask = 60; break;
        case 5 : mask = 73; break;
        default : mask = 70;
      }
      // Each char is XORed with 18 combined with a mask that is picked by the char's position
      // modulo 7.
      chars[i] = (char) (chars[i] ^ (18 ^ mask));
      i++;
    } while (i < chars.length);
    labelFormat = new String(chars).intern();
  }

  RangeBuilder(Session context) {
    super(context);
  }

  @Override
  protected ValueAxis createRange(double min, double max) {
    ValueAxis axis = new ValueAxis(label, false);
    boolean raw = ScoreBuilder.getCache() != null;
    int prev = 0;
    int axisStep = 0;
    // Tick 0 is always added, then one tick per integer until the last one added reaches max, and
    // min is not used; with no cache set, max 2.5 gives ticks 0, 1, 2 and 3.
    do {
      axis.addTick(String.format(labelFormat, axisStep),
          axisStep);
      prev = axisStep;
      axisStep++;
    } while (prev < max
        || raw);
    return axis;
  }
}
