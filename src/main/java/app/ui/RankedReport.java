/*
 * Writes a ranked table report into the writer, with one section for each person level and, within
 * it, one sub-section for each selected group. For each pair it picks cells of that group that
 * pass the key and section filters. It joins three top-N lists, ranked by value, by label weight
 * and by grade or margin, without repeats. It then orders the result by the cell's evaluate score,
 * highest first, and writes one row per entry. The filter sets are taken once in the constructor,
 * and the edition and mode flags decide which index is read and which columns are written.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class RankedReport {
	private final GraphicsWriter writer;
	private final Session model;
	private final DataQuery source;
	private final int limit;
	
	/**
	 * These are copies made when the report is built, so later changes to the source's filtered
	 * items or sections do not reach this report.
	 */
	private final HashSet<ProjectNode> allowedKeys;
	private final HashSet<ResourceKey> allowedGroups;
	private static final String[] TEXT;

	static {
		// Packed string table, unpacked once when the class loads
		String[] table = new String[12];
		int next = unpack("", 2, 70, table, 0);
		unpack("", 6, 35, table, next);
		TEXT = table;
	}

	/**
	 * Fills table from position next and returns the next free slot, so a second call carries on
	 * after the first. The first entry is length characters long, and each later entry is read
	 * after a one-character length prefix. Every character is XORed with key combined with mask(k
	 * % 7). An empty input returns next unchanged.
	 */
	private static int unpack(String packed, int length, int key, String[] table, int next) {
		if (packed.isEmpty()) return next;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
			}
			table[next++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return next;
			}
			// each further entry is prefixed by its length
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int slot) {
		switch (slot) {
			case 0:
				return 77;
			case 1:
				return 59;
			case 2:
				return 14;
			case 3:
				return 113;
			case 4:
				return 52;
			case 5:
				return 35;
			default:
				return 100;
		}
	}

	RankedReport(GraphicsWriter writer, Session model, DataQuery source) {
		this.writer = writer;
		this.model = model;
		this.source = source;
		
		// Passed to each label's format call in writeRows.
		this.limit = model.getPluginHost().getLimit();
		
		allowedKeys = new HashSet<>(source.getFilteredItems());
		allowedGroups = new HashSet<>(source.getSections());
	}
	
	/**
	 * tag is the heading level for the report title; person headings use tag + 1 and group
	 * headings use tag + 2. The three limits are the top-N sizes passed on to filterAndRank.
	 */
	public void writeSections(int tag, int limit1, int limit2, int limit3) {
	    writer.writeTagged(tag, Messages2.format(TEXT[5], TextCase.Sentence));
	    
	    if (model.getLocale().getItemCount() > 0) {
			StringBuilder localeLine = new StringBuilder();
			localeLine.append(Messages2.format(TEXT[7], TextCase.Sentence));
			localeLine.append(TEXT[0]);
			localeLine.append(model.getLocale().getSelected());
	        writer.showLabel(localeLine.toString());
	    }

	    for (Person person : source.getLevels()) {
	        writer.writeTagged(tag + 1, Messages2.format(TEXT[3], Messages2.format(TEXT[2], TextCase.Sentence), person));

	        for (Group group : source.getSelectedItems()) {
	            List<Cell> rows = selectForKind(limit1, limit2, limit3, group, person);
	            
	            // A group with no selected cells is skipped, so no empty heading or table is
	            // written for it.
	            if (rows.isEmpty()) continue;

	            writer.writeTagged(tag + 2, Messages2.format(TEXT[4], Messages2.format(TEXT[9], TextCase.Sentence), group));
	            // A new collector is used for each group, so entries from different groups never
	            // mix.
	            Collector collector = new Collector(model, new char[0]);
	            for (Cell row : rows) {
	            	collector.add(row);
	            }

	            writeRows(collector.build(), person);
	        }
	    }
	}
	
	private void writeRows(List<Entry> rows, Person person) {
	    // The Plus edition leaves out the label column. The header below and every data row test
	    // the same flag, so the cell counts stay equal.
	    int columns = Edition.isPlus() ? 4 : 5;
	    writer.setHeading(columns);
	    writer.newLine();
	    writer.openTag(Messages2.get(TEXT[8]));
	    if (!Edition.isPlus())
	        writer.openTag(Messages2.get(TEXT[1]));
	    writer.openTag(Messages2.get(TEXT[10]));
	    writer.openTag(Messages2.get(TEXT[11]));
	    writer.openTag(Messages2.get(TEXT[6]));
	    writer.closeDocument();

	    for (Entry item : rows) {
	        Cell cell = item.getCell();
	        writer.newLine();
	        writer.applyState(TextStyle2.DEFAULT, cell.getForeground().toText());
	        if (!Edition.isPlus())
	            writer.applyState(TextStyle2.DEFAULT, item.getLabel());
	        writer.applyState(TextStyle2.DEFAULT, cell.getValueFor(person).toString());
	        writer.applyState(TextStyle2.DEFAULT, cell.getLabelFor(person).format(limit));

	        // The last column shows the grade in mode1 and the margin otherwise.
	        if (model.isMode1()) {
	            writer.applyState(TextStyle2.DEFAULT, cell.getGradeFor(person).toString());
	        } else {
	            writer.applyState(TextStyle2.DEFAULT, cell.getMarginFor(person).toString());
	        }
	        writer.closeDocument();
	    }

	    writer.newPage();
	}
	
	private List<Cell> selectForKind(int limit1, int limit2, int limit3, Group group, Person person) {
    	Cell[] source;
       
        if (Edition.isPlus()) {
            source = model.getSpellIndex().getAll();
        } else {
        	source = model.getSearchIndex().getResults();
        }

        List<Cell> mine = filterAndRank(limit1, limit2, limit3, source, group, person);
        // This final sort replaces the order built by filterAndRank. The comparator is reversed,
        // so the highest evaluate score comes first, and List.sort is stable, so equal scores keep
        // their earlier order.
        mine.sort(Comparator.comparingDouble((Cell c) -> c.evaluate(person)).reversed());

        return mine;
    }
	
	/**
	 * Returns the union of three top lists with no repeats. Value picks come first, then new
	 * weight picks, then new count picks. For example, with limits 2, 2 and 0 over five eligible
	 * cells, the result holds two to four cells. A limit of 0 gives an empty list, because each
	 * insert is trimmed away right away, and a negative limit returns an empty list at once.
	 */
	private List<Cell> filterAndRank(int limit1, int limit2, int limit3, Cell[] src, Group group, Person person) {
    	List<Cell> eligible = new ArrayList<>();
   
        for (Cell cell : src) {
            if (cell.getBorderStyle().getTarget() == group
            		&& allowedKeys.contains(cell.getBorderStyle())
            		&& allowedGroups.contains(cell.getNumberFormat())) 
            		eligible.add(cell);
        }

        if (eligible.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList<Cell> basket = new ArrayList<>();
        addMissing(basket, topByValue(limit1, eligible, person));
        addMissing(basket, topByWeight(limit2, eligible, person));
        addMissing(basket, topByCount(limit3, eligible, person));
        return basket;
    }
    
    private void addMissing(List<Cell> basket, List<Cell> candidates) {
        for (Cell cell : candidates) {
            // Repeats are found with contains, which uses equals, so the first copy a cell gets is
            // the one kept.
            if (!basket.contains(cell))
                basket.add(cell);
        }
    }
	
    private List<Cell> topByValue(int limit, List<Cell> eligible, Person person) {
    	if (limit < 0) {
    		return Collections.emptyList();
    	}
    	ArrayList<Cell> out = new ArrayList<>();
        
        for (Cell cell : eligible) {
            insertByValue(out, limit, cell, person);
        }
        return out;
    }
    
    private List<Cell> topByWeight(int limit, List<Cell> eligible, Person person) {
        if (limit < 0) {
            return Collections.emptyList();
        }
        
        ArrayList<Cell> out = new ArrayList<>();
        
        for (Cell cell : eligible) {
            insertByWeight(out, limit, cell, person);
        }
        return out;
    }
    
    private List<Cell> topByCount(int limit, List<Cell> eligible, Person person) {
    	if (limit < 0) {
    		return Collections.emptyList();
    	}
        ArrayList<Cell> out = new ArrayList<>();
        
        for (Cell cell : eligible) {
            insertByCount(out, limit, cell, person);
        }
        return out;
    }
    
    // Keeps out sorted descending and no longer than limit
    private void insertByValue(List<Cell> out, int limit, Cell cell, Person person) {
        // The scan runs from the end and stops at the first cell whose value is equal or greater,
        // so a tie goes after the earlier cell. For example, with values [9, 5, 3], limit 3 and a
        // new value of 5, pos stops at 2, giving [9, 5, 5, 3], and the 3 is trimmed.
        int pos = out.size();
        
        while (0 < pos) {
            Cell other = out.get(pos - 1);
            
            double otherValue = other.getValueFor(person).asDouble();
            double value = cell.getValueFor(person).asDouble();
            
            if (otherValue >= value) break;
            pos--;
        }
        
        out.add(pos, cell);
        
        if (out.size() > limit) {
            out.remove(out.size() - 1);
        }
    }
    
   private void insertByWeight(List<Cell> out, int limit, Cell cell, Person person) {
	   // Works like insertByValue, but ranks by the value of the cell's label for the person.
	   int pos = out.size();
       
       while (0 < pos) {
           Cell other = out.get(pos - 1);
           double otherWeight = other.getLabelFor(person).getValue();
           double weight = cell.getLabelFor(person).getValue();
           if (otherWeight >= weight) 
        		   break;
           pos--;
       }
       
       out.add(pos, cell);
       if (out.size() > limit) {
           out.remove(out.size() - 1);
       }
	}
    
    private void insertByCount(List<Cell> out, int limit, Cell cell, Person person) {
        // threshold is used only in the mode2 comparison, where it has already been replaced by
        // the cell's margin.
        int gradeHere = cell.getGradeFor(person).getLevel();
        
        double threshold = model.getParser().weightOf(gradeHere);
        
        if (model.isMode2()) {
            threshold = cell.getMarginFor(person).asDouble();
        }
        int pos = out.size();
        
        // In mode1 the scan stops at a cell with an equal or higher grade, and in mode2 at a cell
        // with an equal or higher margin. If neither mode is set, pos falls to 0, each new cell
        // goes to the front, and the tail is trimmed, so the list keeps the last limit cells in
        // reverse order of arrival.
        while (0 < pos) {
            Cell other = out.get(pos - 1);
            boolean byGrade = model.isMode1();
            if (byGrade) {
                int otherGrade = other.getGradeFor(person).getLevel();
                if (otherGrade >= gradeHere) break;
            }

            if (model.isMode2()) {
                double otherMargin = other.getMarginFor(person).asDouble();
                if (otherMargin >= threshold) 
                		break;
            }
            
            pos--;
        }
        
        out.add(pos, cell);
        
        if (out.size() > limit) {
            out.remove(out.size() - 1);
        }
    }

    /**
     * Static accessor that returns the session a report was built with.
     */
    static Session getModel(RankedReport report) {
    	return report.model;
    }
}
