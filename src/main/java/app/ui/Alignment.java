/*
 * Interns level values. of returns one shared instance per positive code from a synchronized cache
 * and maps codes of 0 or below to NONE, so instances can be compared with ==. ANY is reported as
 * level -1, and symbolAt creates each of two labels per instance on first use and keeps it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Level given as an integer percentage.
 */
public class Alignment {

	private static final Map<Integer, Alignment> cache = new HashMap<>();

	public static final Alignment NONE = new ZeroNode();
	public static final Alignment ANY = new SpaceNode();
	/**
	 * Declared after cache and NONE, which of reads, so both are set up when this runs.
	 */
	public static final Alignment DEFAULT = of(100);

	private final int code;
	private ChoiceLabel[] labels;

	protected Alignment(int code, ChoiceLabel[] labels) {
		this.code = code;
		this.labels = labels;
	}

	public static synchronized Alignment of(int code) {
		// Example: of(0) and of(-5) both give NONE, and of(50) twice gives the same object.
		if (code <= 0) return NONE;
		Alignment a = cache.get(code);
		if (a == null) {
			a = new Alignment(code, new ChoiceLabel[2]);
			cache.put(code, a);
		}
		return a;
	}

	public static Alignment ofIndex(int index) {
		if (index < 0) return ANY;
		return of(index);
	}

	public static Alignment fromIndex(int index) {
		if (index < 0) return null;
		return of(index);
	}

	public static Alignment parse(String s) {
		if (s == null) return null;
		s = s.trim();
		// Empty text means ANY and a trailing percent sign is dropped, so " 75 % " gives of(75);
		// non-numbers give null.
		if (s.isEmpty()) return ANY;
		if (s.endsWith("%")) s = s.substring(0, s.length() - 1).trim();
		try {
			return of(Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getCode() {
		return code;
	}

	public int getLevel() {
		return this == ANY ? -1 : code;
	}

	public String format(int flags) {
		return symbolAt(flags);
	}

	public String symbolAt(int level) {
		// Level 2, or labels left null, gives the bare number; level 1 uses label slot 1 and any
		// other level uses slot 0.
		if (level == 2 || labels == null) return Integer.toString(code);
		int type = level == 1 ? 1 : 0;
		// Locked so two threads cannot create two labels for the same slot.
		synchronized (this) {
			if (labels[type] == null) labels[type] = new ChoiceLabel(type, code, this);
			return labels[type].getKey();
		}
	}

	@Override
	public String toString() {
		return Integer.toString(code);
	}
}
