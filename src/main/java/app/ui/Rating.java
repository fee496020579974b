package app.ui;

import java.awt.Color;

public class Rating {
	private final int modifier;
	private double value;
	private int level;
	private String text;
 	private static final String[] strings;
	static {
		String[] decoded = new String[11];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 22;
		boolean second = false;
		while (length > 0) {
			pos++;
			String part = packed.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 50;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = packed.charAt(pos);
				if (!second) key = 22;
				continue;
			}
			if (second) break;
			packed = "";
			length = packed.length();
			partLength = '\u0002';
			pos = -1;
			key = 124;
			second = true;
		}
		strings = decoded;
	}
 private static final Color colorLowest = ColorGrade.fillColorAt(0); 
	private static final Color colorLow = ColorGrade.fillColorAt(2); 
	private static final Color colorMid = ColorGrade.fillColorAt(3); 
	private static final Color colorHigh = ColorGrade.fillColorAt(4); 
	private static final Color colorHighest = ColorGrade.fillColorAt(5); 
	
	private static Rating zero;

	private static String s(int index) {
		return strings[index];
	}

	public Rating(Rating source) {
		modifier = source.modifier;
		value = source.value;
		level = source.level;
	}

	private Rating (int score, int index) {
		modifier = 0;
		value = score;
		level = index;
	}
	public static Rating create(Priority priority, int value, double bias, int modifier) {
		return new Rating(priority, value, bias, modifier);
	}
	
	public double getValue() {
	  return value;
	}

	public int getLevel() {
	  return level;
	}
	@Override
	public String toString() {
	  Messages2[] cache = BaseEvaluator.getCache();
	  if (text == null) {

	    text = String.valueOf(level);
	    if (isPositive()) {
	    text += s(4);
	    if (cache != null) return text;
	    }
	    if (isNegative()) text += s(3);
	  }
	  return text;
	}

	
	public Color getColor() {
		if (level < 2) return colorLowest;
		if (level < 4) return colorLow;
		if (level < 6) return colorMid;
		if (level < 8) return colorHigh;
		return colorHighest;	
	}
	
	private Rating(Priority priority, int value, double bias, int modifier) {
		Messages2[] cache = BaseEvaluator.getCache();
		int i = 0;
		this.modifier = modifier;
		this.value = 10f / (2 - value)  + 5 * bias;
		
		while (true) {
		if (i < -this.modifier) {
			this.value /= 1.6;
			i++;
			if (cache == null) break;
			if (cache != null) continue;
		}
		i = 0;
		break;
		}

		while (true) {
		if (i < this.modifier) {
			this.value /= 1.4;
			i++;
			if (cache == null) break;
			if (cache != null) continue;
		}
		this.level = (int)Math.max(1, Math.min(Math.round(this.value / 1.1f), 10));
		break;
		}
		
		if (this.level >= 10) {
			Log.log(s(8), this.value); 
		}
	} 
	
	public static Rating create(ColumnNames renderer, double score, int modifier) {
		if (score < 1) return zero != null ? zero : (zero = new Rating(0, 0));
		return new Rating(renderer, score, modifier);
	}

	private Rating(ColumnNames renderer, double score, int modifier) {
		this.modifier = modifier;
		this.value = renderer.getWeight() * score / 300;
		
		Messages2[] cache = BaseEvaluator.getCache();
		int i = 0;

		while (true) {
		if (i < -this.modifier) {
			this.value /= 1.6;
			i++;
			if (cache == null) break;
			if (cache != null) continue;
		}
		i = 0;
		break;
		}
		
		while (true) {
		if (i < this.modifier) {
			this.value /= 1.4;
			i++;
			if (cache == null) break;
			if (cache != null) continue;
		}
		this.level = (int)Math.max(1, Math.min(Math.round(this.value / 1.1f), 10));
		break;
		}
		
		if (this.level >= 10) {
			Log.log(s(7), value);
		}
	}
	
	public static Rating merge(Rating o1, Rating o2) {
		if (o1 == null && o2 == null) return null;
		if (o1 == null) return new Rating(o2);
		if (o2 == null) return new Rating(o1);
		if (o1.value > o2.value) return new Rating(o1);
		return new Rating(o2);
		
	}
	
	public boolean isPositive() {
		return modifier > 0;
	}
	
	public boolean isNegative() {
		return modifier < 0;
	}

	public RatingLevel getCategory() {
		if (level > 7) return RatingLevel.L5;
		if (level > 5) return RatingLevel.L4;
		if (level > 2) return RatingLevel.L3;
		if (level > 0) return RatingLevel.L2;
		return RatingLevel.ANY;
	}
	
	public RatingLevel adjustCategory(Origin source, Person sender, RatingLevel category) {
		Messages2[] cache = BaseEvaluator.getCache();
		RatingLevel result = null;
		do {
			if (level > 7) {
				result = RatingLevel.L5;
				if (cache != null)  {

				break;
				}
			}
			if (level > 5) {
				result = RatingLevel.L4;
				if (cache != null)  {

				break;
				}
			}
			if (level > 2) {
				result = RatingLevel.L3;
				if (cache != null)  {

				break;
				}
			}
			if (level <= 0) return RatingLevel.ANY;
			result = RatingLevel.L2;
			if (cache == null) return RatingLevel.ANY;
		} while (false);

		if (!sender.hasFlags()) return result;
		if (sender.hasFlag(s(10)) && source == Origin.ENS_2022) return category;
		if (sender.hasFlag(s(5))) return result;
		if (sender.hasFlag(s(6))) return clamp(result, RatingLevel.ANY, category);
		if (sender.hasFlag(s(0))) return clamp(result, RatingLevel.L2, RatingLevel.L4);
		if (sender.hasFlag(s(2))) return clamp(result, RatingLevel.L2, RatingLevel.L4);
		if (sender.hasFlag(s(1))) return clamp(result, RatingLevel.L2, RatingLevel.L4);
		if (sender.hasFlag(s(9))) return clamp(result, RatingLevel.L3, RatingLevel.L4);
		return result;
	}
	
	private RatingLevel clamp(RatingLevel value, RatingLevel min, RatingLevel max) {
		if (value.compareTo(min) < 0) return min;
		if (value.compareTo(max) > 0) return max;
		return value;
	}


	public String describe(Item2 item, Session context) {
		return RatingText.describe(item, context);
	}
	
	public String describe(Topic topic, Session context) {
		return RatingText.describe(topic, context);
	}

	public void decay(Double multiplier) {
		if (multiplier == null) return;
		value -= Math.log10(1.0 - multiplier);
		this.level = (int)Math.max(1, Math.min(Math.round(this.value / 1.1f), 10));
	}



}
