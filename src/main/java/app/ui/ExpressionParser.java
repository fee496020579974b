/*
 * Evaluates arithmetic typed into fields with a recursive-descent parser over a trimmed string and
 * one shared cursor, and formats doubles back to text with locale-independent symbols. sum handles
 * + and -, product handles * and /, and factor handles signs, parentheses and number literals.
 * Each level calls the next, so multiplication binds tighter than addition. Every failure is
 * reported as a ParseException that carries the cursor position.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Reads numbers typed into fields, allowing simple arithmetic
 * (+, -, *, /, parentheses), and writes numbers back as text.
 */
public class ExpressionParser {

	private final String text;
	/**
	 * Cursor into text. Each method advances it past what it consumed, and parse reads it
	 * afterwards to find leftover input.
	 */
	private int pos;

	private ExpressionParser(String text) {
		this.text = text;
	}

	public static double parse(String text) throws ParseException {
		if (text == null)
			throw new ParseException("", 0);
		ExpressionParser parser = new ExpressionParser(text.trim());
		if (parser.text.length() == 0)
			throw new ParseException(text, 0);
		double value = parser.sum();
		parser.skipSpace();
		// Trailing characters mean the input was not one complete expression. For example, "2 3"
		// stops after the 2, leaving pos at 2, which is below the length of 3.
		if (parser.pos < parser.text.length())
			throw new ParseException(text, parser.pos);
		// Overflow such as 1e308*10 gives infinity, which is rejected here rather than returned.
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new ParseException(text, parser.pos);
		return value;
	}

	public static double evaluate(String text) throws ParseException {
		return parse(text);
	}

	public static String format(double value) {
		return format(value, false);
	}

	public static String format(double value, boolean grouping) {
		// Allows up to ten fraction digits and drops trailing zeros, so 2.50 becomes "2.5". ROOT
		// symbols keep '.' as the decimal sign whatever the user's locale.
		DecimalFormat format = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.ROOT));
		if (grouping) {
			format.setGroupingSize(3);
			format.setGroupingUsed(true);
		}
		return format.format(value);
	}

	public static String formatValue(double value) {
		return format(value, true);
	}

	public static String formatNumber(double value) {
		// Always groups thousands and rounds to two decimals, so 1234.567 gives "1,234.57".
		DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return format.format(value);
	}

	private double sum() throws ParseException {
		double value = product();
		while (true) {
			skipSpace();
			if (accept('+'))
				value += product();
			else if (accept('-'))
				value -= product();
			else
				return value;
		}
	}

	private double product() throws ParseException {
		double value = factor();
		while (true) {
			skipSpace();
			if (accept('*'))
				value *= factor();
			else if (accept('/')) {
				double divisor = factor();
				// A zero divisor is refused here instead of producing an infinite or NaN result.
				if (divisor == 0)
					throw new ParseException(text, pos);
				value /= divisor;
			} else
				return value;
		}
	}

	private double factor() throws ParseException {
		skipSpace();
		// Unary signs recurse, so "--3" reads as 3.
		if (accept('-'))
			return -factor();
		if (accept('+'))
			return factor();
		if (accept('(')) {
			double value = sum();
			skipSpace();
			if (!accept(')'))
				throw new ParseException(text, pos);
			return value;
		}
		int start = pos;
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
			pos++;
		// An exponent is considered only after at least one digit or dot. If no digits follow the
		// e and its optional sign, pos returns to mark, so in "2e" the literal is 2 and parse
		// rejects the leftover e.
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E') && pos > start) {
			int mark = pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
				pos++;
			int digits = pos;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
			if (pos == digits)
				pos = mark;
		}
		if (pos == start)
			throw new ParseException(text, pos);
		try {
			// Text such as "1.2.3" passes the scan but fails here, and the error is reported at
			// the literal's start.
			return Double.parseDouble(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw new ParseException(text, start);
		}
	}

	private boolean accept(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}
}
