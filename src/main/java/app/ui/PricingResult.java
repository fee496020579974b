/*
 * Abstract base for cells that report a pricing result, with its Cell methods redeclared abstract
 * so each subclass must supply them. Two static factories pick the concrete subclass:
 * createFromTrade builds a PositionValuation when the series has an entry for the key, and
 * createFromModel builds a SimulatedResult when the model's percentage at the date is positive.
 * Each factory returns null otherwise. matchesKey is a shared filter that tests a series and a key
 * against expected names.
 */
package app.ui;

import java.util.List;

public abstract class PricingResult implements Cell {

	@Override
	public abstract Alignment getAlignment();

	@Override
	public abstract TypeRef getOrientation();

	@Override
	public abstract double evaluate(Person scenario);

	@Override
	public abstract int getIndex();

	@Override
	public abstract Scale2 getLabelFor(Person scenario);

	@Override
	public abstract Value getValueFor(Person scenario);

	@Override
	public abstract Value getMarginFor(Person scenario);

	@Override
	public abstract ColorGrade getGradeFor(Person scenario);

	@Override
	public abstract ProjectNode getBorderStyle();

	@Override
	public abstract FillSpec getBackground();

	@Override
	public abstract Category3 getForeground();

	@Override
	public abstract Extra getPattern();

	@Override
	public abstract ResourceKey getNumberFormat();

	@Override
	public abstract Item3 getFontFor(Person scenario);

	@Override
	public abstract Scale2 getLabel();

	@Override
	public abstract Value getValue();

	@Override
	public abstract ColorGrade getGrade();

	@Override
	public abstract Value getMargin();

	@Override
	public abstract void setData(Object data);

	/**
	 * Returns false as soon as a supplied argument disagrees with its expected name. A null series
	 * skips both name checks and a null valuesKey skips the alias check, so passing both as null
	 * returns true.
	 */
	boolean matchesKey(Adjustment series, ResourceKey valuesKey, String baseKey, String resolvedKey, String formulaKey) {
		if (series != null && !series.getNode().getSimpleName().equals(baseKey))
			return false;
		if (series != null && !series.getTarget().getName().equals(resolvedKey))
			return false;
		if (valuesKey != null && !valuesKey.getPrimaryAlias().equals(formulaKey))
			return false;
		return true;
	}

	/**
	 * Tag passed to Log.debug in createFromTrade; the static initializer below assigns it once.
	 */
	private static final String logTag;

	// Decodes the encoded log message text.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (chars.length > 0) do {
			int key;
			switch (index % 7) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 18;
				break;
			case 4:
				key = 102;
				break;
			case 5:
				key = 44;
				break;
			default:
				key = 19;
				break;
			}
			// Each char is XORed with 77 combined with a key that repeats every seven positions,
			// so indices 0, 7 and 14 share the same key.
			chars[index] = (char) (chars[index] ^ (77 ^ key));
			index++;
		} while (index < length);
		logTag = new String(chars).intern();
	}

	/**
	 * A null lookup result stops construction and returns null; a non-null note only adds a debug
	 * log before the result is built.
	 */
	public static PricingResult createFromTrade(Adjustment series, ResourceKey valuesKey) {
		if (series.lookup(valuesKey) == null)
			return null;
		if (series.getNote() != null)
			Log.debug(logTag, series);
		return new PositionValuation(series, valuesKey);
	}

	public static PricingResult createFromModel(Chain optionModel, ResourceKey valuationDate, List<Person> scenarios) {
		// A percentage of zero or below yields no result: 0 returns null, while 25 builds a
		// SimulatedResult.
		if (optionModel.getPercentage(valuationDate) <= 0)
			return null;
		return new SimulatedResult(optionModel, valuationDate, scenarios);
	}

}
