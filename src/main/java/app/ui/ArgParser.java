/*
 * Splits a command-line array into dash-prefixed options, each with an optional following value,
 * and positional arguments. It then passes two of the option values to Entitlements and Log,
 * looking them up by names unmasked in the static block.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArgParser {
	public final Map<String, String> options = new HashMap<>();
	public final List<String> positional = new ArrayList<>();
	private static final String[] keys;

	// The option names are stored masked and unmasked when the class loads.
	static {
		String[] out = new String[2];
		int count = 0;
		String data = "";
		int[] mask = {112, 101, 5, 105, 85, 123, 3};
		int length = 11;
		int pos = -1;
		// Each record is read at pos+1 after pos is advanced. Every later record is preceded by
		// one char holding its length, which is read once the previous record has been consumed.
		while (data.length() > 0) {
			pos++;
			char[] cs = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				// Each char is XORed with 125 and the mask entry for its position modulo 7.
				cs[j] ^= 125 ^ mask[j % 7];
				j++;
			} while (j < cs.length);
			out[count++] = new String(cs).intern();
			pos += length;
			if (pos >= data.length())
				break;
			length = data.charAt(pos);
		}
		keys = out;
	}
	
	public ArgParser(String[] args) {
		String token;
		int i=0;
		while(i<args.length) {
			token=args[i++];
			// Every token must be non-empty, because its first char is read. A token not starting
			// with '-' is positional.
			if (token.charAt(0) != '-') {
				positional.add(token);
				continue;
			}
			String value = "";
			// The next token becomes the value only if it does not start with '-'. For example
			// {"f","-a","x","-b","-c"} gives positional f and options -a=x, -b="" and -c="". A
			// repeated option keeps its last value.
			if ((i < args.length) && (args[i].charAt(0) != '-'))
				value = args[i++];
			options.put(token, value);
		}
		
		
		// get returns null for an option that was not given, so both calls can receive null.
		Entitlements.apply(options.get(keys[1]));
		Log.warn(options.get(keys[0]));
	}

}
