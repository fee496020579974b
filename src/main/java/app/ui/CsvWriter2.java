package app.ui;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * A CSV writer with a fluent interface
 */
public class CsvWriter2 implements FluentWriter {
	/** The field separator character */
	private char separator;
	/** The locale to use to format numbers */
	private Locale locale;
	/** A buffer to hold the current record */
	private final StringBuilder buffer;
	/** The target of the CSV writer */
	private final PrintWriter out;
	/** Whether we are in the middle of a record */
	private boolean inRecord = false;
	/** The session, used for error messages and settings */
	private final Session context;

	/** Texts for messages, lookup keys and formats */
	private static final String[] texts;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int chunkLength = '\t';
		int key = 38;
		boolean lastPart = false;
		int pos = 0;
		while(packed.length() > 0) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ switch(i % 7) {
				case 0 -> 11;
				case 1 -> 105;
				case 2 -> 53;
				case 3 -> 95;
				case 4 -> 123;
				case 5 -> 72;
				default -> 115;
				};
				i++;
			} while(i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < packed.length()) {
				// every further chunk is preceded by its length
				chunkLength = packed.charAt(pos);
				pos++;
			} else if(lastPart) {
				break;
			} else {
				packed = "";
				chunkLength = 4;
				key = 84;
				pos = 0;
				lastPart = true;
			}
		}
		texts = decoded;
	}

	
	
	/**
	 * Create a CSV writer backed by the given print writer
	 * @param out the target of the written records
	 * @param context the session, or null to use the default separator
	 */
	public CsvWriter2(PrintWriter out, Session context) {
		this.out = out;
		this.context = context;
		this.buffer = new StringBuilder();
		
		try {
			String localeName = Messages2.lookup(texts[6]);
			int sepIndex = localeName.indexOf('_');
			this.locale = new Locale(localeName.substring(0,sepIndex), localeName.substring(sepIndex+1));
		} catch (Exception e) {
			this.locale = Messages.getLocale();
		}
		
		if(context != null) {
			this.separator = context.getPluginHost().getCurrentSource();
		} else {
			this.separator = Messages2.fallbackLocale();
		}
	}

	/**
	 * Set the separator character to use
	 * @param separator
	 */
	public void setSeparator(char separator) {
		this.separator = separator;
	}
	
	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#endBlock()
	 */
	@Override
	public FluentWriter endBlock() {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		buffer.append(separator);
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#appendInt(int)
	 */
	@Override
	public FluentWriter appendInt(int number) {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		buffer.append(number).append(separator);
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#appendDouble(double)
	 */
	@Override
	public FluentWriter appendDouble(double number) {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		if(number == 0) {
			buffer.append("").append(separator);
			return this;
		}
		String formatted = String.format(locale, texts[8], number);
		buffer.append('"').append(formatted).append('"').append(separator);
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#appendString(java.lang.String)
	 */
	@Override
	public FluentWriter appendString(String text) {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		if(text == null || text.length() == 0) {
			buffer.append(separator);
			return this;
		}
		buffer.append('"');
		if(text.length() > 1 && text.charAt(0) == '-') buffer.append('_');
		appendEscaped(text);
		buffer.append('"').append(separator);
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#appendPair(int, java.lang.String)
	 */
	@Override
	public FluentWriter appendPair(int number, String text) {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		buffer.append('"');
		for(int i = 0; (i < number) ; i++) buffer.append(texts[7]);
		if ( text != null && text.length() > 0 )
			appendEscaped(text);
		buffer.append('"').append(separator);
		return this;
	}
	
	/**
	 * Add a value to the current CSV record
	 * @param v
	 */
	public FluentWriter appendObject(Object v) {
		if ( v == null ) return appendString("");
		if ( v instanceof String ) return appendString((String)v);
		if ( v instanceof Value ) {
			Value value = (Value)v;
			if(context.isMode1())
				return appendString(value.toString());
			else
				return appendString(value.getRawValue());
		}
		if ( v instanceof ColorGrade ) return appendString(((Grade)v).toString());
		return appendString(v.toString());
	}
	
	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#newLine()
	 */
	@Override
	public FluentWriter newLine() {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		inRecord = true;
		buffer.append('"');
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#appendLine(java.lang.String)
	 */
	@Override
	public FluentWriter appendLine(String text) {
		if(!inRecord) {
			Dialogs.showErrorMessage(context, texts[1], texts[0]);
			return this;
		}
		appendEscaped(text);
		return this;
	}
	
	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#indent()
	 */
	@Override
	public FluentWriter indent() {
		if(!inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return this;
		}
		inRecord = false;
		buffer.append('"').append(separator);
		return this;
	}

	/* (non-Javadoc)
	 * @see app.ui.FluentWriter#flush()
	 */
	@Override
	public void flush() {
		if(inRecord) {
			Dialogs.showErrorMessage(context, texts[4], texts[5]);
			return;
		}
		out.println(buffer.toString());
		buffer.delete(0, buffer.length());
	}

	/**
	 * Append the text to the buffer, doubling any quotes
	 * @param text
	 */
	private void appendEscaped(String text) {
		if(text == null) return;
		if(text.length() == 0) return;
		if(text.indexOf('"') < 0) {
			buffer.append(text);
			return;
		}
		
		for(char c : text.toCharArray()) {
			if(c == '"') buffer.append('"').append('"');
			else buffer.append(c);
		}
	}

	/**
	 * Join the given strings with underscores, replacing unusual characters in all but the first
	 * @param labels
	 * @return The concatenated string
	 */
	public static String join(String... labels) {
		if(labels == null || labels.length == 0) return texts[2];
		
		StringBuilder result = new StringBuilder(labels[0]);
		for(int i = 1; i < labels.length; i++) {
			result.append('_');
			for(char c : labels[i].toCharArray())
				result.append(sanitizeChar(c));
		}
		return result + texts[3];
	}
	private static char sanitizeChar(char c) {
		if(Character.isLetterOrDigit(c)) return c;
		if(c == '_' || c=='-' || c=='.' || c==' ') return c;
		return '_';
	}

	/**
	 * @return the backing writer of this CSV writer
	 */
	public Writer getWriter() {
		return out;
	}

	/**
	 * @return Whether a record has been started (but not yet finished)
	 */
	public boolean isInRecord() {
		return inRecord;
	}

}
