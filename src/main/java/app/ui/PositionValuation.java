/*
 * Values one position entry for one resource key. The constructor computes the default amount and
 * grade once. Each per-scenario getter returns the matching field of the override registered for
 * that scenario when setData has supplied a ResultRegistry, and the default otherwise. The getters
 * without a scenario delegate with Person.UNKNOWN. reset drops the overrides, and setOwner
 * collects the assignments that getItems returns.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The valuation of one position entry (an adjustment of a node for a category) for one resource key:
 * the entry's amount at the share its level gives the key, with the profile overrides recorded for it.
 */
public class PositionValuation extends PricingResult {

	private final Adjustment series;
	private final ResourceKey valuesKey;
	private final Session session;
	private final Scale2 rate;
	private final Value amount;
	private final ColorGrade grade;
	/**
	 * Null until setData receives a ResultRegistry; setData with any other value, or reset, sets
	 * it back to null.
	 */
	private ResultRegistry overrides;
	private final List<Assignment> owners = new ArrayList<>();

	PositionValuation(Adjustment series, ResourceKey valuesKey) {
		this.series = series;
		this.valuesKey = valuesKey;
		this.session = series.getNode().context;
		Scale2 a = series.getAmount();
		// A missing amount is treated as the scale for 0.
		this.rate = a != null ? a : Scale2.forValue(0);
		// The alignment code acts as a percentage, with negatives clamped to 0. A rate value of
		// 200 with code 50 gives an amount of 100.0, and codes above 100 increase it.
		int share = Math.max(0, series.getAlignment(valuesKey).getCode());
		this.amount = Value.of(session, rate.getValue() * share / 100.0);
		this.grade = ColorGrade.gradeOfCell(amount.toDouble(), rate);
	}

	private PlacementSpec overrideFor(Person scenario) {
		// A null scenario or the absence of a registry makes every getter fall back to the
		// defaults.
		return overrides == null || scenario == null ? null : overrides.get(scenario);
	}

	@Override
	public Alignment getAlignment() {
		return series.getAlignment(valuesKey);
	}

	@Override
	public TypeRef getOrientation() {
		TypeRef t = series.getOrientation(valuesKey);
		return t != null ? t : TypeRef.NONE;
	}

	@Override
	public double evaluate(Person scenario) {
		return getValueFor(scenario).toDouble();
	}

	@Override
	public int getIndex() {
		return valuesKey.getIndex();
	}

	@Override
	public Scale2 getLabelFor(Person scenario) {
		PlacementSpec o = overrideFor(scenario);
		return o != null ? o.scale : rate;
	}

	@Override
	public Value getValueFor(Person scenario) {
		PlacementSpec o = overrideFor(scenario);
		return o != null ? o.start : amount;
	}

	@Override
	public Value getMarginFor(Person scenario) {
		PlacementSpec o = overrideFor(scenario);
		// Without an override the margin is zero.
		return o != null ? o.end : Value.ZERO;
	}

	@Override
	public ColorGrade getGradeFor(Person scenario) {
		PlacementSpec o = overrideFor(scenario);
		return o != null ? o.size : grade;
	}

	@Override
	public ProjectNode getBorderStyle() {
		return series.getNode();
	}

	@Override
	public FillSpec getBackground() {
		return series.getLabel();
	}

	@Override
	public Category3 getForeground() {
		return series.getLabel();
	}

	@Override
	public Extra getPattern() {
		return null;
	}

	@Override
	public ResourceKey getNumberFormat() {
		return valuesKey;
	}

	@Override
	public Item3 getFontFor(Person scenario) {
		return series.getMargin();
	}

	@Override
	public Scale2 getLabel() {
		// Because these getters ask for Person.UNKNOWN, an override stored under it also changes
		// their results.
		return getLabelFor(Person.UNKNOWN);
	}

	@Override
	public Value getValue() {
		return getValueFor(Person.UNKNOWN);
	}

	@Override
	public ColorGrade getGrade() {
		return getGradeFor(Person.UNKNOWN);
	}

	@Override
	public Value getMargin() {
		return getMarginFor(Person.UNKNOWN);
	}

	@Override
	public void setData(Object data) {
		overrides = data instanceof ResultRegistry ? (ResultRegistry) data : null;
	}

	@Override
	public Adjustment getSeries() {
		return series;
	}

	@Override
	public void reset() {
		overrides = null;
	}

	@Override
	public void setOwner(Assignment owner) {
		// Each call appends, duplicates included, and getItems returns this same list.
		owners.add(owner);
	}

	@Override
	public List<Assignment> getItems() {
		return owners;
	}
}
