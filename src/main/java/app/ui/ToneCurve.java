/*
 * Attenuates a value y by a strength t, with the shape chosen by mode: quadratic (1), hyperbolic
 * (2), an 11-knot piecewise-linear table (3), or otherwise a linear factor or a power curve above
 * a floor. evaluate produces the factor that scale multiplies by and unscale divides by. apply
 * shares the shapes for modes 1 to 3 but uses the floor curve in the other cases. Mode starts at
 * -1, and the first call to apply or evaluate switches it to 3. The floor is read lazily from the
 * session's parser.
 */
package app.ui;

public class ToneCurve {

   private double floor = -1;

   private final Session context;

   public ToneCurve(Session context) {
      this.context = context;
   }

   public void setMode(int mode) {
      this.mode = mode;
      switch (mode) {
         case 3:
            int n = 11;
            // With n = 11, step is 0.1, so the knots run 0, 0.1, …, 1.0.
            step = 1.0 / (n-1);
            knots = new double[n];
            values = new double[n];
            for (int i = 0; i < n; ++i) {
               knots[i] = i*step;
               values[i] = curve(knots[i]);
            }
            slopes = new double[n-1];
            // Each slope is the value difference across one interval; dividing by step at lookup
            // time turns it into a rate per unit of t.
            for (int i = 0; i < slopes.length; ++i)
               slopes[i] = values[i+1] - values[i];
      }
   }

   /**
    * With a = -0.1 and b = 1.1, curve(0) = 1, curve(0.1) = 0.45, curve(0.5) ≈ 0.083 and curve(1) =
    * 0, a steep early drop.
    */
   private double curve(double x) {
      double a = -0.10d, b = 1-a;
      return a*(1-b/(x-a));
   }


   /** Применяет кривую ослабления к значению y при степени t */
   public double apply(double y, double t) {
      Messages2[] ms = Session.getGuardKeys();
      // A zero strength returns y unchanged, and any strength above 0.99 returns 0, both before
      // the mode is set up.
      if (t == 0d) return y;
      if (t > 0.99d) return 0d;
      if (mode < 0) setMode(3);
      boolean resetFloor;
      evaluation:
      switch (mode) {
         case 1: {
            double a = 1 - t;
            return y * a * a;
         }
         case 2:
            return y * (2 / (1 + t) - 1);
         case 3: {
            for (var k = 0; k < knots.length-1; ++k) {
               boolean below = t < knots[k+1];
               if (ms != null) {
                  resetFloor = below;
                  break evaluation;
               }
               if (below) {
                  // For example, at t = 0.05: k = 0, values[0] = 1, slopes[0] = 0.45 - 1 = -0.55,
                  // so d = 1 - 0.55 × 0.05 / 0.1 = 0.725.
                  double d = values[k] + slopes[k]*(t-knots[k])/step;
                  if (d>1d) Log.log(messages[3], d);
                  return y*d;
               }
            }
            // This is reached only when t is below no knot; it logs t and falls through to the
            // floor curve.
            Log.log(messages[2], t);
            resetFloor = floor < 0;
            break;
         }
         default:
            resetFloor = floor < 0;
            break;
      }
      // The floor is fetched while it is still negative, with -1 marking it as not loaded; if the
      // parser throws, Labels.getScaleBase() is used instead.
      if (resetFloor) {
         try {
            floor = context.getParser().getFloor(0);
         } catch (Exception e) {
            floor = Labels.getScaleBase();
         }
      }
      if (y <= floor) return y;
      // Values at or below the floor pass through unchanged; above it, for example, floor 1, y 100
      // and t 0.5 give 100^0.5 = 10.
      return floor * Math.pow(y / floor, 1 - t);
   }

   public double scale(double y, double t) {
      return y*evaluate(t);
   }

   public double unscale(double v, double t) {
      // For t above 0.99 the factor is 0, so the result is infinite, or NaN when v is 0.
      return v/evaluate(t);
   }

   private double evaluate(double t) {
      Messages2[] ms = Session.getGuardKeys();
      double a;
      if (t == 0d) return 1d;
      if (t > 0.99d) return 0;
      if (mode < 0) setMode(3);
      return switch (mode) {
         case 1 -> {
            a = 1-t; // Квадратичный спад
            yield a*a;
         }
         case 2 -> 2 / (1 + t) - 1; // Мягкий гиперболический спад
         case 3 -> {
            for (var k = 0; k < knots.length-1; ++k) {
               if (ms != null) yield t - knots[k+1];
               if (t < knots[k+1]) {
                  a = values[k] + slopes[k]*(t-knots[k])/step;
                  if (a>1d) Log.log(messages[0], a);
                  yield a;
               }
            }
            Log.log(messages[1], t);
            // If t lies past every knot, the factor falls back to 1 - t after logging.
            yield 1-t;
         }
         default -> 1-t; // Линейный спад
      };
   }


   /**
    * A value of -1 means no mode has been chosen yet; the knot arrays exist only after setMode(3).
    */
   private int mode = -1;
   private double[] knots;
   private double step;
   private double[] values;
   private double[] slopes;

   private static final java.lang.String[] messages;

   // Decodes two packed string blocks, each with its own seed
   static {
      // Two blocks are decoded, each with its own seed XORed with a key that cycles every seven
      // characters. The character after each segment gives the next segment's length. When the
      // first block ends, the decoder moves to the second block with a new length and seed.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int segmentLength = 24;
      int seed = 91;
      int pos = -1;
      boolean lastBlock = false;
      while (packed.length() > 0) {
         pos++;
         char[] cs = packed.substring(pos, pos + segmentLength).toCharArray();
         for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (seed ^ switch (i % 7) { case 0 -> 1; case 1 -> 16; case 2 -> 25; case 3 -> 66; case 4 -> 106; case 5 -> 16; default -> 10; }));
         }
         decoded[count++] = new String(cs).intern();
         pos += segmentLength;
         if (pos < packed.length()) {
            segmentLength = packed.charAt(pos);
         } else if (lastBlock) {
            break;
         } else {
            packed = "";
            segmentLength = 11;
            seed = 25;
            pos = -1;
            lastBlock = true;
         }
      }
      messages = decoded;
   }
}
