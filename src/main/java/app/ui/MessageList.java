/*
 * Holds the message entries for one source id, seeded from ComplianceRules, plus a set that stops
 * a message from being added twice. New messages are formatted with one of two format strings
 * unmasked at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageList {
private final String source;
private final List<String> entries = new ArrayList<>();
private final Set<String> seen = new HashSet<>();
private static final String[] K;

// The format strings are stored masked and unmasked when the class loads.
static {
		String[] out = new String[2];
		int count = 0;
		String data = "";
		int[] mask = {97, 106, 55, 112, 18, 49, 44};
		int length = 7;
		int pos = -1;
		while (data.length() > 0) {
			pos++;
			char[] cs = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				cs[j] ^= 38 ^ mask[j % 7];
				j++;
			} while (j < cs.length);
			out[count++] = new String(cs).intern();
			pos += length;
			if (pos >= data.length())
				break;
			length = data.charAt(pos);
		}
		K = out;
	}

public MessageList(String id) {
		source = id;
		// A null result from entriesFor leaves the list empty. Otherwise the set is seeded with
		// the bracketed id of each existing entry.
		if(ComplianceRules.entriesFor(id)==null) return;
		entries.addAll(ComplianceRules.entriesFor(id));
		for(String s:entries) seen.add(extractId(s));
	}

public Collection<String> getEntries() {
		return entries;
	}

	public void add(String message) {
		// seen.add returns false for a string already in the set, so a repeated message adds
		// nothing. The set holds ids taken from seeded entries but whole messages from this
		// method.
		if (!seen.add(message)) return;
		// A message with an id is formatted with the first format, the message and its id. Any
		// other message uses the second format with the message alone.
		if (Messages2.hasId(message)) entries.add(Messages2.format(K[0], message, Messages2.extractId(message)));
		else
		entries.add(Messages2.format(K[1], message));
	}
	
	/**
	 * Returns the text between the first '[' and the next ']', so "a [x1] b" gives "x1". With no
	 * '[', k is -1, the ']' search starts at 0, and "a]b" gives "a". With no ']' at all, substring
	 * throws and the whole string is returned.
	 */
	private String extractId(String s) {
		int k;
		try {
			 k=s.indexOf('[');
		s=s.substring(k+1,s.indexOf(']', k));
			return s;
		}catch(Exception x)
		{
			return s;
		}
	}

}
