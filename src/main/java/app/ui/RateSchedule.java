package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RateSchedule implements Cell {
   private final Session tariff;
   private final Item2 period;
   private final ResourceKey scenario;
   private final SearchPath quote;
   private final Scale2 unitRate;
   private final double factor;
   private Value baseAmount;
   private final Grade baseRate;
   private final Value totalAmount;
   // Overrides per-group (indexed by Person.getIndex())
   private Scale2[] unitRates;
   private Value[] baseAmounts;
   private Grade[] baseRates;
   private Value[] totalAmounts;
   private double[] rawAmounts;         // evaluate() return per group
   private boolean computed = false;
   private boolean debugging;
   private Adjustment adjustment;
   private static final String[] strings;

   static {
      String[] decoded = new String[17];
      int count = unpack("", '\u0002', 7, decoded, 0);
      unpack("", '\u0006', 46, decoded, count);
      strings = decoded;
   }

   /** Descifra los trozos de {@code packed}; cada trozo salvo el primero va precedido de su longitud. */
   private static int unpack(String packed, int firstLength, int seed, String[] out, int count) {
      if (packed.isEmpty()) return count;
      int pos = 0;
      int chunkLength = firstLength;
      while (true) {
         out[count++] = decode(packed.substring(pos, pos + chunkLength), seed);
         pos += chunkLength;
         if (pos >= packed.length()) {
            return count;
         }
         chunkLength = packed.charAt(pos);
         pos++;
      }
   }

   private static String decode(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 78;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 5;
               break;
            case 4:
               key = 54;
               break;
            case 5:
               key = 10;
               break;
            default:
               key = 90;
               break;
         }
         chars[index] = (char) (chars[index] ^ (seed ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public static RateSchedule create(SearchPath quote, ResourceKey scenario) {
      if (quote == null) {
         return null;
      } else if (scenario == null) {
         return null;
      } else if (Edition.isPlus()) {
         return null;
      } else {
         return new RateSchedule(quote, scenario);
      }
   }

   private RateSchedule(SearchPath quote, ResourceKey scenario) {
      this.quote = quote;
      this.scenario = scenario;
      this.tariff = quote.getNode().owner;
      this.period = quote.getTree();

      List<Person> groups = tariff.getProfiles().getGroups();
      this.unitRate = Scale2.forValue(quote.computeValue(-1));
      this.factor = quote.computeScore(scenario, -1);

      if (this.unitRate != null && !(this.unitRate.getValue() <= 0.0)) {
         // Con factor <= 0 el grado y el total quedan en cero
         if (this.factor <= 0.0) {
            this.baseRate = Grade.ZERO;
            this.totalAmount = Value.ZERO;
         } else {
            double baseVal = computeAmount(scenario) * this.factor;
            this.baseAmount = Value.of(tariff, baseVal);
            if (baseVal <= 0.0) {
               this.baseRate = Grade.ZERO;
               this.totalAmount = Value.ZERO;
            } else {
               this.baseRate = ColorGrade.gradeOfCell(baseVal, this.unitRate);

               if (tariff.isMode1()) {
                  this.totalAmount = Value.ZERO;
               } else {
                  this.totalAmount = Value.of(tariff, baseVal * this.unitRate.getValue());
               }
               // initialise per-group arrays
               this.baseAmounts = new Value[groups.size()];
               Arrays.fill(this.baseAmounts, this.baseAmount);
               this.unitRates = new Scale2[groups.size()];
               Arrays.fill(this.unitRates, this.unitRate);
               this.baseRates = new Grade[groups.size()];
               Arrays.fill(this.baseRates, this.baseRate);
               this.totalAmounts = new Value[groups.size()];
               Arrays.fill(this.totalAmounts, this.totalAmount);
               this.rawAmounts = new double[groups.size()];
               Arrays.fill(this.rawAmounts, 0.0);
            }
         }
      } else {
         // Sin tarifa unitaria positiva: grado y total en cero
         this.baseRate = Grade.ZERO;
         this.totalAmount = Value.ZERO;
      }
   }

   /** Suma, por nodo y categoría no activa con ajuste, la parte porcentual del valor de cada nodo. */
   private double computeAmount(ResourceKey resourceKey) {
      ValuationCache2 sm = quote.getSummary(tariff);
      sm.updateAllFor(quote.getSiblingEdges(), quote.getCache());

      Value total = Value.ZERO;

      for (ProjectNode edge : quote.getSiblingEdges()) {
         Value base = edge.getRawValue(resourceKey);

         for (final Category3 category : CategoryRegistry.getAll()) {
            if (!category.isActive()) {
            // Busca el ajuste aplicado a (edge, category)
            Adjustment prof = sm.findEntry(edge, category);
            if (prof != null) {
               int p = prof.getAlignment(resourceKey).getCode();
               // Porción = base * (% / 100)
               double share = base.toDouble() * p / 100.0;
               total = Value.add(tariff, total, Value.of(tariff, share));
            }
            }
         }
      }
      return total.toDouble();
   }

   /** Lazy-compute per-group arrays from quote. */
   private void ensureComputed() {
      if (computed) return;
      computed = true;
      debugging = false;
      tariff.startWorker();
      if (debugging) { Log.debug(strings[2], this); Log.debug(strings[5], quote); Log.debug(strings[8], (Object) strings[4]); Log.debug(strings[15], unitRate); Log.debug(strings[10], factor); Log.debug(strings[11], baseAmount); Log.debug(strings[14], ColorGrade.gradeOfCell(baseAmount.toDouble(), unitRate)); }
      if (baseAmounts == null) {
         // without a positive base amount the constructor made no per-group arrays
         int n = tariff.getProfiles().getGroups().size();
         unitRates = new Scale2[n]; baseAmounts = new Value[n]; baseRates = new Grade[n]; totalAmounts = new Value[n]; rawAmounts = new double[n];
      }
      for (Person g : tariff.getProfiles().getGroups()) {
         Scale2 pUnit = Scale2.forValue(quote.computeValueFor(-1, g));
         double pFactor = quote.computeScoreFor(scenario, -1, g);
         double pBaseVal = Value.toDouble(baseAmount) * pFactor;
         if (debugging) { Log.debug(strings[1], (Object) g.getFirstName()); Log.debug(strings[12], pUnit); Log.debug(strings[3], pFactor); Log.debug(strings[16], pBaseVal); Log.debug(strings[13], ColorGrade.gradeOfCell(pBaseVal, pUnit)); }
         unitRates[g.getIndex()] = pUnit;
         baseAmounts[g.getIndex()] = Value.of(tariff, pBaseVal);
         baseRates[g.getIndex()] = ColorGrade.gradeOfCell(pBaseVal, pUnit);
         totalAmounts[g.getIndex()] = Value.ZERO;  // per-group totalAmount: margin available via getMarginFor()
      }
   }

   @Override
   public String toString() {
      final StringBuilder b = new StringBuilder();
      b.append(strings[9]);
      b.append("").append(period.getName());
      b.append(strings[7]).append(quote);
      b.append(strings[0]).append(scenario.getName());
      b.append('}');
      return b.toString();
   }

   // ===== Cell =====
   @Override
   public ProjectNode getBorderStyle() {
     try {
       return quote.getEdge();
     } catch (Exception e) {
       Log.error(e);
       return null;
     }
  }

   @Override
   public FillSpec getBackground() {
      return quote.getKey();
   }

   @Override
   public Category3 getForeground() {
      return quote.getKey();
   }

   @Override
   public Extra getPattern() {
      return null;
   }

   @Override
   public ResourceKey getNumberFormat() {
      return scenario;
   }

   @Override
   public Item3 getFontFor(Person pg) {
      return Item3.DEFAULT;
   }

   @Override
   public Scale2 getLabel() {
      return unitRate;
   }

   @Override
   public Scale2 getLabelFor(Person pg) {
      if (pg == null || pg == Person.UNKNOWN) {
         return unitRate;
      }
      ensureComputed();
      return unitRates[pg.getIndex()];
   }

   @Override
   public Value getValue() {
      return this.baseAmount;
   }

   @Override
   public Value getValueFor(final Person pg) {
      if (pg == null || pg == Person.UNKNOWN) {
         return this.baseAmount;
      }
      ensureComputed();
      return baseAmounts[pg.getIndex()];
   }

   @Override
   public Grade getGrade() {
      return this.baseRate;
   }

   @Override
   public Grade getGradeFor(final Person pg) {
      if (pg == null || pg == Person.UNKNOWN) {
         return this.baseRate;
      }
      ensureComputed();
      return baseRates[pg.getIndex()];
   }

   @Override
   public Value getMargin() {
      return this.totalAmount;
   }

   @Override
   public Value getMarginFor(final Person pg) {
      if (pg == null || pg == Person.UNKNOWN) {
         return this.totalAmount;
      }
      ensureComputed();
      return totalAmounts[pg.getIndex()];
   }

   @Override
   public Alignment getAlignment() {
      // Factor expresado como porcentaje entero
      int pct = (int) (this.factor * 100.0);
      return Alignment.of(pct);
   }

   @Override
   public TypeRef getOrientation() {
      return TypeRef.ANY;
   }

   @Override
   public double evaluate(Person person) {
      ensureComputed();
      return rawAmounts[person.getIndex()];
   }

   @Override
   public int getIndex() {
      return tariff.getProfiles().getGroups().size();
   }

   @Override
   public Adjustment getSeries() {
      return adjustment;
   }

   @Override
   public void setData(Object payload) { /* no-op */ }

   @Override
   public void reset() {
      computed = false;
   }

   @Override
   public void setOwner(Assignment topic) { /* no-op */ }

   @Override
   public List<Assignment> getItems() {
      return Collections.emptyList();
   }

   // ===== Útiles =====

   /** Descripción legible: nombre del árbol, ruta y clave. */
   public String describe() {
      Item2 t = quote.getTree();
      quote.getNodeAt(0);
      StringBuilder sb = new StringBuilder();
      sb.append(t.getName());
      quote.writePath(sb);
      sb.append(strings[6]).append(quote.getKey());
      return sb.toString();
   }

   public SearchPath getQuote() {
      return quote;
   }

   public void setAdjustment(Adjustment adjustment) {
      this.adjustment = adjustment;
   }
}
