/*
 * Models one access rule: read and write flags, a deny flag and a set of named entries, identified
 * by a key string. Either constructor sets the flags; callers then adjust them through the setters
 * and setEntry, and several steps write to Log. Equality and hashing use only the flags and the
 * entry set.
 */
package app.ui;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class AccessRule {

	private final String key;

	/**
	 * readable and writable are the two flags flagString encodes; denied only affects getMode,
	 * equals and hashCode.
	 */
	boolean readable, writable, denied;

	/**
	 * Entry names are stored as given; hasEntry, toString and equality all read this set.
	 */
	final Set<String> entries = new HashSet<String>();

	private static final String[] strings;

	static {
		// Decodes the string table: two runs of length-prefixed, XOR-masked parts
		String[] values = new String[24];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\b';
		int index = -1;
		int mask = 56;
		boolean lastRun = false;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
					case 0:
						salt = 27;
						break;
					case 1:
						salt = 96;
						break;
					case 2:
						salt = 120;
						break;
					case 3:
						salt = 104;
						break;
					case 4:
						salt = 60;
						break;
					case 5:
						salt = 78;
						break;
					default:
						salt = 63;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
				pos++;
			} while (pos < chars.length);
			values[count++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastRun) break;
			data = "";
			dataLength = data.length();
			partLength = '\b';
			index = -1;
			mask = 102;
			lastRun = true;
		}
		strings = values;
	}

	/**
	 * Defaults are read and write allowed, not denied, with no entries; one Log line is written
	 * per name from SettingsHolder.getNames().
	 */
	private AccessRule(String key) {
		this.key = key;

		readable = true;
		writable = true;
		denied = false;

		for (String name : SettingsHolder.getNames()) {
			Log.write(strings[7], (Object) name);
		}
	}

	/**
	 * The tag argument is not read; this behaves exactly like the private key-only constructor.
	 */
	AccessRule(String key, SyntheticTagC tag) {
		this(key);
	}

	AccessRule(String key, String f) {
		this.key = key;

		// Positions 0 and 1 of f give the read and write flags, the same order flagString writes
		// them.
		readable = ProfileManager.checkAffirmativeAt(f, 0);
		writable = ProfileManager.checkAffirmativeAt(f, 1);

		if (key.startsWith(strings[21]) && hasEntry(strings[18])) Log.write(strings[3], (Object) strings[5]);
		if (key.startsWith(strings[23])
		&& hasEntry(strings[1])) Log.write(strings[15], (Object) strings[2]);
		if (key.startsWith(strings[19]) && hasEntry(strings[9])) Log.write(strings[15], (Object) strings[10]);
		if (key.startsWith(strings[17])
		&& hasEntry(strings[11])) Log.write(strings[15], (Object) strings[22]);
	}

	/**
	 * Two characters, read flag then write flag: readable true and writable false gives "tf".
	 */
	public String flagString() {
		String flags = "";
		flags += (readable ? 't' : 'f');
		flags += (writable ? 't' : 'f');
		return flags;
	}

	@Override
	public String toString() {
		for (String name : SettingsHolder.getNames()) {
			Log.write(strings[13], (Object) name);
		}
		// readall and writeall report whether the keys of SettingsHolder.readAccess and
		// writeAccess are present as entries.
		boolean readall = hasEntry(SettingsHolder.readAccess.getKey());
		boolean writeall = hasEntry(SettingsHolder.writeAccess.getKey());
		return Messages2.format(strings[16], readable, writable, readall, writeall, entries);
	}

	public boolean getReadable() {
		return readable;
	}

	public void setReadable(boolean r) {
		readable = r;
	}

	public boolean getWritable() {
		return writable;
	}

	public void setWritable(boolean w) {
		writable = w;
	}

	private boolean hasEntry(String name) {
		return entries.contains(name);
	}

	/**
	 * Static access to the private hasEntry for other classes in this package.
	 */
	static boolean hasEntryIn(AccessRule rule, String name) {
		return rule.hasEntry(name);
	}

	/**
	 * Adding a name already present or removing an absent one leaves the set unchanged; the
	 * key-prefix checks that follow still run.
	 */
	public void setEntry(String name, boolean active) {
		if (active) {
			entries.add(name);
		} else entries.remove(name);

		if (key.startsWith(strings[6])
		&& hasEntry(strings[9])) Log.write(strings[12], (Object) strings[8]);

		if (key.startsWith(strings[20]) && hasEntry(strings[11]))
			Log.write(strings[15], (Object) strings[4]);
		if (key.startsWith(strings[17]) && hasEntry(strings[9]))
			Log.write(strings[15], (Object) strings[0]);
		if (key.startsWith(strings[17]) && hasEntry(strings[11]))
			Log.write(strings[15], (Object) strings[14]);
	}

	/**
	 * -2 when denied, otherwise 0.
	 */
	public int getMode() {
		return denied ? -2 : 0;
	}

	/**
	 * The key is not compared, so rules with different keys but equal flags and entries are equal;
	 * hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		AccessRule other = (AccessRule)obj;
		return readable == other.readable && writable == other.writable && denied == other.denied && Objects.equals(entries, other.entries);
	}

	@Override
	public int hashCode() {
		return Objects.hash(readable, writable, denied, entries);
	}

}
