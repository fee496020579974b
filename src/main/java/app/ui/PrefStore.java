/*
 * Static wrapper over java.util.prefs that reads and writes string values in one user preference
 * node, or in child nodes named after a Session. Setting names are unmasked at class load by two
 * unpack calls into one shared array, and the root node is chosen from one of them. Two derived
 * settings try a Messages2 lookup first and fall back to a stored value. The accessors return the
 * default or do nothing while disabled, and most also do so when the key is null.
 */
package app.ui;

import java.util.prefs.Preferences;

public class PrefStore {
	private static Preferences prefs;
	private static boolean enabled;
	private static final String[] keys;

	// The setting names are stored masked and unmasked when the class loads.
	static {
		String[] out = new String[11];
		// The second call starts writing at the index the first one returns, so both blocks fill
		// one 11-slot array. Slots left unfilled stay null.
		int count = unpack("", 3, 124, out, 0);
		unpack("", 5, 102, out, count);
		keys = out;
		enabled = true;
		// If slot 3 is still null, the package's user node is used; otherwise a named node under
		// the user root is used. setRoot can replace this node later.
		prefs = keys[3] == null ? Preferences.userNodeForPackage(PrefStore.class) : Preferences.userRoot().node(keys[3]);
	}

	/**
	 * Reads the first record using the given length. Each later record is preceded by a char
	 * holding its length. Each char is XORed with key and the mask entry for its position modulo
	 * 7. Returns the next free slot index, and returns count unchanged for empty data.
	 */
	private static int unpack(String data, int length, int key, String[] out, int count) {
		if (data.isEmpty()) return count;
		int[] mask = {120, 59, 37, 48, 98, 85, 40};
		int pos = -1;
		while (true) {
			pos++;
			char[] cs = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				cs[j] ^= key ^ mask[j % 7];
				j++;
			} while (j < cs.length);
			out[count++] = new String(cs).intern();
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
		}
	}

	public static void setRoot(String s) {
		prefs = Preferences.userRoot().node(s);
	}

	public static String getValue(String key, String def) {
		if (!enabled || key == null)
			return def;
		return prefs.get(key, def);
	}

	public static void putValue(String key, String value) {
		if (!enabled || key == null)
			return;
		// A null value removes the key, so a later get returns the caller's default.
		if (value == null)
			prefs.remove(key);
		else
			prefs.put(key, value);
	}

	public static String getValueInNode(String node, String key, String def) {
		if (!enabled || key == null)
			return def;
		// A null or empty node name fails isValidPath, so the default is returned and no node is
		// touched.
		if (isValidPath(node))
			return prefs.node(node).get(key, def);
		else
			return def;
	}

	public static void putValueInNode(String node, String key, String value) {
		if (!enabled || key == null)
			return;
		if (isValidPath(node)) {
			if (value == null)
				prefs.node(node).remove(key);
			else
				prefs.node(node).put(key, value);
		}
	}

	/**
	 * Only the enabled flag is checked here; node and sub must both pass isValidPath.
	 */
	public static String getValueInPath(String node, String sub, String key, String def) {
		if (!enabled)
			return def;
		if (isValidPath(node, sub))
			return prefs.node(node).node(sub).get(key, def);
		else
			return def;
	}

	public static void putValueInPath(String node, String sub, String key, String value) {
		if (!enabled)
			return;
		if (isValidPath(node, sub)) {
			if (value == null)
				prefs.node(node).node(sub).remove(key);
			else
				prefs.node(node).node(sub).put(key, value);
		}
	}

	public static String getValueFor(Session session, String key, String def) {
		return getValueInNode(session.getName(), key, def);
	}

	public static void putValueFor(Session session, String key, String value) {
		putValueInNode(session.getName(), key, value);
	}

	public static String getValueForPath(Session session, String sub, String key, String def) {
		return getValueInPath(session.getName(), sub, key, def);
	}

	public static void putValueForPath(Session session, String sub, String key, String value) {
		putValueInPath(session.getName(), sub, key, value);
	}

	/**
	 * True when the value stored at the path equals def, where s is the fallback used when nothing
	 * is stored; def must be non-null. For example, with def "on", s "off" and nothing stored, the
	 * lookup yields "off" and the result is false.
	 */
	public static boolean hasValueFor(Session r, String sub, String key, String def, String s) {
		return def.equals(getValueForPath(r, sub, key, s));
	}

	/**
	 * Returns 15 when the first lookup matches keys[6], ignoring case. Otherwise it parses the
	 * second lookup, or the stored value when that lookup is null. Any exception, including from
	 * parsing a null or non-numeric string, yields 11.
	 */
	public static int getIntSetting() {
		try {
			String s = Messages2.lookup(keys[2]);
			if (keys[6].equalsIgnoreCase(s))
				return 15;
			s = Messages2.lookup(keys[1]);
			if (s == null)
				s = getValue(keys[5], null);
			int x = Integer.parseInt(s);
			return x;
		} catch (Exception x) {
			return 11;
		}

	}

	/**
	 * Follows the same order as getIntSetting but has no catch. A match on keys[0] returns
	 * keys[7]; otherwise it returns the lookup, or the stored value with keys[9] as its default.
	 */
	public static String getStringSetting() {
		String s = Messages2.lookup(keys[10]);
		if (keys[0].equalsIgnoreCase(s))
			return keys[7];
		s = Messages2.lookup(keys[8]);
		if (s == null)
			s = getValue(keys[4], keys[9]);
		return s;
	}

	private static boolean isValidPath(String... others) {
		// Every segment must be non-null and non-empty, or the whole path is rejected.
		for (int i = 0; i < others.length; i++) {
			String s = others[i];
			if (s == null || s.isEmpty())
				return false;
			if (s.indexOf('/') >= 0) {
				others[i] = s.replaceAll("", "");
			}

		}
		return true;
	}

}
