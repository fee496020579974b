package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A tolerant CSV reader that tries to detect the separator
 */
public class CsvReader {
	/** The detected field separator */
	private char separator;
	/** A buffered reader for the input */
	private BufferedReader reader;
	/** The current line */
	private String line;
	/** The values of the first record */
	private List<String> fields;
	/** The values of the record read last by readNextRecord() */
	private List<String> nextFields;
	
	/** Regular expression whose matches are replaced by a single quote */
	private static final String quotePattern;
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// decode the stored pattern
		if (chars.length > 0) do {
			chars[i] ^= 4 ^ switch(i % 7) {
			case 0 -> 98;
			case 1 -> 51;
			case 2 -> 119;
			case 3 -> 74;
			case 4 -> 10;
			case 5 -> 69;
			default -> 7;
			};
			i++;
		} while(i < chars.length);
		quotePattern = new String(chars).intern();
	}
	
	
	
	/**
	 * Create a CSV reader for the file
	 * @param reader the source of the CSV text
	 * @param bestChoice the preferred separator; it wins when it ends the first line or ties with other separators
	 */
	public CsvReader(Reader reader, char bestChoice) {
		try {
			this.reader = new BufferedReader(reader);
			String firstLine = readLogicalLine();
			if(firstLine == null) return;
			this.separator = mostFrequentChar(firstLine, new char[] {bestChoice,',',';'});
			fields = parseFields(firstLine);
		} catch (IOException e) {
			MessageLog.logText(LogLevel.ERROR, e);
		}
	}
	
	/**
	 * Guess the separator: the last character of the line if it is one of the candidates,
	 * else the most frequent candidate in the line
	 * @param line
	 * @param chars the candidates
	 * @return The chosen character
	 */
	private static char mostFrequentChar(String line, char... chars) {
		char last = line.isEmpty() ? chars[0] : line.charAt(line.length()-1);
		for(char candidate : chars)
			if(last==candidate) return candidate;
		//Didn't find anything
		int counts[] = new int[chars.length];
		for(char c : line.toCharArray())
			for(int i = 0; i < chars.length; i++)
				if(c == chars[i])
					counts[i]++;
		int maxOccurences = max(counts);
		for(int i = 0; i < chars.length; i++)
			if(counts[i]==maxOccurences) return chars[i];
		
		return chars[0];
	}
	/**
	 * Find the highest number
	 * @param values
	 * @return the highest of the values
	 */
	private static int max(int... values) {
		int max = values[0];
		for(int i = 1; i < values.length; i++)
			max = Math.max(max, values[i]);
		return max;
	}
	
	/**
	 * Read a line of text from the file, incorporating lines when there is a multi-line record
	 * @return The line of text (or null) returned by reader.readLine() 
	 * @throws IOException
	 */
	private String readLogicalLine() throws IOException {
		String text = reader.readLine();
		if ( text == null || text.length() == 0 ) return text;
		// see if line has odd number of quotes (indicating the record continues on the next line)
		while(hasUnclosedQuote(text)) {
			String nextLine = reader.readLine();
			if ( nextLine == null ) break;
			text += nextLine;
		}
		// replace matches of the quote pattern with a single quote
		return text.replaceAll(quotePattern, "\"");
	}
	/**
	 * Check whether the text contains an odd number of quotes
	 * @param text
	 * @return True if a quote is left open
	 */
	private boolean hasUnclosedQuote(String text) {
		int quotes = 0;
		for ( char c : text.toCharArray() )
			if ( c=='"' ) quotes++;
		return quotes % 2 == 1;
	}

	/**
	 * Read the next record from the file
	 * @return True if successful, or false if the end-of-file is reached
	 */
	public boolean readNextRecord() {
		try {
			do {
				line = readLogicalLine();
				if ( line == null ) return false;
			} while(line.length() == 0);
			nextFields = parseFields(line);
			return true;
		} catch (IOException e) {
			MessageLog.wrapException(e);
			return false;
		}
	}
	
	/**
	 * @return the number of fields in the first record
	 */
	public int getFieldCount() {
		return fields.size();
	}
	
	/**
	 * Get the given field of the first record
	 * @param i
	 * @return the field value at the given index
	 */
	public String getField(int i) {
		try {
			return fields.get(i);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * @return the number of fields in the last read record
	 */
	public int getNextFieldCount() {
		return nextFields.size();
	}
	
	/**
	 * Get the given field of the last read record
	 * @param i
	 * @return the field value at the given index
	 */
	public String getNextField(int i) {
		try {
			return nextFields.get(i);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Parse the fields of a CSV record
	 * @return The field values of the record (each value is in its own List position)
	 */
	private List<String> parseFields(String record) {
		List<String> values = new ArrayList<>();
		String value = "";
		boolean escaped = false;
		char current;
		for(int i = 0; i < record.toCharArray().length; i++) {
			current = record.toCharArray()[i];
			if ( !escaped && current == separator ) {
				values.add(value);
				value = "";
			}
			else {
				if ( current == '"' ) {
					// a doubled quote, or a quote at the end of the record, is kept as a quote
					if ( (i+1 >= record.length() ? '"' : record.toCharArray()[i+1]) == '"' ) {
						value += current;
						i++;
					} else
						escaped = !escaped;
				} else {
					value += current;
				}				
			}
		}
		if ( !value.isEmpty() )
			values.add(value);
			
		return values;
	}
}
