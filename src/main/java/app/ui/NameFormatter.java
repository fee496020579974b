/*
 * Turns domain objects into short display strings. format looks up a format string for each type
 * in a PageContext, and formatValue applies one given format to any type. Both dispatch by
 * instanceof to a formatPart overload, which pulls two strings out of the object and passes them
 * to formatPair. Placeholder patterns, the default template, the truncation suffix and the digit
 * templates all come from the templates table, which the static initializer fills before any of
 * these static methods can run.
 */
package app.ui;

import java.util.regex.Matcher;

/*
 * Formats objects for display, using a format with two placeholders or a default template.
 */
class NameFormatter {
	/**
	 * Indexed by fixed positions: 0 is the default template, 5 and 11 are the two placeholder
	 * patterns, 9 is the truncation suffix, 12 names the node attribute holding a format, and 1 to
	 * 4, 6 to 8 and 10 serve formatDigits.
	 */
	private static final String[] templates;
	
	/*
	 * Formats an object with the format the context holds for its type.
	 */
	static String format(PageContext n, Object o) {
		if (o == null)
			return "";
		if (n == null)
			return truncate(o.toString());
		// The first matching instanceof wins, so an object of several of these types takes the
		// earliest branch, and any exception becomes an empty string.
		try {
			if (o instanceof Tag) 
				return formatPart(n.getItemKeyFormat(), (Tag) o);
			if (o instanceof Collapsible) 
				return formatPart(n.getCollapsibleFormat(), (Collapsible) o);			
			if (o instanceof ProjectNode) 
				return formatPart(n.getProjectNodeFormat(), (ProjectNode) o);			
			if (o instanceof Category3) 
				return formatPart(n.getLabelFormat(), (Category3) o);
			// FillSpec shares the label format with Category3.
			if (o instanceof FillSpec)
				return formatPart(n.getLabelFormat(), (FillSpec) o);
			if (o instanceof Entity) 
				return formatPart(n.getItemFormat(), (Entity) o);

			if (o instanceof Item2) 
				return formatPart(n.getItem2Format(), (Item2) o);			
			if (o instanceof Topic) 
				return formatPart(n.getTopicFormat(), (Topic) o);
			if (o instanceof ResourceKey) 
				return formatPart(n.getResourceKeyFormat(), (ResourceKey) o);

			// Group4, Session and Item3 ignore the context here and use toString, while
			// formatValue routes them through formatPart.
			if (o instanceof Group4)
				return o.toString();

			if (o instanceof Session)
				return o.toString();

			if (o instanceof Person)
				return formatPart(n.getScopeFormat(), (Person) o);			
			if (o instanceof Scheme) 
				return formatPart(n.getSchemeFormat(), (Scheme) o);
			if (o instanceof Group) 
				return formatPart(n.getEntityFormat(), (Group) o);

			if (o instanceof Item3)
				return o.toString();

			if (o instanceof ScheduledTask)
				return ((ScheduledTask) o).getId();

			// Table2 returns its ordered rows without truncate.
			if (o instanceof Table2)
				return ((Table2) o).getOrderedRows();

			if (o instanceof ColorGrade) 
				return formatDigits(n.getSummaryFormat(), (ColorGrade) o);
			if (o instanceof Item2)
				return formatPart(n.getColumnFormat(), (Item2) o);
			
			return truncate(o.toString());
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * Format an object with a given format.
	 */
	static String formatValue(String format, Object o) {
		// There is no try block here; each formatPart overload catches its own exceptions instead.
		// FillSpec, ScheduledTask and ColorGrade have no branch, so they reach truncated toString.
		if (format == null)
			return truncate(o.toString());
		
		if (o instanceof Tag) 
			return formatPart(format, (Tag) o);
		if (o instanceof Collapsible) 
			return formatPart(format, (Collapsible) o);			
		
		if (o instanceof ProjectNode) 
			return formatPart(format, (ProjectNode) o);			
		if (o instanceof Category3) 
			return formatPart(format, (Category3) o);
		if (o instanceof Entity) 
			return formatPart(format, (Entity) o);

		if (o instanceof Item2) 
			return formatPart(format, (Item2) o);			
		if (o instanceof Topic) 
			return formatPart(format, (Topic) o);
		if (o instanceof ResourceKey) 
			return formatPart(format, (ResourceKey) o);

		if (o instanceof Group4)
			return formatPart(format, (Group4) o);

		if (o instanceof Session)
			return formatPart(format, (Session) o);
		
		if (o instanceof Person)
			return formatPart(format, (Person) o);			
		if (o instanceof Scheme) 
			return formatPart(format, (Scheme) o);
		if (o instanceof Group) 
			return formatPart(format, (Group) o);

		if (o instanceof Item3)
			return formatPart(format, (Item3) o);

		if (o instanceof Table2)
			return ((Table2) o).getOrderedRows();
		return truncate(o.toString());
	}

	/*
	 * The format held by a node, or null.
	 */
	static String formatOf(Node node) {
		return node.setAttr(NameFormatter.templates[12], (String) null);
	}

	/*
	 * Format a session with the format held by a node.
	 */
	public static String formatFor(Node node, Session session) {
		// Same lookup as formatOf, with the result passed straight to the Session formatter.
		String format = node.setAttr(NameFormatter.templates[12], (String) null);
		return NameFormatter.formatPart(format, session);
	}
	
	/*
	 * Helper methods for type specific formatters.
	 */
	static String formatPart(String format, Collapsible f) {
		try {
			return formatPair(format, f.getName(), f.getValue());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Tag ik) {
		try {
			return formatPair(format, ik.getName(), ik.getValue());
		} catch (Exception e) {
			return "";
		}
	}

	
	static String formatPart(String format, ProjectNode m) {
		try {
			return formatPair(format, m.getSimpleName(), m.getLabel());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Category3 l) {
		try {
			return formatPair(format, l.getName(), l.getValue());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, FillSpec i) {
		try {
			return formatPair(format, i.getName(), i.getValue());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Entity it) {
		try {
			return formatPair(format, it.getName(), it.getTitle());
		} catch (Exception e) {
			return "";
		}
	}
	
	static String formatPart(String format, Item2 i) {
		try {
			return formatPair(format, i.getName(), i.getValue());
		} catch (Exception e) {
			return "";
		}
	}
	
	static String formatPart(String format, Topic t) {
		try {
			return formatPair(format, t.getName(), t.getDescription());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, ResourceKey k) {
		try {
			return formatPair(format, k.getName(), k.getQualifier());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Group4 b) {
		try {
			return formatPair(format, b.getTitle(), b.getName());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Session s) {
		try {
			return formatPair(format, s.getName(), s.getTitle());
		} catch (Exception e) {
			return "";
		}
	}

	static String formatPart(String format, Person s) {
		try {
			// Person.UNKNOWN fills the first placeholder with its last name and the second with an
			// empty string, so its first name is never read.
			if (s == Person.UNKNOWN)
				return formatPair(format, s.getLastName(), "");
			return formatPair(format, s.getFirstName(), s.getLastName());
		} catch (Exception e) {
			return "";
		}
	}
	
	static String formatPart(String format, Scheme s) {
		try {
			return formatPair(format, s.getName(), s.getTitle());
		} catch (Exception e) {
			return "";
		}
	}
	
	static String formatPart(String format, Group s) {
		try {
			return formatPair(format, s.getName(), s.getTitle());
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * Format a color grade according to a supplied pattern.
	 */
	static String formatDigits(String format, ColorGrade g) {
		// Two numbers go into String.format. For level 57 they are 5 and 7 with the tensSuffix
		// template, and for level 345 (outside verbose mode) they are 3 and 4 with the scaleSuffix
		// template. A negative level gives an empty string. A format that neither helper
		// recognises yields null, String.format then throws, and the catch returns g.toString().
		boolean verbose = PageContext.isVerbose();
		if (format == null)
			return g.toString();
		try {
			int level = g.getLevel();
			if (level < 0)
				return "";

			int firstTens, secondTens;
			if (level > 99) {
				firstTens = level / 100;
				secondTens = (level / 10) % 10;
				format = scaleSuffix(format);
				if (verbose) {
					firstTens = level / 10;
					secondTens = level % 10;
					format = tensSuffix(format);
				}
			} else {
				firstTens = level / 10;
				secondTens = level % 10;
				format = tensSuffix(format);
			}
			return String.format(format, firstTens, secondTens);
		} catch (Exception e) {
			return g.toString();
		}
	}
	
	/**
	 * Maps templates[6] to templates[1] and templates[8] to templates[3], ignoring case; any other
	 * format gives null.
	 */
	private static String scaleSuffix(String format) {
		if (format.equalsIgnoreCase(templates[6]))
			return templates[1];
		if (format.equalsIgnoreCase(templates[8]))
			return templates[3];
		return null;
	}

	/**
	 * Maps templates[10] to templates[2] and templates[7] to templates[4], ignoring case; any
	 * other format gives null.
	 */
	private static String tensSuffix(String format) {
		if (format.equalsIgnoreCase(templates[10]))
			return templates[2];
		if (format.equalsIgnoreCase(templates[7]))
			return templates[4];
		return null;
	}

	/**
	 * The format is ignored; only toString is used.
	 */
	static String formatPart(String format, Item3 i) {
		try {
			return i.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * replaceAll treats templates[5] and templates[11] as regex patterns. The first value replaces
	 * every match of the first pattern before the second pass runs, so a first value that itself
	 * matches the second pattern is replaced as well. A null value makes replaceAll throw, which
	 * the calling formatPart turns into an empty string. The result is cut by truncate.
	 */
	static String formatPair(String format, String first, String second) {
		if (format == null || format.length() == 0)
			return Messages2.format(templates[0], first, second);
			
		return truncate(format.replaceAll(templates[5], literal(first)).replaceAll(templates[11], literal(second)));
	}

	// Values are inserted as plain text, not as regex replacement syntax.
	private static String literal(String s) {
		// quoteReplacement escapes backslashes and dollar signs so they are not read as group
		// references.
		return s == null ? null : Matcher.quoteReplacement(s);
	}

	/**
	 * Strings over 105 characters keep their first 102 and get templates[9] appended; a string of
	 * exactly 105 is returned unchanged.
	 */
	private static String truncate(String s) {
		int max = 105;
		if (s.length() > max)
			return s.substring(0, max - 3) + templates[9];
		return s;
	}
	
	// Decodes the packed string table, which is stored in two parts with different keys.
	static {
		// The 13 slots match indices 0 to 12 used above. The first chunk's length is preset, and
		// after each chunk the next character gives the next length. Each character is XORed with
		// the part's key combined with a mask picked by position modulo seven. When the first part
		// runs out, the loop restarts on the second part with key 97 and first length 4, and it
		// stops after the second part.
		String[] tmpArray = new String[13];
		int tmpIndex = 0;
		String tmp = "";
		int tmpLen = "".length();
		char tmpChar = (char) 7;
		int cryptoStartIndex = -1;
		int cryptoKey = 111;
		boolean secondPart = false;
		while (tmpLen > 0) {
			cryptoStartIndex++;
			char[] cryptoArray = tmp.substring(cryptoStartIndex, cryptoStartIndex + tmpChar).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 38;
					break;
				}
				cryptoArray[pos] = (char) (cryptoArray[pos] ^ (cryptoKey ^ mask));
				pos++;
			} while (cryptoArray.length > pos);
			tmpArray[tmpIndex++] = new String(cryptoArray).intern();
			// Skips past the chunk just read; the character found there is the next chunk's
			// length.
			if ((cryptoStartIndex += tmpChar) < tmpLen) {
				tmpChar = tmp.charAt(cryptoStartIndex);
				continue;
			}
			if (secondPart)
				break;
			tmp = "";
			tmpLen = "".length();
			tmpChar = (char) 4;
			cryptoStartIndex = -1;
			cryptoKey = 97;
			secondPart = true;
		}
		templates = tmpArray;
	}
}
