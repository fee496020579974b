/*
 * Describes the look of one layer within a Chain as a Cell. The constructor precomputes a normal
 * and a highlighted version of the stroke, fill, line grade and shadow. Highlighted versions scale
 * the base values by the chain's vivacity. Each ...For(Person) getter returns the highlighted
 * version only for a non-null person other than UNKNOWN. Most other Cell methods delegate to the
 * chain or the resource key, while the data, reset, owner and item methods do nothing.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public class LayerSettings implements Cell {
   private final Chain map;
   private final ResourceKey zone;
   private Value fill;
   private Value fillHighlight;
   private Scale2 stroke;
   private Scale2 strokeHighlight;
   private Grade line;
   private Grade lineHighlight;
   private Value shadow;
   private Value shadowHighlight;

   /**
    * Builds every style from the raw value stored for units on the chain's node, scaled by
    * saturation as a percentage. Strokes follow the chain's scale whatever the raw value is. A
    * zero raw value or zero saturation leaves fill, line and shadow empty or at zero grade.
    */
   public LayerSettings(
      final Chain map,
      final ResourceKey units,
      final int saturation
   ) {
      this.map = map;
      final ProjectNode context = map.getNode();
      zone = units;
      final Factory parser = map.getSession().getParser();
      // Prepared before any of the Value.of calls below use it.
      parser.prepare();
      final float vivacity = map.getVivacity();
      stroke = Scale2.forValue(map.getScale());
      strokeHighlight = Scale2.forValue(map.getScale() * vivacity);
      final Value rawValue = context.getRawValue(zone);
      final double blend = Value.toDouble(rawValue);
      if ((blend != 0) && (saturation != 0)) {
         double tone = blend;
         fill = rawValue;
         // Saturation 50 on a raw value of 8 gives a tone of 4; at 100 or more the raw Value
         // object itself is kept as the fill.
         if (saturation < 100) {
            tone = (blend * saturation) / 100;
            fill = Value.of(parser, tone);
         }
         line = ColorGrade.gradeOfValue(tone, map.getScale());
         shadow = Value.of(parser, tone * map.getScale());
         fillHighlight = Value.of(parser, tone * vivacity);
         lineHighlight = ColorGrade.gradeOfValue(tone * vivacity,
            map.getScale() * vivacity);
         // Vivacity is applied twice here, once to the tone and once to the scale: with tone 4,
         // scale 2 and vivacity 1.5, the shadow is 8 and the highlighted shadow is 4 × 1.5 × 2 ×
         // 1.5 = 18.
         shadowHighlight = Value.of(parser,
            tone * vivacity * map.getScale() * vivacity);
      } else {
         // Normal and highlighted versions share the same empty or zero object.
         fillHighlight = fill = Value.EMPTY;
         lineHighlight = line = ColorGrade.ZERO_GRADE;
         shadowHighlight = shadow = Value.EMPTY;
      }
   }

   @Override
   public ProjectNode getBorderStyle() {
      return map.getNode();
   }

   @Override
   public FillSpec getBackground() {
      return map.getStyle();
   }

   @Override
   public Category3 getForeground() {
      return null;
   }

   @Override
   public Extra getPattern() {
      return map.getStyle();
   }

   @Override
   public ResourceKey getNumberFormat() {
      return zone;
   }

   @Override
   public Item3 getFontFor(final Person leader) {
      return null;
   }

   @Override
   public Scale2 getLabel() {
      // A null stroke falls back to Scale2.blank rather than returning null.
      return (stroke == null) ? Scale2.blank : stroke;
   }

   @Override
   public Scale2 getLabelFor(final Person leader) {
      // A null or UNKNOWN person gets the normal stroke.
      return ((leader != null) && (leader != Person.UNKNOWN))
         ? ((strokeHighlight == null) ? Scale2.blank : strokeHighlight) : getLabel();
   }

   @Override
   public Value getValue() {
      return (fill == null) ? Value.EMPTY : fill;
   }

   @Override
   public Value getValueFor(final Person leader) {
      return ((leader != null) && (leader != Person.UNKNOWN))
         ? ((fillHighlight == null) ? Value.EMPTY : fillHighlight) : getValue();
   }

   @Override
   public Grade getGrade() {
      return line;
   }

   @Override
   public Grade getGradeFor(final Person leader) {
      return ((leader != null) && (leader != Person.UNKNOWN))
         ? lineHighlight : line;
   }

   @Override
   public Value getMargin() {
      return (shadow == null) ? Value.EMPTY : shadow;
   }

   @Override
   public Value getMarginFor(final Person leader) {
      return ((leader != null) && (leader != Person.UNKNOWN))
         ? ((shadowHighlight == null) ? Value.EMPTY : shadowHighlight) : getMargin();
   }

   @Override
   public Alignment getAlignment() {
      // Alignment and orientation are not stored; both are derived from the position of zone
      // within the chain.
      return Alignment.ofIndex(map.indexOf(zone));
   }

   @Override
   public TypeRef getOrientation() {
      return TypeRef.ofIndex(map.indexOf(zone));
   }

   @Override
   public double evaluate(final Person person) {
      return 0;
   }

   @Override
   public int getIndex() {
      return 1;
   }

   @Override
   public Adjustment getSeries() {
      return null;
   }

   @Override
   public void setData(final Object value) {
   }

   @Override
   public void reset() {
   }

   @Override
   public void setOwner(final Assignment link) {
   }

   @Override
   public List<Assignment> getItems() {
      return Collections.emptyList();
   }

   @Override
   public String toString() {
      // Joins the chain node's short display, the style name and the zone's prefix with table
      // entries between them; the prefix is skipped when zone is null.
      final StringBuilder builder = new StringBuilder();
      builder.append(keys[0]);
      builder.append(map.getNode().getShortDisplay()).append(keys[2]);
      builder.append(map.getStyle().getName()).append(keys[1]);
      if (zone != null) {
         builder.append(zone.getPrefix());
      }
      return builder.toString();
   }

   // String table decoded from the pool below.
   private static final String[] keys;

   static {
      // Uses the same chunk scheme as the DataNode table, but with a single pool and a fixed seed:
      // each chunk is XORed with seed ^ masks[q % 7], and the character after it sets the next
      // chunk's length.
      final int[] masks = { 86, 22, 46, 63, 61, 85, 91 };
      final int seed = 127;
      final String[] strings = new String[3];
      int index = 0;
      final String pool = "";
      final int length = pool.length();
      int block = 8;
      int offset = -1;
      while (length > 0) {
         offset++;
         final char[] chars = pool.substring(offset, offset + block).toCharArray();
         int q = 0;
         do {
            chars[q] = (char) (chars[q] ^ (seed ^ masks[q % masks.length]));
            q++;
         } while (q < chars.length);
         strings[index++] = new String(chars).intern();
         offset += block;
         if (offset >= length) {
            break;
         }
         block = pool.charAt(offset);
      }
      keys = strings;
   }
}
