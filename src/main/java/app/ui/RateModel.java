/*
 * A Cell backed by one Adjustment. create builds it only when the property store flags the node
 * and label, and returns null after logging any exception. The default value, rate and grade come
 * from the property holder once, in the constructor. The per-person arrays are filled lazily by
 * computeValues when a per-person getter or evaluate first needs them. A null person or
 * Person.UNKNOWN gets the defaults without that work, and reset marks the arrays stale and drops
 * the listeners.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RateModel implements Cell {

	/**
	 * Returns null both when the flag is false and when any exception occurs, so callers must
	 * handle a null result.
	 */
	public static RateModel create(ProjectNode node, Category3 lbl) {
		
		try {
			
			PropertyStore pc = node.context.getCaches();
			
			if (!pc.getFlag(node, lbl))
				return null;
			
			Adjustment EntryBean = pc.getCacheEntry(node, lbl);
			
			return new RateModel(EntryBean);
			
		} catch (Exception e) {
			
			Log.error(e);
		}

		return null;
	}

	private final Session context;
	
	private Adjustment source;
	
	/**
	 * Set by computeValues and cleared only by reset, so the arrays are rebuilt only after a
	 * reset.
	 */
	private boolean computed;
	
	private Scale2 defaultRate;
	
	private Value defaultValue;
	
	private LevelRating defaultFlag;
	
	private final Value zeroValue;
	
	/**
	 * Each array is indexed by Person.getIndex and sized to the session's current number of
	 * scopes.
	 */
	private double[] values;
	
	private Scale2[] rates;

	private Value[] valueArray;
	
	private LevelRating[] flags;
	
	private List<Assignment> listeners = new ArrayList<>();
	
	private RateModel(Adjustment series) {

		this.source = series;
		
		ProjectNode node = series.getGroup();
		
		Category3 label = series.getLabel();
		
		this.context = node.context;
		
		PropertyHolder holder = this.context.getCaches().getHolder(node, label);

		this.defaultValue = ValueResolver.resolve(this.context, holder);
		
		this.defaultRate = ScaledMeasure.fromAttribute(holder);
		
		this.defaultFlag = LevelRating.fromSpec(holder);
		
		this.zeroValue = Value.ZERO;
	}

	@Override
	public void setOwner(final Assignment c) {

		this.listeners.add(c);
	}

	@Override
	public List<Assignment> getItems() {

		return this.listeners;
	}
	
	@Override
	public ResourceKey getNumberFormat() {
		
		return Registry.getNamedEntry();
	}

	@Override
	public Item3 getFontFor(final Person key) {
		
		return null;
	}

	@Override
	public ProjectNode getBorderStyle() {
		
		return this.source.getGroup();
	}

	@Override
	public TypeRef getOrientation() {
		
		return TypeRef.ANY;
	}

	@Override
	public Category3 getForeground() {
		
		return this.source.getLabel();
	}
	
	@Override
	public FillSpec getBackground() {
		
		return this.source.getLabel();
	}
	
	@Override
	public Extra getPattern() {
		
		return null;
	}

	@Override
	public Alignment getAlignment() {
		
		return Alignment.DEFAULT;
	}

	@Override
	public Grade getGrade() {
		
		return this.defaultFlag;
	}
	
	@Override
	public Grade getGradeFor(Person key) {

		if (key == null || key == Person.UNKNOWN)
			return this.defaultFlag;
		
		this.computeValues();
		
		// The key's index must lie within the scope count used at the last computation, or the
		// array access throws.
		return this.flags[key.getIndex()];
	}
	
	@Override
	public Value getMargin() {

		return Value.ZERO;
	}

	@Override
	public Value getMarginFor(Person key) {
		
		return Value.ZERO;
	}
	
	@Override
	public Value getValue() {

		return this.defaultValue;
	}
	
	@Override
	public Value getValueFor(Person key) {
		
		if (key == null || key == Person.UNKNOWN)
			return this.defaultValue;
				
		this.computeValues();
		
		return this.valueArray[key.getIndex()];
	}

	@Override
	public Scale2 getLabel() {

		return this.defaultRate;
	}
	
	@Override
	public Scale2 getLabelFor(Person key) {
		
		if (key == null || key == Person.UNKNOWN)
			return this.defaultRate;
						
		this.computeValues();
		
		return this.rates[key.getIndex()];
	}
	
	@Override
	public int getIndex() {

		this.computeValues();
		
		// Returns the number of scopes, not a position, after making sure the arrays exist.
		return this.valueArray.length;
	}

	@Override
	public double evaluate(final Person k) {
		
		this.computeValues();
		
		// Unlike the getters, this does not map null or UNKNOWN to a default, so k must be a
		// person with a valid index.
		return this.values[k.getIndex()];
	}

	@Override
	public void setData(final Object p) {
		
	}

	@Override
	public Adjustment getSeries() {
	
		return this.source;
	}

	@Override
	public void reset() {

		// Listeners added through setOwner are dropped together with the computed state.
		this.computed = false;

		this.listeners.clear();
	}
	
	private void computeValues() {
		
		final Messages2[] messageFlags = Config2.getFlags();

		// Runs before the computed check, so every per-person access calls it, even when the
		// cached arrays are reused.
		this.context.startWorker();
		
		if (this.computed)
			return;
		
		this.computed = true;
		
		Log.debug(STRINGS[2]);
	
		this.context.getNavigator();
		
		List<Person> scopes = 
				this.context.getProfiles().getScopes();
		
		int count = scopes.size();
		
		// The curve is built while a Context for this model is on the ContextStack; it is popped
		// right after to keep pushes and pops paired.
		Context c = new Context(this, null);
		
		ContextStack.push(c);
		
		Curve curve = Curve.build(c);
		
		ContextStack.pop();
		
		// Arrays are reallocated only when the scope count changes; otherwise they are reused and
		// refilled below.
		if (this.values == null || this.values.length != count) {
			this.values = new double[count];
			this.rates = new Scale2[count];
			this.valueArray = new Value[count];
			this.flags = new LevelRating[count];
		}
		
		// Every slot starts at its default, so a person whose weight or fraction is zero keeps the
		// default rate and value.
		Arrays.fill(this.rates, this.defaultRate);
		
		Arrays.fill(this.valueArray, this.defaultValue);
		
		Arrays.fill(this.flags, this.defaultFlag);
		
		for (int j = 0; j < scopes.size(); j++) {
			
			if (messageFlags != null) {
				break;
			}
			
			this.rates[j] = this.defaultRate;
		}
		
		this.source.getGroup();
		
		for (Person k : scopes) {
			
			int i = k.getIndex();
			
			// Negative weights are clamped to 0 and leave the default rate. A weight of 1.3 is
			// logged with a warning but still applied.
			double fraction = Math.max(0, curve.weight(i));
			
			if (fraction < 0 || fraction > 1)
				Log.warn(STRINGS[0], i, fraction);
			
			if (fraction > 0)
				this.rates[i] = ScaledMeasure.withFactor(this.defaultRate, fraction);
			
			fraction = Math.max(0, curve.fraction(i));
			
			if (fraction < 0 || fraction > 1)
				Log.warn(STRINGS[1], i, fraction);
			
			// Stores the clamped fraction; the value is scaled only when that fraction is above 0.
			this.values[i] = fraction;
			
			if (this.values[i] > 0)
				this.valueArray[i] = ValueResolver.scale(this.defaultValue, this.values[i]);

			// The grade is scaled by the raw curve weight, not by the clamped one used for the
			// rate.
			this.flags[i] = LevelRating.scaled(this.flags[i], curve.weight(i));
			
			if (messageFlags != null) {
				return;
			}
		}

	}
	
	static {
		
		// Cuts the packed text into chunks, the first 13 chars long and each later one sized by
		// the char before it, then decodes them with seed 125 into STRINGS. These are the debug
		// message and the two warning formats, which take an index and a fraction.
		String[] decoded = new String[3]; 
		
		int count = 0;
		
		String packed = ""; 
		
		int packedLength = packed.length();
		
		int chunkLength = 13;
		
		int pos = -1;
		
		// each further chunk is preceded by a char holding its length
		while (packedLength > 0) {
			
			String chunk = packed.substring(++pos, pos + chunkLength);
			
			decoded[count++] = decode(chunk, 125);
			
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			
			break;
		}
		
		STRINGS = decoded;
	
	}
	
	// xors every char with the seed and a key picked by its position
	private static String decode(String chunk, int seed) {
		
		char[] chars = chunk.toCharArray();
		
		int index = 0;
		
		do {
			
			int mask;
			
			switch (index % 7) {
			
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 9;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 75;
				break;
			default:
				mask = 19;
				break;
			}
			
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			
			index++;
			
		} while (index < chars.length);
		
		return new String(chars).intern();
	}
	
	private static final String[] STRINGS;
	
}
