/*
 * Parses a tag specification. Three keywords each set one exclusive flag. Any other input is
 * split, so that its first part can add tags and its second part can set a level.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

class TagFlags {
	/**
	 * At most one of these is set, and when one is, tags stays empty and level stays 0.
	 */
	boolean allowAll;
	boolean denyAll;
	boolean allowNone;
	Set<String> tags = new HashSet<>();
	int level;
	private static final String[] strings;

	// Decodes the string table in two passes, each with its own key.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		int segmentLength = 4;
		int key = 94;
		boolean lastPass = false;
		int pos = -1;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 115;
						break;
					default:
						mask = 26;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			data = "";
			length = data.length();
			segmentLength = 4;
			key = 5;
			lastPass = true;
			pos = -1;
		}
		strings = decoded;
	}


	/**
	 * input must be non-null; the keyword comparisons ignore case.
	 */
	static TagFlags parse(String input) {
		TagFlags f = new TagFlags();
		if (input.equalsIgnoreCase(strings[2])) {
			f.allowAll = true;
			return f;
		} else if (input.equalsIgnoreCase(strings[3])) {
			f.denyAll = true;
			return f;
		} else if (input.equalsIgnoreCase(strings[1])) {
			f.allowNone = true;
			return f;
		} else {
			// p[1] is read below, so the split must yield at least two parts, or an
			// ArrayIndexOutOfBoundsException is thrown.
			String[] p = input.split("");
			// The checks are independent, so one part can add several tags.
			if (p[0].contains("")) {
				f.tags.add(strings[0]);
			}

			if (p[0].contains("")) {
				f.tags.add(strings[5]);
			}

			if (p[0].contains("")) {
				f.tags.add(strings[7]);
			}

			if (p[0].contains("")) {
				f.tags.add(strings[6]);
			}

			if (p[0].contains("")) {
				f.tags.add(strings[4]);
			}

			// Later matches overwrite earlier ones, so level ends as the last matching value of 1,
			// 4 or 7, or 0 when none matches.
			if (p[1].equalsIgnoreCase("")) {
				f.level = 1;
			}

			if (p[1].equalsIgnoreCase("")) {
				f.level = 4;
			}

			if (p[1].equalsIgnoreCase("")) {
				f.level = 7;
			}

			return f;
		}
	}
}
