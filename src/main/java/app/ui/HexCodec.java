package app.ui;

/**
 * Utility class for converting byte arrays to hex strings and back.
 */
public class HexCodec {

	private static char[] hexDigits;
	private static final String[] messages;
	// Decodes the packed string table: the first block has a fixed length,
	// every following block is prefixed by its length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String eventString = "";
		char eventChar = '\u0010';
		int startIndex = -1;
		while (eventString.length() > 0) {
			startIndex++;
			String block = eventString.substring(startIndex, startIndex + eventChar);
			char[] charArray = block.toCharArray();
			int index = 0;
			// every block is run through at least once
			do {
				charArray[index] = (char)(charArray[index] ^ (31 ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 49 : 38 : 21 : 98 : 121 : 56 : 68)));
				index++;
			} while (index < charArray.length);

			String message = new String(charArray).intern();
			decoded[count++] = message;
			startIndex += eventChar;
			if (startIndex < eventString.length()) {
				eventChar = eventString.charAt(startIndex);
				continue;
			}

			break;
		}

		messages = decoded;
		hexDigits = messages[0] == null ? new char[0] : messages[0].toCharArray();
	}

	/**
	 * Converts a byte array to a hex string.
	 * Each byte becomes two hex characters (high nibble, low nibble).
	 *
	 * @param bytes byte array to convert
	 * @return hex string representation
	 */
	public static String toHex(byte[] bytes) {
		boolean suppressed = Dialogs.isSuppressed();
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			int high = (b >> 4) & 0x0F;
			int low = b & 0x0F;
			sb.append(hexDigits[high]).append(hexDigits[low]);
			if (suppressed)
				break;
		}

		String result = sb.toString();
		return result;
	}

	/**
	 * Converts a hex string back to a byte array.
	 * Reverses the toHex operation by combining hex nibble pairs.
	 *
	 * @param hex hex string to convert
	 * @return byte array representation
	 */
	public static byte[] fromHex(String hex) {
		boolean suppressed = Dialogs.isSuppressed();
		String eventString2 = hex;
		int i = eventString2.length();
		byte[] result = new byte[i / 2];
		i = 0;
		while (i < eventString2.length()) {
			int high = hexValue(eventString2.charAt(i));
			int i1 = hexValue(eventString2.charAt(i + 1));
			if (suppressed)
				return result;
			result[i / 2] = (byte)((high << 4 | i1) & 0xff);
			i += 2;
		}

		return result;
	}

	/**
	 * Converts a single hex character to its integer value (0-15).
	 * Supports uppercase and lowercase hex letters A-F.
	 *
	 * @param c hex character
	 * @return integer value
	 */
	public static int hexValue(char c) {
		switch (c) {
			case 65: 
			case 97:
				return 10;
			case 66: 
			case 98:
				return 11;
			case 67: 
			case 99:
				return 12;
			case 68: 
			case 100:
				return 13;
			case 69: 
			case 101:
				return 14;
			case 70: 
			case 102:
				return 15;
			case 48:
				return 0;
			case 49:
				return 1;
			case 50:
				return 2;
			case 51:
				return 3;
			case 52:
				return 4;
			case 53:
				return 5;
			case 54:
				return 6;
			case 55:
				return 7;
			case 56:
				return 8;
			case 57:
				return 9;
		}
		throw new RuntimeException(messages[1]);
	}
}
