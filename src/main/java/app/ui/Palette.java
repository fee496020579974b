/*
 * Holds shared colour constants and lazily builds two cached text blocks from a decoded string
 * table. Each block is made of fixed fragments plus one entry per colour that pairs an escaped
 * label with the colour's RGB values. buildHeader and buildFooter build on their first call and
 * return the cached string afterwards. The table is filled in a static block, so it exists before
 * either builder runs.
 */
package app.ui;

import java.awt.Color;

// Shared colour constants and cached text fragments built from them.
public class Palette {

    public static final Color	red = Color.RED;

    public static final Color	lightBlue = new Color(153, 204, 255);
    public static final Color	blue = new Color(100, 100, 255);
    public static final Color	green = Color.GREEN;
    public static final Color	alertRed = Color.RED;
    public static final Color	lightRed = new Color(255, 170, 170);
    public static final Color	lightGray = new Color(240, 240, 240);

    private static String	headerHtml;
    private static String	footerHtml;

    static String buildHeader() {
	if (headerHtml == null) {
	    StringBuilder	buf = new StringBuilder();

	    buf.append(strings[ 13 ]);

	    buf.append(strings[ 7 ]);
	    // Each call appends one fragment per colour, in this order; lightBlue, for example,
	    // contributes 153, 204 and 255.
	    appendColor(buf, strings[ 11 ], lightBlue);
	    appendColor(buf, strings[ 5 ], Palette.blue);
	    appendColor(buf, strings[ 9 ], Palette.green);
	    appendColor(buf, strings[ 17 ], Palette.alertRed);
	    appendColor(buf, strings[ 10 ], lightRed);
	    appendColor(buf, strings[ 18 ], Palette.lightGray);
	    buf.append(strings[ 16 ]);

	    buf.append(strings[ 12 ]);

	    headerHtml = buf.toString();
	}

	return headerHtml;
    }

    static String buildFooter() {
	if (footerHtml == null) {
	    StringBuilder	buf = new StringBuilder();

	    buf.append(strings[ 3 ]);

	    buf.append(strings[ 14 ]);
	    appendColor(buf, strings[ 4 ], Palette.blue);
	    appendColor(buf, strings[ 19 ], Palette.green);
	    appendColor(buf, strings[ 8 ], Palette.alertRed);
	    appendColor(buf, strings[ 6 ], Palette.lightGray);
	    buf.append(strings[ 0 ]);

	    buf.append(strings[ 2 ]);

	    footerHtml = buf.toString();
	}

	return footerHtml;
    }

    private static void appendColor(StringBuilder out, String label, Color color) {
	// The red, green and blue components are formatted first, then combined with the HTML-escaped
	// label into one fragment.
	String	colorStr = Messages2.format(strings[ 15 ], color.getRed(), color.getGreen(), color.getBlue());
	String	fragment = Messages2.format(strings[ 1 ], colorStr, Messages2.escapeHtml(label));
	out.append(fragment);
    }

    /**
     * Twenty slots, read by fixed index in the builders above.
     */
    private static final String[]	strings = new String[ 20 ];

    static {
	int	count = decode("", 8, 15, strings, 0);
	// Starts at the count returned by the first call, so the second blob's segments follow the
	// first's without overwriting them.
	decode("", 5, 121, strings, count);
    }

    // Decodes the length-prefixed, XOR-masked segments of blob into out, starting at index count.
    private static int decode(String blob, int length, int key, String[] out, int count) {
	if (blob.isEmpty()) return count;
	int	pos = 0;

	while (true) {
	    char[]	chars = blob.substring(pos, pos + length).toCharArray();

	    for (int k = 0; k < chars.length; k++) {
		int	mask;

		switch (k % 7) {
		case 0: mask = 4; break;
		case 1: mask = 64; break;
		case 2: mask = 103; break;
		case 3: mask = 126; break;
		case 4: mask = 36; break;
		case 5: mask = 93; break;
		default: mask = 74; break;
		}

		// Each char is XORed with key combined with the mask for its position mod 7. After a
		// segment, the next blob char sets the following length: with length 8, chars 0–7 are
		// decoded, char 8 gives the next length, and reading resumes at 9.
		chars[k] = (char) (chars[k] ^ (key ^ mask));
	    }

	    out[count++] = new String(chars).intern();
	    pos += length;

	    if (pos >= blob.length())
		return count;

	    length = blob.charAt(pos++);
	}
    }

}
