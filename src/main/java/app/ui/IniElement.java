/*
 * Models a named element in a tree of nodes: it holds a name, a map of string attributes and a
 * chain of children reached through firstChild and each child's next sibling. Its value joins the
 * text of its direct text children, while toString renders the name, the attributes and each
 * child's rendering between markers from the decoded string table. withAttributes makes a deep
 * copy with extra attributes, and addClass reports each attribute key that is not among the given
 * names.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IniElement extends Node {
	private String name;
	/**
	 * A HashMap, so the order of attributes in toString is not defined.
	 */
	private final Map<String, String> attributes = new HashMap<>();
	
	IniElement() {
		this.name = null;
	}

	public IniElement(String nodename) {
		this.name = nodename;
	}

	/**
	 * Set the element name
	 * @param name
	 */
	public void parseFloatLocale(String name) {
		this.name = name;
	}

	/**
	 * Add all attributes from a map
	 * @param attrs
	 */
	void addAttributes(Map<String, String> attrs) {
		// Keys already present are overwritten without the duplicate log that putAttribute writes.
		if(attrs != null) attributes.putAll(attrs);
	}

	/**
	 * Add one attribute to the element
	 * @param key
	 * @param val
	 */
	public void putAttribute(String key, String val) {
		// A repeated key is logged with the old and new value, and the later value wins.
		if(attributes.containsKey(key)) {
			Log.log(strings[3], key, attributes.get(key), val);
		}
		attributes.put(key, val);
	}

	@Override
	public boolean isElement() {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		Node t = firstChild;
		while(t != null) {
			// Only direct text children count and they are joined with no separator before the
			// trim, so texts "a" and "b" give "ab".
			if(t.isText()) sb.append(t.getValue());
			t = t.getNextSibling();
		}
		return sb.toString().trim();
	}

	@Override
	public Map<String, String> getAttributes() {
		// Returns the live map, so changes by the caller alter this element.
		return attributes;
	}

	@Override
	public boolean hasAttr(String key) {
		return attributes.containsKey(key);
	}

	@Override
	public String getAttr(String key) {
		return attributes.get(key);
	}

	@Override
	public String setAttr(String key, String def) {
		// This only reads: it returns the stored value, or def when the key is absent or mapped to
		// null.
		String t = attributes.get(key);
		if(t != null) return t;
		return def;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("" + name);
		for(Map.Entry<String, String> e : attributes.entrySet()) {
			String key = e.getKey();
			String val = e.getValue();
			sb.append(" " + key + strings[4] + val + "");
		}
		// A childless element is closed with strings[0] and gets no closing marker built from the
		// name.
		if(firstChild == null) {
			sb.append(strings[0]);
			return sb.toString();
		}
		sb.append('>');
		Node t = getFirstChild();
		while(t != null) {
			sb.append(t);
			t = t.getNextSibling();
		}
		sb.append(strings[2] + name + "");
		return sb.toString();
	}

	@Override
	public void addClass(String... classes) {
		// Each key not found by containsName among classes raises its own error dialog; nothing is
		// removed.
		for(String key : attributes.keySet()) {
			if(!containsName(key, classes)) {
				Dialogs.showErrorMessage(strings[1], key);
			}
		}
	}

	@Override
	public Node withAttributes(Map<String, String> attrs) {
		IniElement re = new IniElement(name);
		// Own attributes go in first so that entries in attrs override them; children are copied
		// with null, so the extra attributes apply only to this top element.
		re.addAttributes(attributes);
		if(attrs != null) re.addAttributes(attrs);
		Node prev = null;
		Node t = getFirstChild();
		while(t != null) {
			Node r = t.withAttributes(null);
			// The first copy heads the child chain and each later copy is linked after the
			// previous one, keeping the original order.
			if(prev == null) re.setChildren(r);
			else prev.setNextSibling(r);
			prev = r;
			t = t.getNextSibling();
		}
		return re;
	}

	@Override
	public boolean hasAttrValue(String key, String val) {
		String t = setAttr(key, null);
		if(t == null) return val == null;
		// Compares ignoring case; an absent key matches only a null val.
		return t.equalsIgnoreCase(val);
	}
	
	public List<Node> getChildren() {
		// The empty case is an immutable list and the other a fresh one, so callers that add must
		// copy first; neither changes the tree.
		if(firstChild == null) return Collections.emptyList();
		List<Node> res = new ArrayList<>();
		Node t = firstChild;
		while(t != null) {
			res.add(t);
			t = t.nextSibling;
		}
		return res;
	}
	
	private static final String[] strings;
	// decode the string table: length-prefixed chunks, xor-keyed per chunk position
	static {
		String[] decoded = new String[5];
		int n = 0;
		String[] stringFiles = { "", "" };
		int[] firstLengths = { 2, 14 };
		int[] keys = { 9, 54 };
		for (int part = 0; part < stringFiles.length; part++) {
			String stringFile = stringFiles[part];
			int yy = stringFile.length();
			int xx = firstLengths[part];
			int num = keys[part];
			for (int i = -1; yy > 0;) {
				char[] charArray = stringFile.substring(++i, i + xx).toCharArray();
				int j = 0;
				do {
					switch (j % 7) {
					case 0:
						charArray[j] = (char) (charArray[j] ^ (num ^ 40));
						break;
					case 1:
						charArray[j] = (char) (charArray[j] ^ (num ^ 42));
						break;
					case 2:
						charArray[j] = (char) (charArray[j] ^ (num ^ 7));
						break;
					case 3:
						charArray[j] = (char) (charArray[j] ^ (num ^ 126));
						break;
					case 4:
						charArray[j] = (char) (charArray[j] ^ (num ^ 60));
						break;
					case 5:
						charArray[j] = (char) (charArray[j] ^ (num ^ 104));
						break;
					default:
						charArray[j] = (char) (charArray[j] ^ (num ^ 10));
						break;
					}
					j++;
				} while (j < charArray.length);
				decoded[n++] = new String(charArray).intern();
				if ((i += xx) >= yy) break;
				xx = stringFile.charAt(i);
			}
		}
		strings = decoded;
	}
}
