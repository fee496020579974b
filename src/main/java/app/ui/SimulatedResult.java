/*
 * Prices an option model across a list of scenarios. The constructor derives a base amount from
 * the model's percentage of the node's raw value, a base grade, and a shifted amount scaled by the
 * rate curve. ensureComputed lazily fills per-scenario arrays of probabilities, amounts, shifted
 * amounts and, in mode 1, grades; the work runs once and runs again only after reset clears the
 * flag. Per-scenario getters check the registry installed by setData first, then return base
 * values for a null or UNKNOWN scenario, and otherwise index the arrays by scenario.getIndex().
 */
package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimulatedResult extends PricingResult {

	private final Chain optionModel;
	private final ResourceKey valuationDate;
	private final List<Person> scenarios;
	private final Session underlying;

	private final Scale2 rateCurve;
	private final Value baseAmount;
	/**
	 * Base amount times the rate curve value. It stays null when the base is zero, and in mode 1
	 * when Marker.getMarkers() returns null.
	 */
	private Value shiftedAmount;
	private ColorGrade baseVolatility;
	private double[] probabilities;
	private Value[] amounts;
	private Value[] shiftedAmounts;
	private ColorGrade[] volatilities;

	/**
	 * Guards ensureComputed so the scenario loop runs once; reset clears it.
	 */
	private boolean computed;
	/**
	 * Set by setData; an entry for a scenario replaces that scenario's computed label, value,
	 * margin and grade.
	 */
	private ResultRegistry overrides;

	SimulatedResult(Chain optionModel, ResourceKey valuationDate, List<Person> scenarios) {
		Marker[] markers = Marker.getMarkers();
		this.optionModel = optionModel;
		this.scenarios = scenarios;
		ProjectNode candidate = optionModel.getNode();
		underlying = candidate.context;
		this.valuationDate = valuationDate;
		rateCurve = Scale2.forValue(optionModel.getRates());
		double currentBase = candidate.getRawValue(valuationDate).doubleValue();
		// Example: percentage 25 and raw value 200 give 25 * 200 / 100 = 50.
		double computedBase = optionModel.getPercentage(valuationDate) * currentBase / 100;
		baseAmount = Value.of(underlying, computedBase);
		// A zero base returns early, leaving baseVolatility and shiftedAmount null.
		if (computedBase == 0)
			return;
		baseVolatility = ColorGrade.gradeOfCell(computedBase, rateCurve);
		if (underlying.isMode1()) {
			shiftedAmount = null;
			if (markers == null)
				return;
		}
		shiftedAmount = Value.of(underlying, computedBase * rateCurve.getValue());
	}

	private void ensureComputed() {
		Marker[] markers = Marker.getMarkers();
		if (computed)
			return;
		computed = true;
		Log.debug(stringTable[6]);
		ToneCurve curve = underlying.getNavigator();
		int scenarioCount = scenarios.size();
		Curve basePricer = Curve.of(new Context(this, null));
		// Arrays are reallocated only when the scenario count changes; otherwise they are reused
		// and refilled below.
		if (probabilities == null || probabilities.length != scenarioCount) {
			probabilities = new double[scenarioCount];
			amounts = new Value[scenarioCount];
			if (underlying.isMode1()) {
				volatilities = new ColorGrade[scenarioCount];
				if (markers != null)
					shiftedAmounts = new Value[scenarioCount];
			} else
				shiftedAmounts = new Value[scenarioCount];
		}
		// Every slot starts at the base values, so a scenario with zero probability, or one the
		// loop never reaches, reports the base.
		Arrays.fill(amounts, baseAmount);
		if (underlying.isMode1()) {
			Arrays.fill(volatilities, baseVolatility);
			if (markers != null)
				Arrays.fill(shiftedAmounts, shiftedAmount);
		} else
			Arrays.fill(shiftedAmounts, shiftedAmount);
		int n = 0;
		while (n < scenarios.size()) {
			double drift = Math.max(0, basePricer.driftAt(n));
			if (drift < 0 || drift > 1)
				Log.debug(stringTable[3], n, drift);
			double baseValue = baseAmount.doubleValue();
			double probability = Math.max(0, basePricer.probabilityAt(n));
			if (probability < 0 || probability > 1)
				Log.debug(stringTable[8], n, probability);
			probabilities[n] = probability;
			// Zero probability leaves the base amount in the slot and feeds the unadjusted base
			// into the grade and shift below.
			if (probability > 0) {
				baseValue = curve.apply(baseValue, probability);
				amounts[n] = Value.of(underlying, baseValue);
			}
			if (underlying.isMode1()) {
				volatilities[n] = ColorGrade.gradeOfCell(baseValue, rateCurve);
				// In mode 1, a shifted amount is stored only when the scenario's grade level
				// exceeds the base grade level; otherwise the slot keeps the base shifted amount.
				if (volatilities[n].getLevel() > baseVolatility.getLevel()) {
					Log.debug(stringTable[9]);
					if (markers != null) {
						baseValue = baseValue * rateCurve.getValue();
						shiftedAmounts[n] = Value.of(underlying, baseValue);
					}
				}
			} else {
				baseValue = baseValue * rateCurve.getValue();
				shiftedAmounts[n] = Value.of(underlying, baseValue);
			}
			n++;
			// When markers is non-null the loop ends after scenario 0, leaving later slots at
			// their base fill.
			if (markers != null)
				break;
		}
	}

	@Override
	public Alignment getAlignment() {
		return Alignment.of(optionModel.getPercentage(valuationDate));
	}

	@Override
	public TypeRef getOrientation() {
		return TypeRef.ofIndex(optionModel.getPercentage(valuationDate));
	}

	@Override
	public double evaluate(Person scenario) {
		ensureComputed();
		return probabilities[scenario.getIndex()];
	}

	@Override
	public int getIndex() {
		ensureComputed();
		// Array length equals the scenario count at the last computation.
		return amounts.length;
	}

	@Override
	public Scale2 getLabelFor(Person scenario) {
		if (overrides != null && overrides.get(scenario) != null)
			return overrides.get(scenario).scale;
		return rateCurve;
	}

	@Override
	public Value getValueFor(Person scenario) {
		if (overrides != null && overrides.get(scenario) != null)
			return overrides.get(scenario).start;
		if (scenario == null || scenario == Person.UNKNOWN)
			return baseAmount;
		ensureComputed();
		return amounts[scenario.getIndex()];
	}

	@Override
	public Value getMarginFor(Person scenario) {
		// Any exception, such as an index outside the arrays, falls back to the base shifted
		// amount.
		try {
			if (overrides != null && overrides.get(scenario) != null)
				return overrides.get(scenario).end;
			if (scenario == null || scenario == Person.UNKNOWN)
				return shiftedAmount;
			ensureComputed();
			return shiftedAmounts[scenario.getIndex()];
		} catch (Exception e) {
			return shiftedAmount;
		}
	}

	@Override
	public ColorGrade getGradeFor(Person scenario) {
		if (overrides != null && overrides.get(scenario) != null)
			return overrides.get(scenario).size;
		if (scenario == null || scenario == Person.UNKNOWN)
			return baseVolatility;
		ensureComputed();
		return volatilities[scenario.getIndex()];
	}

	@Override
	public ProjectNode getBorderStyle() {
		return optionModel.getNode();
	}

	@Override
	public FillSpec getBackground() {
		return optionModel.getFillSpec();
	}

	@Override
	public Category3 getForeground() {
		return optionModel.getFillSpec().getCategory();
	}

	@Override
	public Extra getPattern() {
		return null;
	}

	@Override
	public ResourceKey getNumberFormat() {
		return valuationDate;
	}

	@Override
	public Item3 getFontFor(Person scenario) {
		return null;
	}

	@Override
	public Scale2 getLabel() {
		if (overrides != null && overrides.get(Person.UNKNOWN) != null)
			return overrides.get(Person.UNKNOWN).scale;
		return rateCurve;
	}

	@Override
	public Value getValue() {
		if (overrides != null && overrides.get(Person.UNKNOWN) != null)
			return overrides.get(Person.UNKNOWN).start;
		// Value.EMPTY stands in when no base amount was assigned.
		return baseAmount != null ? baseAmount : Value.EMPTY;
	}

	@Override
	public ColorGrade getGrade() {
		if (overrides != null && overrides.get(Person.UNKNOWN) != null)
			return overrides.get(Person.UNKNOWN).size;
		return baseVolatility;
	}

	@Override
	public Value getMargin() {
		if (overrides != null && overrides.get(Person.UNKNOWN) != null)
			return overrides.get(Person.UNKNOWN).end;
		return shiftedAmount != null ? shiftedAmount : Value.EMPTY;
	}

	@Override
	public Adjustment getSeries() {
		return null;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append(stringTable[0]);
		// Joins table texts with the node's simple name and fill spec name, appending the date
		// prefix only for a non-null date.
		out.append(getBorderStyle().getSimpleName()).append(stringTable[5]);
		out.append(optionModel.getFillSpec().getName()).append(stringTable[7]);
		if (valuationDate != null)
			out.append(valuationDate.getPrefix());
		return out.toString();
	}

	@Override
	public void setData(Object data) {
		try {
			// A non-registry argument fails the cast, shows an error dialog and leaves the
			// previous overrides in place.
			overrides = (ResultRegistry) data;
		} catch (Exception impossible) {
			Dialogs.showErrorMessage(stringTable[2], stringTable[1]);
		}
	}

	@Override
	public void reset() {
		// Only the flag is cleared; the arrays are kept and refilled on the next access.
		computed = false;
	}

	@Override
	public void setOwner(Assignment owner) {
		// The owner is ignored; only a warning is logged.
		Log.warn(stringTable[4]);
	}

	@Override
	public List<Assignment> getItems() {
		return Collections.emptyList();
	}

	/**
	 * Ten message texts used by the logs, the error dialog and toString, filled by the static
	 * initializer below.
	 */
	private final static String[] stringTable;

	// Decodes the encoded message texts: two blobs of length-prefixed segments.
	static {
		String[] strings = new String[10];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = '\u0013';
		int position = -1;
		int seed = 30;
		boolean lastBlob = false;
		while (blobLength > 0) {
			position++;
			// A segment starts one char after the current position, because the char before it
			// holds its length.
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 48;
					break;
				case 4:
					key = 51;
					break;
				case 5:
					key = 4;
					break;
				default:
					key = 82;
					break;
				}
				// Each char is XORed with the blob's seed combined with a key that cycles every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += segmentLength) < blobLength) {
				// The char just past a segment gives the next segment's length, and position now
				// points at that length char.
				segmentLength = blob.charAt(position);
				continue;
			}
			if (lastBlob)
				break;
			// After the first blob, processing moves to the second with its own seed and starting
			// length; lastBlob stops the loop once the second blob ends.
			blob = "";
			blobLength = blob.length();
			segmentLength = '\r';
			position = -1;
			seed = 125;
			lastBlob = true;
		}
		stringTable = strings;
	}
}
