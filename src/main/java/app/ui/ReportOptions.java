/*
 * Reads boolean report flags from a settings node, each getter reading one attribute under its own
 * default. Flags D and H are forced false on a restricted plugin host, and flag F is forced false
 * unless Edition.isPaid(). Attribute names come from the keys array, which unpack fills once at
 * class load.
 */
package app.ui;

public class ReportOptions {
	private final Session context;
    private Node settings;
    
    public ReportOptions(Session context, IniElement settings) {
    	this.context = context;
    	// Because of this fallback, the flags can sit either in the named child node or directly
    	// on the node passed in.
    	this.settings = settings.getChild(keys[4]); // Try to take the sub-node
    	if (this.settings==null) { // If failed, use the given node
    		this.settings = settings;
    	}
    }
    
    /**
     * A missing attribute gives the default passed as the second argument: false here, true for
     * flags B, C, E and F.
     */
    public boolean isFlagA() {
    	return settings.getBoolAttrOr(keys[3], false);
    }
    
    public boolean isFlagB() {
    	return settings.getBoolAttrOr(keys[0], true);
    }

    public boolean isFlagC() {
    	return settings.getBoolAttrOr(keys[8], true);
    }
    
    public boolean isFlagD() {
    	if (context.getPluginHost().isRestricted()) { // Always off for a restricted host
    		return false;
    	}
    	
    	return settings.getBoolAttrOr(keys[6], false);
    }
    
    public boolean isFlagE() {
    	return settings.getBoolAttrOr(keys[2], true);
    }
    
    public boolean isFlagF() {
    	// The edition check comes before the settings are read, so an unpaid edition returns false
    	// whatever the attribute holds.
    	if (!Edition.isPaid()) {
    		return false;
    	}
    	
    	return settings.getBoolAttrOr(keys[5], true);
    }

    public boolean isFlagG() {
    	return settings.getBoolAttrOr(keys[1], false);
    }

    public boolean isFlagH() {
    	if (context.getPluginHost().isRestricted()) { // Always off for a restricted host
    		return false;
    	}
    	
    	return settings.getBoolAttrOr(keys[7], false);
    }

	private static final String[] keys;
	static {
		String[] arr = new String[9];
		int count = unpack("", 7, 87, arr, 0);
		// Continues at the index the first call returned.
		unpack("", 12, 11, arr, count);
		keys = arr;
	}

	// Splits the packed text into length-prefixed chunks and decodes each chunk
	private static int unpack(String packed, int chunkLength, int base, String[] out, int count) {
		if (packed.isEmpty()) return count;
		int length = packed.length();
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (base ^ keyAt(i % 7)));
				i++;
			} while (i < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	private static int keyAt(int index) {
		switch (index) {
			case 0:
				return 61;
			case 1:
				return 94;
			case 2:
				return 10;
			case 3:
				return 87;
			case 4:
				return 45;
			case 5:
				return 56;
			default:
				return 10;
		}
	}
}
