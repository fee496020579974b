/*
 * Collects annotation stores and item-note sets as they are handed in, then writes them all at
 * once when apply runs. countMatching and countMatchingAll only queue their notes, and reset calls
 * apply with no formatter. apply writes a bold heading, then each table's non-empty person notes,
 * then each chart's non-empty group notes, and finally clears both queues. Output goes to the
 * graphics writer when it is non-null and to the forwarding logger otherwise. Message texts come
 * from the static messages array, which unpack fills once at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the textual representation of the collected notes.
 */
public class ChartReportWriter extends SelectorStage {
	private final GraphicsWriter graphics;
	
	private final ForwardingLogger logger;
	
	/**
	 * Pending stores in arrival order; apply empties this list and the charts list after writing
	 * them.
	 */
	private final List<AnnotationStore> tables = new ArrayList<AnnotationStore>();
	private final List<ItemNotes> charts = new ArrayList<ItemNotes>();
	
	ChartReportWriter(ForwardingLogger logger) {
		this.graphics = null;
		this.logger = logger;
	}
	
	/**
	 * Null notes are ignored and give 0; otherwise the store is queued and the queue size after
	 * adding is returned, so the third store returns 3.
	 */
	@Override
	public int countMatching(List<Assignment> headers, AnnotationStore notes) {
		if(notes == null) {
			return 0;
		}
		tables.add(notes);
		return tables.size();
	}

	@Override
	public int countMatchingAll(List<Assignment> headers, ItemNotes notes) {
		if(notes == null) {
			return 0;
		}
		
		charts.add(notes);
		
		return charts.size();
	}

	/**
	 * Writes whatever is pending through the same path as apply; apply never reads its formatter,
	 * so passing null changes nothing.
	 */
	@Override
	public void reset() {
		apply((LinkFormatter)null);
	}

	@Override
	public void apply(LinkFormatter formatter) {
		// Returning early keeps the bold heading from being written when nothing is queued.
		if ( tables.size() == 0 && charts.size() == 0 ) {
			return; // Nothing to write -> nothing to reset and no header needed
		}

		writeLine(Messages2.applyCase(messages[1], TextCase.Sentence));
		writeTables(tables);
		writeCharts(charts);
		finish();
		// The queues are cleared only after writing, so a second apply with no new input writes
		// nothing.
		tables.clear();
		charts.clear();
	}
	
	private void writeTables(List<AnnotationStore> tables) {
		if ( tables.isEmpty() ) {
			return; // No tables to write - no need to write headers
		}
		
		// Headers are numbered from 1 by list position, and logger.startAll is called once per
		// table after its notes.
		for(int index=0;index<tables.size();index++) {
			AnnotationStore store = tables.get(index);
			String header = Messages2.format(messages[4], index+1);
			
			for(Person p : store.getKeys()) {
				String text = store.getNote(p);
				
				// Null or empty notes are skipped, so a store with no text still gets its startAll
				// call but writes no lines.
				if ( text != null && text.length() > 0 ) {
					logger.writeRange(1, -1, header, 
							p.getFirstName() + messages[3] + text);
				}
			}
			logger.startAll();
		}
	}
	
	private void writeCharts(List<ItemNotes> charts) {
		if ( charts.isEmpty() ) {
			return; // No charts to write - no need to write headers
		}

		for(int index=0;index<charts.size();index++) {
			ItemNotes notes = charts.get(index);
			String header = Messages2.format(messages[0], index+1);
			
			for(Group g : notes.getKeys()) {
				String text = notes.getNote(g);
				
				if ( text != null && text.length() > 0 ) {
					logger.writeRange(1, -1, header, 
							g.getName() + messages[2] + text);
				}
			}
			logger.startAll();
		}
	}
	
	private void finish() {
		if ( graphics != null ) {
			graphics.flushPending();
		} else {
			logger.startAll();
		}
	}
	
	/** Writes a standalone note with bold style */
	private void writeLine(String text) {
		if ( graphics != null ) {
			Element oldElement = graphics.currentFont();
			oldElement.addText(text, TextStyle.BOLD);
			graphics.restoreFont(oldElement);
		} else {
			logger.writeNote(text);
		}
	}
	private static final String[] messages;
	static {
		String[] arr = new String[5];
		// The second call writes starting at the index returned by the first, so both decoded runs
		// land in the one array.
		int count = unpack("", 4, 111, arr, 0);
		unpack("", 2, 122, arr, count);
		messages = arr;
	}

	// Splits the packed text into length-prefixed chunks and decodes each chunk
	private static int unpack(String packed, int chunkLength, int base, String[] out, int count) {
		if (packed.isEmpty()) return count;
		int length = packed.length();
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (base ^ keyAt(i % 7)));
				i++;
			} while (i < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	/**
	 * Called with i % 7, so indexes 6 and up fall through to the default.
	 */
	private static int keyAt(int index) {
		switch (index) {
			case 0:
				return 87;
			case 1:
				return 120;
			case 2:
				return 88;
			case 3:
				return 89;
			case 4:
				return 67;
			case 5:
				return 37;
			default:
				return 14;
		}
	}
}
