/*
 * A leaf node holding trimmed text, used as both its value and its rendering; with no attributes,
 * its queries answer as an element without them would, and copying ignores the attributes passed.
 */
package app.ui;

import java.util.Map;

public class IniTextNode extends Node {
	private String text;
	
	public IniTextNode(String text) {
		// Trimming here means a null text throws NullPointerException.
		this.text = text.trim();
	}

	@Override
	public boolean isText() {
		return true;
	}

	@Override
	public String getValue() {
		return text;
	}

	@Override
	public boolean hasAttr(String key) {
		return false;
	}

	@Override
	public String getAttr(String key) {
		return null;
	}

	@Override
	public String setAttr(String key, String def) {
		return def;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public void addClass(String... classes) {
	}

	@Override
	public Node withAttributes(Map<String, String> attrs) {
		return new IniTextNode(text);
	}

	@Override
	public boolean hasAttrValue(String key, String val) {
		// Unlike an element, this is false even when val is null.
		return false;
	}
}
