package app.ui;

import java.awt.GraphicsConfiguration;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Messages {
	
	private static String language = null;
	private static Locale locale = null;
	private static final Properties strings;
	private static final String[] keys;
	private static Messages[] shared = new Messages[0];
	public static final DateTimeFormatter dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

	static {
		String[] values = new String[276];
		int i = 0;
		String data = "";
		int len = data.length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 73;
		boolean second = false;
		// the table is stored as two packed blocks, each entry prefixed by its length
		while (len > 0) {
			values[i++] = decode(data.substring(++pos, pos + partLength), key);
			if ((pos += partLength) < len) {
				partLength = data.charAt(pos);
				continue;
			}
			if (second) {
				break;
			}
			second = true;
			data = "";
			len = data.length();
			partLength = '\b';
			pos = -1;
			key = 126;
		}
		keys = values;
		strings = new Properties();
		language = keys[250] == null ? null : System.getProperty(keys[250], keys[100]);
		if (keys[250] != null) initializeLocale();
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 103;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public static String getString(String key) {
		String str = key == null ? null : strings.getProperty(key);
		return (str == null) ? key : str;
	}

	public static void setLocale(String lang, String localestring) {
		locale = null;
		language = lang;
		if (localestring != null && localestring.length() > 0) {
			try {
				int idx = localestring.indexOf('_');
				locale = new Locale(localestring.substring(0, idx), localestring.substring(idx + 1));
			} catch (Exception e) {
				locale = new Locale(localestring, localestring);
			}
		}
		initializeLocale();
	}

	private static void initializeLocale() {
		if (language == null) {
			if (locale != null)
				language = locale.getLanguage();
			else
				language = System.getProperty(keys[270], keys[220]);
		}

		if (locale == null) {
			if (language.equalsIgnoreCase(keys[67])) {
				locale = new Locale(keys[107], keys[7]);
			} else if (language.equalsIgnoreCase(keys[164])) {
				locale = Locale.GERMAN;
			} else if (language.equalsIgnoreCase(keys[220])) {
				locale = Locale.UK;
			} else if (language.equalsIgnoreCase(keys[246])) {
				locale = new Locale(keys[24], keys[142]);
			} else if (language.equalsIgnoreCase(keys[189])) {
				locale = Locale.FRENCH;
			} else if (language.equalsIgnoreCase(keys[197])) {
				locale = new Locale(keys[251], keys[50]);
			} else if (language.equalsIgnoreCase(keys[130])) {
				locale = new Locale(keys[213], keys[68]);
			} else if (language.equalsIgnoreCase(keys[263])) {
				locale = Locale.ITALIAN;
			} else if (language.equalsIgnoreCase(keys[129])) {
				locale = new Locale(keys[168], keys[26]);
			} else if (language.equalsIgnoreCase(keys[22])) {
				locale = new Locale(keys[22], keys[211]);
			} else if (language.equalsIgnoreCase(keys[179])) {
				locale = new Locale(keys[152], keys[116]);
			} else {
				locale = Locale.US;
			}
		}

		Locale.setDefault(locale);
		JOptionPane.setDefaultLocale(locale);
		
		if (locale.getLanguage().equalsIgnoreCase(keys[233])) {
			loadLanguageSet01();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[220])) {
			loadLanguageSet02();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[24])) {
			loadLanguageSet03();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[51])) {
			loadLanguageSet04();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[244])) {
			loadLanguageSet05();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[213])) {
			loadLanguageSet06();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[136])) {
			loadLanguageSet07();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[168])) {
			loadLanguageSet08();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[22])) {
			loadLanguageSetByCountry();
		} else if (locale.getLanguage().equalsIgnoreCase(keys[152])) {
			loadLanguageSet10();
		} else {
			loadLanguageSet02();
		}
	}
	
	private static void loadLanguageSet01() {
		strings.put(keys[234], keys[112]);
		strings.put(keys[96], keys[18]);
		strings.put(keys[52], keys[37]);
		strings.put(keys[218], keys[53]);
		strings.put(keys[82], keys[74]);
		strings.put(keys[21], keys[64]);
		strings.put(keys[258], keys[14]);
		strings.put(keys[262], keys[266]);
		strings.put(keys[58], keys[182]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[154]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[57]);
		strings.put(keys[95], keys[191]);
		strings.put(keys[120], keys[134]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[151]);
	}

	private static void loadLanguageSet02() {
		strings.put(keys[234], keys[121]);
		strings.put(keys[96], keys[96]);
		strings.put(keys[52], keys[206]);
		strings.put(keys[218], keys[72]);
		strings.put(keys[73], keys[215]);
		strings.put(keys[82], keys[28]);
		strings.put(keys[21], keys[138]);
		strings.put(keys[258], keys[268]);
		strings.put(keys[262], keys[125]);
		strings.put(keys[58], keys[61]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[44]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[46]);
		strings.put(keys[95], keys[113]);
		strings.put(keys[120], keys[219]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[257]);
		strings.put(keys[30], keys[84]);
		strings.put(keys[146], keys[79]);
		strings.put(keys[69], keys[13]);
		strings.put(keys[181], keys[83]);
	}

	private static void loadLanguageSet03() {
		strings.put(keys[234], keys[223]);
		strings.put(keys[96], keys[192]);
		strings.put(keys[52], keys[204]);
		strings.put(keys[218], keys[245]);
		strings.put(keys[196], keys[16]);
		strings.put(keys[82], keys[70]);
		strings.put(keys[21], keys[117]);
		strings.put(keys[258], keys[41]);
		strings.put(keys[262], keys[76]);
		strings.put(keys[58], keys[48]);
		strings.put(keys[91], keys[32]);
		strings.put(keys[253], keys[123]);
		strings.put(keys[209], keys[25]);
		strings.put(keys[99], keys[94]);
		strings.put(keys[95], keys[56]);
		strings.put(keys[120], keys[186]);
		strings.put(keys[260], keys[273]);
		strings.put(keys[118], keys[27]);
		strings.put(keys[153], keys[239]);
		strings.put(keys[198], keys[169]);
		strings.put(keys[43], keys[147]);
		strings.put(keys[84], keys[131]);
		strings.put(keys[79], keys[79]);
		strings.put(keys[13], keys[275]);
		strings.put(keys[135], keys[177]);

	}
	
	private static void loadLanguageSet04() {
		strings.put(keys[234], keys[216]);
		strings.put(keys[96], keys[96]);
		strings.put(keys[52], keys[124]);
		strings.put(keys[218], keys[265]);
		strings.put(keys[82], keys[241]);
		strings.put(keys[21], keys[159]);
		strings.put(keys[258], keys[170]);
		strings.put(keys[262], keys[212]);
		strings.put(keys[58], keys[248]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[172]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[90]);
		strings.put(keys[95], keys[81]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[120], keys[105]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[150]);
	}
	
	private static void loadLanguageSet05() {
		strings.put(keys[234], keys[1]);
		strings.put(keys[96], keys[225]);
		strings.put(keys[52], keys[23]);
		strings.put(keys[218], keys[40]);
		strings.put(keys[82], keys[104]);
		strings.put(keys[21], keys[102]);
		strings.put(keys[258], keys[256]);
		strings.put(keys[262], keys[195]);
		strings.put(keys[58], keys[92]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[261]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[97]);
		strings.put(keys[95], keys[122]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[120], keys[110]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[150]);
	}

	private static void loadLanguageSet06() {
		strings.put(keys[174], keys[188]);
		strings.put(keys[149], keys[200]);
		strings.put(keys[59], keys[17]);
		strings.put(keys[38], keys[34]);
		strings.put(keys[205], keys[162]);
		strings.put(keys[0], keys[6]);
		strings.put(keys[133], keys[199]);
		strings.put(keys[208], keys[214]);
		strings.put(keys[87], keys[49]);
		strings.put(keys[165], keys[269]);
		strings.put(keys[190], keys[20]);
		strings.put(keys[243], keys[194]);
		strings.put(keys[98], keys[127]);
		strings.put(keys[240], keys[143]);
		strings.put(keys[35], keys[252]);
		strings.put(keys[264], keys[175]);
		strings.put(keys[230], keys[201]);
		strings.put(keys[71], keys[184]);
		strings.put(keys[108], keys[80]);
		strings.put(keys[148], keys[203]);

	}

	private static void loadLanguageSet07() {
		strings.put(keys[234], keys[55]);
		strings.put(keys[96], keys[85]);
		strings.put(keys[52], keys[137]);
		strings.put(keys[218], keys[145]);
		strings.put(keys[82], keys[29]);
		strings.put(keys[21], keys[166]);
		strings.put(keys[258], keys[86]);
		strings.put(keys[262], keys[45]);
		strings.put(keys[58], keys[238]);
		strings.put(keys[91], keys[235]);
		strings.put(keys[253], keys[77]);
		strings.put(keys[209], keys[236]);
		strings.put(keys[99], keys[167]);
		strings.put(keys[95], keys[95]);
		strings.put(keys[120], keys[254]);
		strings.put(keys[260], keys[259]);
		strings.put(keys[118], keys[31]);
		strings.put(keys[153], keys[227]);
		strings.put(keys[198], keys[155]);
		strings.put(keys[43], keys[187]);
		strings.put(keys[84], keys[222]);
		strings.put(keys[79], keys[221]);
		strings.put(keys[13], keys[271]);
		strings.put(keys[135], keys[54]);
	}

	private static void loadLanguageSet08() {
		strings.put(keys[234], keys[180]);
		strings.put(keys[96], keys[5]);
		strings.put(keys[52], keys[217]);
		strings.put(keys[218], keys[247]);
		strings.put(keys[196], keys[62]);
		strings.put(keys[82], keys[109]);
		strings.put(keys[21], keys[183]);
		strings.put(keys[258], keys[65]);
		strings.put(keys[262], keys[237]);
		strings.put(keys[58], keys[141]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[173]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[267]);
		strings.put(keys[95], keys[66]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[120], keys[228]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[150]);
	}

	private static void loadLanguageSetByCountry() {
		if (locale.getCountry().equalsIgnoreCase(keys[157])) {
			strings.put(keys[234], keys[19]);
			strings.put(keys[96], keys[88]);
			strings.put(keys[52], keys[226]);
			strings.put(keys[218], keys[139]);
			strings.put(keys[82], keys[60]);
			strings.put(keys[21], keys[101]);
			strings.put(keys[258], keys[185]);
			strings.put(keys[262], keys[39]);
			strings.put(keys[58], keys[132]);
			strings.put(keys[91], keys[15]);
			strings.put(keys[253], keys[126]);
			strings.put(keys[209], keys[224]);
			strings.put(keys[99], keys[8]);
			strings.put(keys[95], keys[176]);
			strings.put(keys[260], keys[47]);
			strings.put(keys[120], keys[178]);
			strings.put(keys[118], keys[106]);
			strings.put(keys[153], keys[255]);
			strings.put(keys[198], keys[93]);
			strings.put(keys[43], keys[12]);
		}
		else {
			strings.put(keys[234], keys[115]);
			strings.put(keys[96], keys[75]);
			strings.put(keys[52], keys[128]);
			strings.put(keys[218], keys[160]);
			strings.put(keys[82], keys[144]);
			strings.put(keys[21], keys[11]);
			strings.put(keys[258], keys[9]);
			strings.put(keys[262], keys[114]);
			strings.put(keys[58], keys[4]);
			strings.put(keys[91], keys[15]);
			strings.put(keys[253], keys[10]);
			strings.put(keys[209], keys[224]);
			strings.put(keys[99], keys[231]);
			strings.put(keys[95], keys[56]);
			strings.put(keys[260], keys[78]);
			strings.put(keys[120], keys[111]);
			strings.put(keys[118], keys[274]);
			strings.put(keys[153], keys[140]);
			strings.put(keys[198], keys[232]);
			strings.put(keys[43], keys[119]);
		}
		strings.put(keys[84], keys[193]);
		strings.put(keys[79], keys[249]);
		strings.put(keys[13], keys[229]);
		strings.put(keys[135], keys[2]);
	}
	
	private static void loadLanguageSet10() {
		strings.put(keys[234], keys[242]);
		strings.put(keys[96], keys[161]);
		strings.put(keys[52], keys[42]);
		strings.put(keys[218], keys[171]);
		strings.put(keys[82], keys[3]);
		strings.put(keys[21], keys[103]);
		strings.put(keys[258], keys[272]);
		strings.put(keys[262], keys[202]);
		strings.put(keys[58], keys[36]);
		strings.put(keys[91], keys[15]);
		strings.put(keys[253], keys[89]);
		strings.put(keys[209], keys[224]);
		strings.put(keys[99], keys[63]);
		strings.put(keys[95], keys[207]);
		strings.put(keys[260], keys[163]);
		strings.put(keys[120], keys[210]);
		strings.put(keys[118], keys[156]);
		strings.put(keys[153], keys[158]);
		strings.put(keys[198], keys[33]);
		strings.put(keys[43], keys[150]);
	}
	
	public static String getLanguage() {
		return language;
	}
	
	public static Locale getLocale() {
		return locale;
	}
	
	public static String getString(int number) {
		return getString(String.valueOf(number));
	}

	public static String get(String key) {
		return key == null ? null : getString(key);
	}

	public static String text(String key) {
		return get(key);
	}

	public static String getText(String key) {
		return get(key);
	}

	public static String getText(String key, TextCase textCase) {
		String text = get(key);
		return textCase == null || text == null ? text : textCase.apply(text);
	}

	public static String applyCase(String key, TextCase textCase) {
		return getText(key, textCase);
	}

	public static String styledText(String key, TextCase textCase) {
		return getText(key, textCase);
	}

	public static String format(String key, TextCase textCase) {
		return getText(key, textCase);
	}

	public static String format(String key, Object... args) {
		return Messages2.format(get(key), args);
	}

	// the date pattern expected where a date is entered
	public static String getDateError() {
		Locale l = locale != null ? locale : Locale.getDefault();
		return DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, IsoChronology.INSTANCE, l);
	}

	public static int getVersionCode() {
		return Dates.getVersion();
	}

	public static boolean isFlagSet(String key) {
		return Messages2.getBoolean(key, false);
	}

	public static Icon loadIcon(String path) {
		return Messages2.loadIcon(path);
	}

	public static JFrame createFrame(String title, GraphicsConfiguration gc) {
		return Messages2.createFrame(title, gc);
	}

	public static void apply(Action action, String key) {
		Messages2.configureAction(action, null, get(key), null);
	}

	public static void apply(Action action, boolean enabled) {
		Messages2.register(action);
		action.setEnabled(enabled);
	}

	public static Messages[] getShared() {
		return shared;
	}

	public static void setShared(Messages[] value) {
		shared = value;
	}
}
