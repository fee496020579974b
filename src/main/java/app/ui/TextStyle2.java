/*
 * Bundles integer layout values, a marker char and a TextStyle aspect, with ready-made shared
 * instances. Only before, after and marker can change after construction.
 */
package app.ui;

public class TextStyle2 {

	private int indent;
	private int before;
	private int after;
	private int inside;
	private int depth;
	private int width;
	private char marker;
	private TextStyle aspect;
	
	/**
	 * Shared constants: DEFAULT is the only one with a non-zero width. Each COMPACT variant equals
	 * its non-compact counterpart except that its marker is 'c' instead of 'l'.
	 */
	public final static TextStyle2 DEFAULT = new TextStyle2(0, 0, 0, 0, 0, 120, 'l', TextStyle.PLAIN);
	
	public final static TextStyle2 TAB = new TextStyle2(34, 0, 0, 0, 0, 0, 'l', TextStyle.PLAIN);
	
	public final static TextStyle2 LINE_BREAK = new TextStyle2(12, 0, 0, 0, 0, 0, 'l', TextStyle.BOLD_ITALIC);
	
	public final static TextStyle2 SPACE = new TextStyle2(13, 0, 0, 0, 0, 0, 'l', TextStyle.PLAIN);
	
	public final static TextStyle2 LINE_BREAK_COMPACT = new TextStyle2(12, 0, 0, 0, 0, 0, 'c', TextStyle.BOLD_ITALIC);
	
	public final static TextStyle2 SPACE_COMPACT = new TextStyle2(13, 0, 0, 0, 0, 0, 'c', TextStyle.PLAIN);
	
	
	public TextStyle2(int indent, int before, int after, int inside, int depth, int width, char marker, TextStyle aspect) {
		this.indent = indent;
		this.before = before;
		this.after = after;
		this.inside = inside;
		this.depth = depth;
		this.width = width;
		this.marker = marker;
		this.aspect = aspect;
	}
	
	/**
	 * Builds a new TextStyle from the source's aspect instead of sharing the reference, so the
	 * copy holds its own aspect object.
	 */
	public TextStyle2(TextStyle2 style) {
		this.indent = style.indent;
		this.before = style.before;
		this.after = style.after;
		this.inside = style.inside;
		this.depth = style.depth;
		this.width = style.width;
		this.marker = style.marker;
		this.aspect = new TextStyle(style.aspect);
	}

	public TextStyle getAspect() {
		return aspect;
	}

	public int getIndent() {
		return indent;
	}
	
	public int getBefore() {
		return before;
	}

	/**
	 * These setters change the instance in place, so calling them on a shared constant affects
	 * every user of it; copy it first with the copy constructor.
	 */
	public void setBefore(int before) {
		this.before = before;
	}

	public int getAfter() {
		return after;
	}

	public void setAfter(int indent) {
		this.after = indent;
	}

	public int getInside() {
		return inside;
	}

	public int getDepth() {
		return depth;
	}

	public int getWidth() {
		return width;
	}

	public char getMarker() {
		return marker;
	}

	public void setMarker(char marker) {
		this.marker = marker;
	}
	
}
