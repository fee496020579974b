/*
 * Orders Cell objects by a list of sort keys tried in order, where the first key that yields a
 * non-zero result decides and a full tie gives 0. Each key is matched case-insensitively against
 * the strings in STRINGS or against literals, then sent either to a name comparison or to a
 * numeric one. Every numeric comparison is reversed, so larger values sort first. Numbers come
 * either for the person given to the constructor or for Person.UNKNOWN, and Session.isMode1
 * chooses which figure of a value, grade or margin is read.
 */
package app.ui;

import java.util.Comparator;
import java.util.List;

public class ItemComparator implements Comparator<Cell> {

	/**
	 * Read on every numeric comparison, so the same comparator can order by different figures as
	 * the session's mode changes.
	 */
	private final Session context;
	
	/**
	 * Person whose values the rate, duration and yield keys compare; the amount, term and spread
	 * keys use Person.UNKNOWN instead.
	 */
	private final Person key;
	
	private final List<String> sortKeys;

	public ItemComparator(final Session context, 
			final Person key, 
			final List<String> sortKeys) {
		
		this.context = context;
		this.key = key;
		this.sortKeys = sortKeys;
	}
	
	@Override
	public int compare(Cell left, Cell right) {
    	final Messages2[] messageFlags = Config2.getFlags();

    	for (String sortKey : this.sortKeys) {
    		
    		// Keys are applied in list order, so earlier keys take priority; an empty list makes
    		// every pair equal.
    		int rate = this.compareByKey(left, right, sortKey);
    		
    		if (messageFlags != null) {
    			return rate;
    		}
    		
    		if (rate != 0) {
    			return rate;
    		}
    		
    		if (messageFlags != null) {
    			return 0;
    		}
    	}
    	
    	return 0;
	}
	
	/**
	 * A key that matches none of the branches returns 0, so an unknown key leaves the order to the
	 * keys after it.
	 */
	private int compareByKey(Cell left, Cell right, String sort) {

		if ("".equalsIgnoreCase(sort)) {
			
			return left.getBorderStyle().getSimpleName().compareTo(
					right.getBorderStyle().getSimpleName());	
			
		} else if (STRINGS[0].equalsIgnoreCase(sort)) {
			
			// Compares the simple names of the border styles' parents rather than of the border
			// styles themselves.
			return left.getBorderStyle().getParent().getSimpleName().compareTo(
					right.getBorderStyle().getParent().getSimpleName());	
			
		} else if (STRINGS[4].equalsIgnoreCase(sort)) {
			
			// Orders by the name of the owner of each cell's border style.
			return left.getBorderStyle().getOwner().getName().compareTo(
					right.getBorderStyle().getOwner().getName());	
			
		} else if ("".equalsIgnoreCase(sort)) {
			
			return left.getNumberFormat().getPrimaryAlias().compareTo(
					right.getNumberFormat().getPrimaryAlias());	
			
		} else if ("".equalsIgnoreCase(sort)) {
			
			return compareRate(left, right);	
			
		} else if (STRINGS[5].equalsIgnoreCase(sort)) {
			
			// Same as the rate comparison but read for Person.UNKNOWN, which in RateModel returns
			// the cell's default value.
			return compareAmount(left, right);	
			
		} else if ("".equalsIgnoreCase(sort)) {
			
			return compareDuration(left, right);	
			
		} else if (STRINGS[7].equalsIgnoreCase(sort)) {
			
			// Compares the label values held for Person.UNKNOWN.
			return compareTerm(left, right);	
			
		} else if ("".equalsIgnoreCase(sort)) {
			
			return compareYield(left, right);
			
		} else if (STRINGS[2].equalsIgnoreCase(sort)) {
			
			// Yield-style comparison done for Person.UNKNOWN instead of the configured person.
			return compareSpread(left, right);	
			
		} else if ("".equalsIgnoreCase(sort)) {
			
			return left.getForeground().getName().compareTo(
					right.getForeground().getName());	
			
		} else if (STRINGS[1].equalsIgnoreCase(sort)) {
			
			// Orders by the name of the foreground's category, so cells in the same category tie
			// here.
			return left.getForeground().getCategory().getName().compareTo(
					right.getForeground().getCategory().getName());	
				
		} else {
			
			return 0;
		}
	}
	
	/**
	 * In mode 1 this compares value amounts, otherwise value totals, both read for the configured
	 * person and sorted descending.
	 */
	private int compareRate(final Cell left, final Cell right) {
		
		if (this.context.isMode1()) {
			return compareDoubles(
					left.getValueFor(this.key).getAmount(), 
					right.getValueFor(this.key).getAmount());
		} else {
			return compareDoubles(
					left.getValueFor(this.key).getTotal(),
					right.getValueFor(this.key).getTotal());
		}
	}
	
