package app.ui;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

public class RatingText {
	public static String describe(Item2 item, Session context) {
		Messages2[] cache = BaseEvaluator.getCache();
		String result = s(17) 
				+ s(7) 
				+ s(37)
				+ s(20)
				+ s(21)
				+ s(9) + s(22) + item + s(28)
				+ s(10) ;
		BitSet includes = null;
		BitSet excludes = null;
		BitSet flags = null;
		Item2 current = item;
		// Walk up the parents and take the first selector values found
		boolean walked = true;
		while (current != null) {
			Selector selector = current.getSelector();
			if (cache == null) {
				walked = false;
				break;
			}
			if (selector != null) {
				if (includes == null) includes = selector.getIncludes();
				if (excludes == null) excludes = selector.getExcludes();
				if (flags == null) flags = selector.getFlags();
			}
			current = current.getParent();
			if (cache != null) continue;
			Messages2.set(new Messages2[4]);
			break;
		}
		if (walked && includes != null && !includes.isEmpty()) {
			result += s(30) + Messages2.get(s(6))  + s(18)
					+ s(32) + s(25);
			boolean complete = true;
			Iterator iterator = StoreFacade.getMainStore().getLeaves().iterator();
			while (iterator.hasNext()) {
				Item2 option = (Item2) iterator.next();
				if (cache == null) {
					complete = false;
					break;
				}
				if (includes.get(option.getIndex())) {
					result += s(27) + option;
				}
			}
			if (complete) result += s(19);
		}
		Set<Person> columns = item.getColumns();
		if (columns != null && !columns.isEmpty()) {
			result += s(1) + Messages2.get(s(14))  + s(31)
					+ s(29) + s(23);
			boolean complete = true;
			for (Person option : columns) {
				result += s(35) + option;
				if (cache == null) {
					complete = false;
					break;
				}
			}
			if (complete) result += s(33);
		}
		if (excludes != null && !excludes.isEmpty()) {
			result += s(1) + Messages2.get(s(36)) + s(31)
					+ s(29) + s(23);
			boolean complete = true;
			for (ResourceKey option : context.getItems()) {
				boolean selected = excludes.get(option.getIndex());
				if (cache == null) {
					complete = false;
					break;
				}
				if (selected) {
					result += s(35);
					result += option;
				}
			}
			if (complete) result += s(33);
		}
		if (flags != null && !flags.isEmpty()) {
			result += s(1) + Messages2.get(s(34)) + s(31)
					+ s(29) + s(23);
			for (Category3 option : context.getGroups()) {
				if (cache == null) return result;
				if (flags.get(option.getIndex())) {
					result += s(35);
					result += option;
				}
			}
			result += s(33);
		}
		result += s(4);
		result += s(40);
		return result + s(11);
	}
	
	public static String describe(Topic topic, Session context) {
		String result = s(0)
				+ s(15);
		Messages2[] cache = BaseEvaluator.getCache();
		result += s(2) + s(3)
				+ s(39)
				+ s(5)
				+ s(8) + topic + s(12)
				+ s(16)
				;
		Set<Category3> labels = null;
		Set<ResourceKey> classPaths = null;
		Set<Item2> columns = null;
		ColumnNames current = topic;
		// Walk up the parents and take the first renderer values found
		boolean walked = true;
		while (current != null) {
			Callback renderer = current.getRenderer();
			if (cache == null) {
				walked = false;
				break;
			}
			if (renderer != null) {
				if (columns == null) columns = renderer.getColumns();
				if (classPaths == null) classPaths = renderer.getClassPaths();
				if (labels == null) labels = renderer.getLabels();
			}
			current = current.getParent();
			if (cache != null) continue;
			break;
		}
		if (walked && columns != null && !columns.isEmpty()) {
			result += s(1) + Messages2.get(s(14))  + s(31)
				+ s(29) + s(23);
			boolean complete = true;
			for (Item2 option : columns) {
				result += s(35) + option;
				if (cache == null) {
					complete = false;
					break;
				}
			}
			if (complete) result += s(33);
		}
		if (classPaths != null && !classPaths.isEmpty()) {
			result += s(1) + Messages2.get(s(38)) + s(31)
				+ s(29) + s(23);
			boolean complete = true;
			for (ResourceKey option : classPaths) {
				result += s(35);
				result += option;
				if (cache == null) {
					complete = false;
					break;
				}
			}
			if (complete) result += s(33);
		}
		boolean complete = true;
		if (labels != null && !labels.isEmpty()) {
			result += s(1) + Messages2.get(s(13)) + s(31)
					+ s(29) + s(23);
			for (Category3 option : labels) {
				result += s(35);
				result += option;
				if (cache == null) {
					complete = false;
					break;
				}
			}
			if (complete) result += s(33);
		}
		if (complete) {
			result += s(41);
			result += s(24);
			result += s(26);
		}
		if (Messages2.current() == null) BaseEvaluator.setCache(new Messages2[2]);
		return result;
	} 
	
	private static String s(int index) {
		return strings[index];
	}
	
	private static final String strings[];
	static {
		String[] decoded = new String[42];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 115;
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
						mask = 108;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 74;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 34;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = packed.charAt(pos);
				if (!second) key = 115;
				continue;
			}
			if (second) break;
			packed = "";
			length = packed.length();
			partLength = '\u0007';
			pos = -1;
			key = 8;
			second = true;
		}
		strings = decoded;
	}
}
