package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Basic verification tests with reporting
 */
public class Checks {

	private static final Map<String,String> hashes;
	private static final String[] strings;

	static {
		String[] buffer = new String[27];
		int bufferIdx = 0;
		String src = "";
		int len = src.length();
		int pos = -1;
		char chunkLen = 29;
		int keyMask = 51;
		int phase = -1;
		while (len > 0) {
			pos++;
			String chunk = src.substring(pos, pos + chunkLen);
			char[] arr = chunk.toCharArray();
			int i = 0;
			// at least the first character of a chunk is always decoded
			do {
				int ksel;
				switch (i % 7) {
					case 0:
						ksel = 34;
						break;
					case 1:
						ksel = 96;
						break;
					case 2:
						ksel = 13;
						break;
					case 3:
						ksel = 67;
						break;
					case 4:
						ksel = 39;
						break;
					case 5:
						ksel = 45;
						break;
					default:
						ksel = 59;
				}
				int keyOffset = keyMask ^ ksel;
				int charVal = arr[i];
				arr[i] = (char)(charVal ^ keyOffset);
				i++;
			} while (i < arr.length);
			String word = new String(arr).intern();
			buffer[bufferIdx++] = word;
			pos += chunkLen;
			if (pos < len) {
				chunkLen = src.charAt(pos);
				continue;
			}
			if (phase == 0) {
				break;
			}
			// continue with the second encoded source
			src = "";
			len = src.length();
			chunkLen = 31;
			keyMask = 101;
			pos = -1;
			phase = 0;
		}
		strings = buffer;
		hashes = new HashMap<>();
		cacheIt(strings[9]);
		cacheIt(strings[20]);
		cacheIt(strings[6]);
		cacheIt(strings[3]);
		cacheIt(strings[21]);
		cacheIt(strings[7]);
		cacheIt(strings[18]);
		cacheIt(strings[14]);
		cacheIt(strings[10]);
		cacheIt(strings[0]);
		cacheIt(strings[15]);
		cacheIt(strings[5]);
		cacheIt(strings[23]);
		cacheIt(strings[25]);
		cacheIt(strings[24]);
		cacheIt(strings[11]);
		cacheIt(strings[22]);
		cacheIt(strings[19]);
		cacheIt(strings[17]);
		cacheIt(strings[16]);
		cacheIt(strings[8]);
	}

	/**
	 * Cache the id hash
	 */
	private static void cacheIt(String id) {
		if (id == null) return;
		hashes.put(id, computeHash(id));
	}
	
	/**
	 * Report an error for the given id.
	 * 
	 * @return always true
	 */
	public static boolean reportError(String id) {
		String hash = lookupHash(id);
		Log.log(Messages2.format(strings[2], hash, id));
		MessageLog.logLine(LogLevel.ERROR, strings[13] + hash);
		return true;
	}

	/**
	 * Report an error for the given id, with the objects it concerns.
	 * 
	 * @return always true
	 */
	public static boolean report(String id, Object... subjects) {
		for (Object subject : subjects) {
			Log.log(LogLevel.ERROR, subject);
		}
		return reportError(id);
	}

	/**
	 * The test should be true. If not an error is reported.
	 * 
	 * @return true = passed, false = failed.
	 */
	public static boolean requireTrue(String id, boolean condition) {
		if (condition) {
			return true;
		}
		String hash = lookupHash(id);
		Log.log(Messages2.format(strings[2], hash, id), condition);
		MessageLog.logLine(LogLevel.ERROR, strings[13] + hash);
		return false;
	}

	/**
	 * The test should be false. If not an error is reported.
	 * 
	 * @return true = passed, false = failed.
	 */
	public static boolean requireFalse(String id, boolean condition) {
		if (!condition) {
			return true;
		}
		String hash = lookupHash(id);
		Log.log(Messages2.format(strings[12], hash, id), condition);
		MessageLog.logLine(LogLevel.ERROR, strings[1] + hash);
		return false;
	}

	/**
	 * The object should not be null. If not an error is reported.
	 * 
	 * @return true = passed, false = failed.
	 */
	public static boolean requireNonNull(String id, Object object) {
		if (object != null) {
			return true;
		}
		String hash = lookupHash(id);
		Log.log(Messages2.format(strings[2], hash, id), object);
		MessageLog.logLine(LogLevel.ERROR, strings[13] + hash);
		return false;
	}

	/**
	 * The object should be null. If not an error is reported.
	 * 
	 * @return true = passed, false = failed.
	 */
	public static boolean requireNull(String id, Object object) {
		if (object == null) {
			return true;
		}
		String hash = lookupHash(id);
		Log.log(Messages2.format(strings[2], hash, id), object);
		MessageLog.logLine(LogLevel.ERROR, strings[13] + hash);
		return false;
	}

	/**
	 * The objects should not be equal. If they are an error is reported.
	 * 
	 * @return true = passed, false = failed.
	 */
	public static boolean requireNotEqual(String id, Object a, Object b) {
		if (!Objects.equals(a, b)) {
			return true;
		}
		String hash = lookupHash(id);
		Log.log(strings[26], Messages2.format(strings[2], hash, id), a, b);
		MessageLog.logLine(LogLevel.ERROR, strings[13] + hash);
		return false;
	}

	/**
	 * Find the cached hash for the id, computing and caching it when missing.
	 */
	private static String lookupHash(String id) {
		String hash = hashes.get(id);
		if (hash == null) {
			Log.log(strings[4], (Object) id);
			hash = computeHash(id);
			hashes.put(id, hash);
		}
		return hash;
	}

	/**
	 * Create a hash for the id.
	 */
	private static String computeHash(String id) {
		int hash = id.length();
		for (char c : id.toCharArray()) {
			hash = hash * 17 + c;
		}
		return Integer.toHexString(hash);
	}
}