	private int compareAmount(final Cell left, final Cell right) {
		
		if (this.context.isMode1()) {
			return compareDoubles(
					left.getValueFor(Person.UNKNOWN).getAmount(), 
					right.getValueFor(Person.UNKNOWN).getAmount());
		} else {
			return compareDoubles(
					left.getValueFor(Person.UNKNOWN).getTotal(),
					right.getValueFor(Person.UNKNOWN).getTotal());
		}
	}
	
	/**
	 * Compares the numeric value of each cell's label for the configured person.
	 */
	private int compareDuration(final Cell left, final Cell right) {
		
		return compareDoubles(
				left.getLabelFor(this.key).getValue(), 
				right.getLabelFor(this.key).getValue());
	}
	
	private int compareTerm(final Cell left, final Cell right) {
		
		return compareDoubles(
				left.getLabelFor(Person.UNKNOWN).getValue(), 
				right.getLabelFor(Person.UNKNOWN).getValue());
	}

	/**
	 * In mode 1 this compares integer grade levels, otherwise margin totals; both branches sort
	 * descending.
	 */
	private int compareYield(final Cell left, final Cell right) {
		
		if (this.context.isMode1()) {
			return compareInts(
					left.getGradeFor(this.key).getLevel(), 
					right.getGradeFor(this.key).getLevel());
		} else {
			return compareDoubles(
					left.getMarginFor(this.key).getTotal(),
					right.getMarginFor(this.key).getTotal());
		}
	}
	
	private int compareSpread(final Cell left, final Cell right) {
		
		if (this.context.isMode1()) {
			return compareInts(
					left.getGradeFor(Person.UNKNOWN).getLevel(), 
					right.getGradeFor(Person.UNKNOWN).getLevel());
		} else {
			return compareDoubles(
					left.getMarginFor(Person.UNKNOWN).getTotal(),
					right.getMarginFor(Person.UNKNOWN).getTotal());
		}
	}
	
	/**
	 * Arguments are subtracted in reverse, so left 3 and right 5 give 2 and the left cell sorts
	 * after the larger one.
	 */
	private static int compareInts(final int left, final int right) {
		
    	return right - left;
    }
	
	private static int compareDoubles(final double left, final double right) {

    	// Double.compare with swapped arguments gives descending order, and NaN sorts ahead of
    	// every number.
    	return Double.compare(right, left);
    }
	
	static {
		
		// Splits the packed text into chunks, decodes each one and stores it in STRINGS in order.
		// The first chunk is 2 chars long, and each later length is read from the char just before
		// that chunk. A second packed text follows with its own seed and a first length of 5.
		String[] decoded = new String[8]; 
		
		int count = 0;
		
		String packed = ""; 
		
		int packedLength = packed.length();
		
		int chunkLength = 2;
		
		int pos = -1;
		
		int seed = 25;
		
		boolean lastPart = false;
		
		// each further chunk is preceded by a char holding its length
		while (packedLength > 0) {
			
			// The pre-increment skips the length char. Starting at pos -1 and length 2, the chunk
			// is [0,2); pos then moves to 2, the char there gives the next length, and the next
			// chunk starts at 3.
			String chunk = packed.substring(++pos, pos + chunkLength);
			
			decoded[count++] = decode(chunk, seed);
			
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			
			// Only the second packed text can end the loop; the first one hands over to it.
			if (lastPart)
				break;
			
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			pos = -1;
			seed = 26;
		}
		
		STRINGS = decoded;
    }
	
	// xors every char with the seed and a key picked by its position
	private static String decode(String chunk, int seed) {
		
		// Each char is xored with seed^mask, where the mask repeats every 7 positions, so decoding
		// a result again with the same seed gives back the input.
		char[] chars = chunk.toCharArray();
		
		int index = 0;
		
		do {
			
			int mask;
			
			switch (index % 7) {
			
			case 0:
				mask = 67;
				break;
			case 1:
				mask = 9;
				break;
			case 2:
				mask = 81;
				break;
			case 3:
				mask = 56;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 85;
				break;
			default:
				mask = 123;
				break;
			}
			
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			
			index++;
			
		} while (index < chars.length);
		
		return new String(chars).intern();
	}
	
	/**
	 * Holds the key names and the printf formats, addressed by fixed index, so the decoded order
	 * must not change.
	 */
	private static final String[] STRINGS;
	
	private static void printBeforeSort(Double value) {
		System.out.printf(STRINGS[3], value);
	}
	
	private static int compareDoubleObjects(Double left, Double right) {
		return compareDoubles(left.doubleValue(), right.doubleValue());
	}
	
	private static void printAfterSort(Double value) {
		System.out.printf(STRINGS[6], value);
	}	

	private static int compareIntegerObjects(Integer left, Integer right) {
		return compareInts(left.intValue(), right.intValue());
	}
	
}
