/*
 * Holds an ordered list of labelled ticks for a value axis, with a log-scale flag, and tracks the
 * largest absolute tick value. The charts read the first and last tick values as their plot range.
 * createTicks builds an axis in one of three ways: from the session's parser in mode 1, as a
 * single tick when the range is empty, or as powers of a base chosen so there are at most ten
 * exponent steps.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ValueAxis {
	private List<Tick> ticks;
	private double maxAbs;
	private final boolean logScale;
	private final String name;
	private static final String[] texts;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\r';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 3;
					break;
				}
				chars[i] = (char) (chars[i] ^ (4 ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		texts = decoded;
	}
	
	public ValueAxis(String name) {
		this.name = name;
		this.logScale = false;
		this.ticks = new ArrayList<Tick>();
		this.maxAbs = 0;
	}
	
	public ValueAxis(String name, boolean logScale) {
		this.name = name;
		this.logScale = logScale;
		this.ticks = new ArrayList<Tick>();
		this.maxAbs = 0;
	}

	public static ValueAxis createTicks(Session source, double min, double max, boolean logScale) {
		// A reversed range is rejected before any axis is created.
		if (min > max) {
			throw new IllegalArgumentException(texts[0]);
		}

		ValueAxis axis = new ValueAxis(Messages2.get(texts[1]), logScale);
		if (source.isMode1()) {
			Factory parser = source.getParser();
			for (int i = 0; i < parser.size(); ++i) {
				Value nTick = parser.get(i);
				axis.addTick(nTick.toString(), nTick.doubleValue());
			}
			return axis;
		}

		if (min == max) {
			axis.addTick(ExpressionParser.format(max), max);
			return axis;
		}

		// Logarithms need a positive minimum, so a non-positive minimum is replaced by max/1e6,
		// but never below 1. For example, a max of 5e8 gives a minimum of 500.
		if (min <= 0) {
			min = Math.max(1, max / 1000000);
		}

		// The base grows tenfold until the exponent span is under 10. For example, a range from 1
		// to 1e12 spans 12 steps in base 10, so base 100 is used, giving seven ticks: 1, 100, 1e4
		// and so on up to 1e12.
		for (int base = 10;; base *= 10) {
			double logBase = Math.log(base);
			int minExp = (int)Math.floor(Math.log(min) / logBase);
			int maxExp = (int)Math.ceil(Math.log(max) / logBase);
			if (maxExp - minExp >= 10) continue;

			for (int e = minExp; e <= maxExp; ++e) {
				double tickVal = Math.pow(base, e);
				axis.addTick(ExpressionParser.format(tickVal), tickVal);
			}
			return axis;
		}
	}

	public boolean isLogScale() {
		return logScale;
	}

	int tickCount() {
		return ticks.size();
	}
	
	/**
	 * maxAbs is updated on every addition, so it always equals the largest absolute value among
	 * the ticks added.
	 */
	public void addTick(String label, double value) {
		ticks.add(new Tick(this, label, value));
		maxAbs = Math.max(maxAbs, Math.abs(value));
	}
	
	String tickLabel(int index) {
		return ticks.get(index).label;
	}
	
	double tickValue(int index) {
		return ticks.get(index).value;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
