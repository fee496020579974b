package app.ui;

import java.nio.charset.StandardCharsets;

/** Reads identifiers stored as hexadecimal UTF-8 bytes. */
public class HexCodec2 {

	private HexCodec2() {
	}

	/**
	 * @param hex pairs of hexadecimal digits
	 * @return the text whose UTF-8 bytes they give
	 * @throws IllegalArgumentException if the text is not pairs of hexadecimal digits
	 */
	public static String decode(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			throw new IllegalArgumentException(hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException(hex);
			}
			bytes[i] = (byte) (high << 4 | low);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
