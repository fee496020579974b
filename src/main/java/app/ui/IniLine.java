/*
 * Parses one line of an indented text format into its indentation depth and one of two shapes: a
 * name with ordered key=value attributes and trailing text, or plain text alone. parse moves a
 * single position forward through the line. It reads the indentation, then the name, then
 * attribute pairs until something is not name=value, and the remainder becomes the text. Matching
 * quotes around the text are removed.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One logical line of an indented data file: its level (leading white space),
 * and either an element (a name, then key=value attributes, then text) or, when
 * it does not start with a name, a text.
 */
class IniLine {
	final int level;
	final String name;
	final Map<String, String> attributes = new LinkedHashMap<>();
	final String text;

	private IniLine(int level, String name, String text) {
		this.level = level;
		this.name = name;
		this.text = text;
	}

	static IniLine parse(String line) {
		// Counts leading whitespace characters, so a tab adds the same one level as a space.
		int level = 0;
		while (level < line.length() && Character.isWhitespace(line.charAt(level))) level++;
		String rest = line.substring(level);
		// A blank or all-whitespace line gives null.
		if (rest.isEmpty()) return null;
		// A line starting with anything other than a letter or underscore, such as "42 items", is
		// plain text with no name.
		if (!Character.isLetter(rest.charAt(0)) && rest.charAt(0) != '_') {
			return new IniLine(level, null, unquote(rest));
		}
		// Because the first character is a letter or underscore, the name is never empty.
		int pos = 0;
		while (pos < rest.length() && isNameChar(rest.charAt(pos))) pos++;
		String name = rest.substring(0, pos);
		IniLine result;
		Map<String, String> attrs = new LinkedHashMap<>();
		while (true) {
			while (pos < rest.length() && Character.isWhitespace(rest.charAt(pos))) pos++;
			int start = pos;
			while (pos < rest.length() && isNameChar(rest.charAt(pos))) pos++;
			// When a word is not followed by '=', the position goes back to the word's start so
			// the word becomes text. For example, "box w=3 big" gives attribute w=3 and text
			// "big". A name written directly as "box=3" gives no attribute and the text "=3".
			if (pos == start || pos >= rest.length() || rest.charAt(pos) != '=') {
				pos = start;
				break;
			}
			String key = rest.substring(start, pos);
			pos++;
			String value;
			if (pos < rest.length() && (rest.charAt(pos) == '"' || rest.charAt(pos) == '\'')) {
				char quote = rest.charAt(pos);
				int end = rest.indexOf(quote, pos + 1);
				// An unclosed quote takes the rest of the line as the value.
				if (end < 0) end = rest.length();
				value = rest.substring(pos + 1, end);
				pos = Math.min(end + 1, rest.length());
			} else {
				// An unquoted value ends at the next whitespace.
				int end = pos;
				while (end < rest.length() && !Character.isWhitespace(rest.charAt(end))) end++;
				value = rest.substring(pos, end);
				pos = end;
			}
			// A repeated key keeps its last value but stays at the position of its first
			// appearance in the order.
			attrs.put(key, value);
		}
		String text = rest.substring(pos).trim();
		result = new IniLine(level, name, text.isEmpty() ? null : unquote(text));
		result.attributes.putAll(attrs);
		return result;
	}

	private static boolean isNameChar(char c) {
		// Names may contain dots, dashes and colons, so "a.b:c" is read as one name.
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
	}

	private static String unquote(String s) {
		if (s.length() >= 2) {
			char first = s.charAt(0);
			// Quotes are removed only when the same kind appears at both ends. A single quote
			// character is left as it is.
			if ((first == '"' || first == '\'') && s.charAt(s.length() - 1) == first) {
				return s.substring(1, s.length() - 1);
			}
		}
		return s;
	}
}
