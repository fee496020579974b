package app.ui;

public abstract class BucketScoreCalculator extends ScoreCalculator2 {
	
	BucketScoreCalculator(Session context) {
		
		super(context);
	}

	@Override
	protected ValueAxis createBuckets(double min, double max) {
				
		Messages2[] messageFlags = ScoreBuilder.getCache();
		
		ValueAxis axis = new ValueAxis(this.label, false);
		
		int k = 0;
		
		// ticks run from zero up to the first one not below max
		do {
			
			axis.addTick(String.format(labelFormat, k), k);
			
			k++;
			
		} while (k - 1 < max || messageFlags != null);
		
		return axis;
	}
	
	private static final String labelFormat;
	
	static {
		
		labelFormat = decode("", 16);
	}
	
	// xors every char with the seed and a key picked by its position
	private static String decode(String chunk, int seed) {
		
		char[] chars = chunk.toCharArray();
		
		int index = 0;
		
		if (chars.length > 0) do {
			
			int mask;
			
			switch (index % 7) {
			
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 93;
				break;
			case 2:
				mask = 65;
				break;
			case 3:
				mask = 79;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 112;
				break;
			default:
				mask = 63;
				break;
			}
			
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			
			index++;
			
		} while (index < chars.length);
		
		return new String(chars).intern();
	}

}
