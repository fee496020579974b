/*
 * Builds a tree of ReportNodes keyed by assignment paths and writes it as an indented outline.
 * countMatching and countMatchingAll walk the header list from the roots, create any missing
 * nodes, and attach the notes to the node at the end of the path; both return -1. apply sets every
 * depth starting from 0 at the roots and writes a bold heading. It then writes each node's name
 * and its person or group notes depth-first, and flushes and clears the tree. Output goes to the
 * graphics writer if one was given, otherwise to the logger.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ReportWriter4  extends SelectorStage {
	private final GraphicsWriter graphics;
	private final ForwardingLogger logger;
	
	private final List<ReportNode> nodes = new ArrayList<ReportNode>();
	
	ReportWriter4(ForwardingLogger logger) {
		graphics = null;
		this.logger = logger;
	}
	
	public ReportWriter4(GraphicsWriter graphics) {
		this.graphics = graphics;
		this.logger = null;
	}

	@Override
	public int countMatching(List<Assignment> headers, AnnotationStore notes) {
		if (notes != null) {
			// A later call with the same path replaces the payload. An empty headers list makes
			// context.get(0) throw.
			findOrAddNode(headers, 0, nodes).payload = notes;
		}
		return -1;
	}

	@Override
	public int countMatchingAll(List<Assignment> headers, ItemNotes notes) {
		if(notes != null) {
			findOrAddNode(headers, 0, nodes).payload = notes;
		}
		return -1;
	}
	
	/**
	 * Siblings are matched by reference, so equal but distinct Assignment objects get separate
	 * nodes. For path [a, b], a is found or added among the roots, then b among a's children, and
	 * b's node is returned.
	 */
	private ReportNode findOrAddNode(List<Assignment> context, int depth, 
			List<ReportNode> siblings) {
		Assignment target = context.get(depth);
		ReportNode match = null;
		
		for (ReportNode candidate : siblings) { // Find matching sibling
			if (candidate.key == target) { // Reference comparison
				match = candidate;
			}
		}

		if (match == null) {
			match = new ReportNode(target, null);
			siblings.add(match);
		}
		// When depth + 1 reaches the list size, the current target was the last element of the
		// path.
		if (context.size() <= depth + 1) {
			return match; // Reached end of the list - return as-is
		} else { // Continue matching one level deeper
			return findOrAddNode(context, depth + 1, match.children);
		}
	}

	@Override
	public void reset() {
		apply((LinkFormatter)null);
	}
	
	@Override
	public void apply(LinkFormatter formatter) {
		if (nodes.size() == 0) {
			return; // Nothing to write -> nothing to reset and no header to write
		}
		
		for(ReportNode node : nodes) {
			// setDepth recurses, so roots get 0, their children 1, and so on, before any offset is
			// computed.
			ReportNode.setDepthOf(node, 0); // Root nodes start at depth 0
		}
		
		writeLine(Messages2.applyCase(messages[0], TextCase.Sentence));
		for (ReportNode node : nodes) {
			writeNode(node, formatter);
		}
		finish();
		nodes.clear();
	}
	
	private void writeNode(ReportNode node, LinkFormatter f) {
		Assignment key = node.key;
		int depth = node.depth;
		
		String name;
		
		// Without a formatter, the node name is the key's toString.
		if ( f == null ) {
			name = key.toString();
		} else {
			name = f.format(key);
		}
		
		// Depth 2 gives offset 1.0, and that node's note labels are written at 1.5 and their text
		// at 2.0.
		double offset = depth * 0.5;
		writeScaled(name, offset);
		
		if (node.payload != null) {
			if ( node.payload instanceof AnnotationStore) {
				writeTable((AnnotationStore) node.payload, offset);
			}
			
			if ( node.payload instanceof ItemNotes) {
				writeChart((ItemNotes) node.payload, offset);
			}
		}
		
		// Children are written after the node's own notes, giving a depth-first preorder.
		for (ReportNode child : node.children) {
			writeNode(child, f);
		}
	}
	
	private void writeTable(AnnotationStore notes, double offset) {
		for(Person p : notes.getKeys() ) {
			String value = notes.getNote(p);
			// An empty note skips both its label and its text.
			if ( value != null && value.length() > 0 ) {
				double offset2 = offset + 0.5;
				double offset3 = offset + 1.0;
				writeLines(offset2, p + "");
				writeLines(offset3, value);
			}
		}
	}
	
	private void writeChart(ItemNotes notes, double offset) {
		for(Group p : notes.getKeys() ) {
			String value = notes.getNote(p);
			if ( value != null && value.length() > 0 ) {
				double offset2 = offset + 0.5;
				double offset3 = offset + 1.0;
				writeLines(offset2, p + "");
				writeLines(offset3, value);
			}
		}
	}
	
	private void writeLines(double offset, String sourceText) {
		if ( sourceText == null || sourceText.length() == 0) {
			return;
		}
		
		// String.split treats messages[1] as a regular expression; empty pieces are dropped, so
		// blank lines are not written.
		String[] lines = sourceText.split(messages[1]);
		for(String line : lines) {
			if ( line.length() > 0 ) {
				writeScaled(line, offset);
			}
		}
	}
	
	private void finish() {
		if ( graphics != null ) {
			graphics.flushPending();
		} else {
			logger.startAll();
		}
	}
	
	private void writeLine(String text) {
		if ( graphics != null ) {
			Element oldElement = graphics.currentFont();
			oldElement.addText(text, TextStyle.BOLD);
			graphics.restoreFont(oldElement);
		} else {
			logger.writeNote(text);
		}
	}
	
	private void writeScaled(String text, double offset) {
		if ( graphics != null ) {
			graphics.showScaledText(offset, text);
		} else {
			logger.writeProgress(offset, text);
		}
	}
	private static final String[] messages;
	static {
		String[] arr = new String[2];
		// A single unpack call fills both slots: index 0 is the heading and index 1 is the line
		// separator used by writeLines.
		unpack("", 8, 19, arr, 0);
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

	private static int keyAt(int index) {
		switch (index) {
			case 0:
				return 17;
			case 1:
				return 101;
			case 2:
				return 86;
			case 3:
				return 3;
			case 4:
				return 93;
			case 5:
				return 113;
			default:
				return 99;
		}
	}
}
