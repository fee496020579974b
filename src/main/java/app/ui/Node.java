/*
 * Nodes form a tree through parent, first-child and next-sibling links, so each node's children
 * are a singly linked chain that every lookup walks from firstChild. Name lookups look only at
 * element children, except getDescendants, which recurses depth-first through element subtrees.
 * Attribute getters wrap the abstract getAttr with parsing and fall back to a caller default when
 * the value is absent or fails to parse. A static table, built once when the class loads, supplies
 * the strings that getBoolAttrOr compares and escapeHtml emits. A static mode, also set on load,
 * decides getFlag for every node.
 */
package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class of the tree nodes. Contains tree navigation.
 *
 */
public abstract class Node {
	public Node() {	}
	/**
	 * Shared immutable empty list; siblingIterator returns its iterator when there are no
	 * children, so no SiblingIterator is built.
	 */
	private static final List<Node> emptyNodes = Collections.emptyList() ;
	
	/**
	 * Private, so subclasses read it through getParent; only setParent writes it.
	 */
	private Node parent=null;
	protected Node nextSibling=null;
	/**
	 * Head of the child chain; each child links to the next through nextSibling, and null ends the
	 * chain.
	 */
	protected Node firstChild=null;
	
	/* package */ void setParent(Node parent) {
		this.parent=parent;
	}
	/* package */ void setNextSibling(Node nextSibling) {
		// Only the immediate sibling gets this node's parent; nodes already chained after it keep
		// whatever parent they had.
		this.nextSibling=nextSibling;
		if (this.nextSibling==null) return;
		this.nextSibling.setParent(this.parent);
	}
	/**
	 * Replaces the chain head and reparents the whole new chain. Former children keep their parent
	 * field pointing here.
	 */
	public void setChildren(Node firstChild) {
		this.firstChild=firstChild;
		Node n=this.firstChild;
		while(n!=null) {
			n.setParent(this);
			n=n.getNextSibling();
		}
	}
	/**
	 * The child may head a chain of its own. For example, children A->B plus appended C->D gives
	 * A->B->C->D, all with this node as parent.
	 */
	public void appendChild(Node child) {
		for(Node n=child;n!=null;n=n.getNextSibling()) {
			n.setParent(this);
		}
		if (this.firstChild==null) this.firstChild=child;
		else {
			// Finding the tail walks every child, so each append costs time linear in the number
			// of children.
			Node last=this.firstChild;
			
			while(last.nextSibling!=null) last=last.nextSibling;

			last.setNextSibling(child);
		}
	}
	
	/**
	 * Subclasses override this; every name lookup below skips nodes for which it is false.
	 */
	public boolean isElement() {
		return false;
	}
	
	public boolean isText() {
		return false;
	}
	public Node getParent() {
		return parent;
	}
	public Node getNextSibling() {
		return nextSibling;
	}
	public Node getFirstChild() {
		return firstChild;
	}
	/**
	 * Only direct children are searched, and the first match in chain order wins; null means none
	 * matched. isElement is tested first, so getName is only called on elements.
	 */
	public IniElement findElement(String name) {
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement() && n.getName().equals(name)) return (IniElement) n;
			n=n.getNextSibling();
		}
		return null;
	}
	public IniElement findElement(String[] names) {
		return findElementAny(names);
	}
	public IniElement findElementIgnoreCase(String name, boolean ignoreCase) {
		if (!ignoreCase) return findElement(name);
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement() && n.getName().equalsIgnoreCase(name)) return (IniElement) n;
			n=n.getNextSibling();
		}
		return null;
	}
	/**
	 * The names go into a HashSet for constant-time checks. The result follows child order, not
	 * argument order: names ("b","a") over children a,b returns a.
	 */
	public IniElement findElementAny(String ...names) {
		Set<String>	nameSet=new HashSet<String>(Arrays.asList(names));
		
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement() && nameSet.contains(n.getName())) return (IniElement) n;
			n=n.getNextSibling();
		}
		return null;
	}
	public Iterator<Node> siblingIterator(String name) {
		if (firstChild==null) {
			return emptyNodes.iterator();
		}
		// The name and this node are handed to SiblingIterator as they are.
		return new SiblingIterator(name, this);
	}
	
	/**
	 * Returns a new mutable list of element children; text nodes are left out.
	 */
	public List<Node> childNodes() {
		ArrayList<Node>	list = new ArrayList<Node>();
		collectElements(list);
		return list;
	}

	/**
	 * Appends to the caller's list without clearing it, so repeated calls accumulate.
	 */
	public void collectElements(List<Node> list) {
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement()) list.add(n);
			n=n.getNextSibling();
		}

	}
	
	/**
	 * The list is allocated only on the first match. With no match the caller gets the immutable
	 * Collections.emptyList, so adding to the result fails in that case only.
	 */
	public List<Node> getElementsByName(String name) {
		List<Node>	list=null;
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement() && n.getName().equals(name)) {
				if (list==null) {
					list=new ArrayList<Node>();
				}
				list.add(n);
			}
			n=n.getNextSibling();
		}
		if (list==null) return Collections.emptyList();
		return list;
	}
	
	public List<Node> getElementsByNames(String ...names) {
		Set<String>	nameSet=new HashSet<String>(Arrays.asList(names));
		ArrayList<Node>	list = new ArrayList<Node>();
		collectElementsInSet(list, nameSet);
		return list;
	}
	
	public void collectElementsInSet(List<Node> list, Set<String> nameSet) {
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement() && nameSet.contains(n.getName())) {
				list.add(n);
			}
			n=n.getNextSibling();
		}
	}
	
	/**
	 * Pre-order, depth-first: with root children a (holding b, which holds c) and c, asking for
	 * "c" yields the c under b first, then root's c.
	 */
	public List<Node> getDescendants(String name) {
		ArrayList<Node>	list = new ArrayList<Node>();
		collectDescendants(list, name);
		return list;
	}
	
	void collectDescendants(List<Node> list, String name) {
		Node	n=getFirstChild();
		
		while (n!=null) {
			if (n.isElement()) {
				if (n.getName().equals(name)) {
					list.add(n);
				}
				// Every element is descended into whether or not its name matched; text nodes are
				// not.
				n.collectDescendants(list, name);
			}
			n=n.getNextSibling();
		}
	}
	
	/**
	 * Elements must override this with a non-null name, because the lookups call equals on the
	 * result.
	 */
	public String getName() {
		return null;
	}
	
	public abstract String getValue();
	
	/**
	 * Get value as a double value.
	 * 
	 * @return double value
	 */
	public double asDouble() {
		// Unlike the attribute getters there is no default here: parse failures propagate to the
		// caller.
		String	value=getValue();
		
		if (value.endsWith("")) {
			return Double.parseDouble(value.substring(0, value.length()-1))/100.0;
		}
		return Double.parseDouble(value);
	}
	
	public Map<String,String> getAttributes() {
		return null;
	}
	public abstract boolean hasAttr(final String name);
	public abstract String getAttr(final String name);
	
	public abstract String setAttr(final String name, final String value);
	public boolean getBoolAttr(final String name) {
		return getBoolAttrOr(name, false);
	}
	/**
	 * A missing attribute gives dflt. Otherwise the value is compared case-insensitively with
	 * entries of the static table, and anything unmatched gives dflt.
	 */
	public boolean getBoolAttrOr(final String name, final boolean dflt) {
		try {
			final String a=getAttr(name);
			if (a==null) return dflt;
			if(a.equalsIgnoreCase(entities[9])) return true;
			if(a.equalsIgnoreCase(entities[11])) return false;
			
			if(a.equalsIgnoreCase("")) return true;
			if(a.equalsIgnoreCase("")) return false;

			if(a.equalsIgnoreCase(entities[0])) return true;
			if(a.equalsIgnoreCase(entities[7])) return false;

			if(a.equalsIgnoreCase("")) return true;
			if(a.equalsIgnoreCase("")) return false;

			if(a.equalsIgnoreCase(entities[6])) return true;
			if(a.equalsIgnoreCase("")) return true;
				
			if (a.equals("")) return true;
			if (a.equals("")) return false;
			
			if(a.equalsIgnoreCase(entities[8])) return true;
			
			if(a.equalsIgnoreCase(entities[4])) return false;

			return dflt;
		} catch (final Exception e) {
			return dflt;
		}
	}
	/**
	 * get an integer attribute. if not specified or invalid, return default value
	 * @param name attribute name
	 * @param dflt default value
	 * @return value of attribute or default value
	 */
	public int getIntAttr(final String name, int dflt) {
		try {
			final String a=getAttr(name);
			if (a==null) return dflt;
			// Decimal only and locale-independent: "12abc" or an out-of-range "3000000000" throws
			// NumberFormatException, which yields dflt.
			return Integer.parseInt(a);
		} catch (final Exception ex) {
			return dflt;
		}
	}
	/**
	 * get a float attribute. if not specified or invalid, return default value
	 * @param name attribute name
	 * @param dflt default value
	 * @return value of attribute or default value
	 */
	public float getFloatAttr(final String name, final float dflt) {
		try {
			final String a=getAttr(name);
			if (a==null) return dflt;
			if (a.endsWith("")) {
				return parseFloatLocale(a.substring(0, a.length()-1))/100f;
			}
			// parseFloatLocale's ParseException is caught below, so text that cannot be parsed at
			// all also yields dflt.
			return parseFloatLocale(a);
		} catch (final Exception ex) {
			return dflt;
		}
	}
	/**
	 * get a double attribute. if not specified or invalid, return default value
	 * @param name attribute name
	 * @param dflt default value
	 * @return value of attribute or default value
	 */
	public double getDoubleAttr(final String name, final double dflt) {
		try {
			final String a=getAttr(name);
			if (a==null) return dflt;
			if (a.endsWith("")) {
				return parseDoubleLocale(a.substring(0, a.length()-1))/100.0;
			}
			return parseDoubleLocale(a);
		} catch (final Exception ex) {
			return dflt;
		}
	}
	
	public String getValue(final String dflt) {
		final String v=getValue();
		// Both null and "" count as absent, so getValue("x") on an empty node returns "x".
		return (v==null || v.length()==0) ? dflt : v;
	}
	public String getAttr(final String name, final String dflt) {
		return setAttr(name, dflt);
	}
	public boolean getBoolAttr(final String name, final boolean dflt) {
		return getBoolAttrOr(name, dflt);
	}
	public String getAttrOr(final String name, final String dflt) {
		return setAttr(name, dflt);
	}
	public String getAttrOrDefault(final String name, final String dflt) {
		return setAttr(name, dflt);
	}
	public String getStringAttr(final String name, final String dflt) {
		return setAttr(name, dflt);
	}
	public String getAttribute(final String name, final String dflt) {
		return setAttr(name, dflt);
	}
	/**
	 * The accessors from here on forward to the primary methods above, so behavior changes belong
	 * in those.
	 */
	public String getAttrValue(final String name) {
		return getAttr(name);
	}
	public String getAttributeValue(final String name) {
		return getAttr(name);
	}
	public boolean hasAttribute(final String name) {
		return hasAttr(name);
	}
	public boolean has(final String name) {
		return hasAttr(name);
	}
	public boolean isAttrTrue(final String name) {
		return getBoolAttr(name);
	}
	public boolean getBooleanAttribute(final String name) {
		return getBoolAttr(name);
	}
	public boolean getBooleanAttribute(final String name, final boolean dflt) {
		return getBoolAttrOr(name, dflt);
	}
	public boolean getBoolean(final String name, final boolean dflt) {
		return getBoolAttrOr(name, dflt);
	}
	public int getInt(final String name, final int dflt) {
		return getIntAttr(name, dflt);
	}
	public float getFloat(final String name, final float dflt) {
		return getFloatAttr(name, dflt);
	}
	public double getDouble(final String name, final double dflt) {
		return getDoubleAttr(name, dflt);
	}
	public String getTagName() {
		return getName();
	}
	public String getText() {
		return getValue();
	}
	public Node getNext() {
		return getNextSibling();
	}
	public IniElement getChild(String name) {
		return findElement(name);
	}
	public IniElement getNode(String name) {
		return findElement(name);
	}
	public IniElement get(String name) {
		return findElement(name);
	}
	public IniElement findChild(String ...names) {
		return findElementAny(names);
	}
	public List<Node> getChildNodes() {
		return childNodes();
	}
	public List<Node> getChildren(String name) {
		return getElementsByName(name);
	}
	public List<Node> getChildrenAny(String ...names) {
		return getElementsByNames(names);
	}
	public List<Node> findChildren(String ...names) {
		return getElementsByNames(names);
	}
	
	/**
	 * Float.parseFloat accepts "1.5" but rejects "1,5". NumberFormat for Messages.getLocale() then
	 * parses a leading number, so "1,5" gives 1.5 in a comma-decimal locale. It throws
	 * ParseException only when no number starts the text.
	 */
	private float parseFloatLocale(String a) throws ParseException {
		try {
			return Float.parseFloat(a);
		} catch (NumberFormatException ex) {
			return NumberFormat.getInstance(Messages.getLocale()).parse(a).floatValue();
		}
	}
	
	/**
	 * Same two-step parse as parseFloatLocale, at double precision.
	 */
	private double parseDoubleLocale(String a) throws ParseException {
		try {
			return Double.parseDouble(a);
		} catch (NumberFormatException ex) {
			return NumberFormat.getInstance(Messages.getLocale()).parse(a).doubleValue();
		}
	}
	
	/**
	 * Iterates over the snapshot from childNodes and reports each element child whose name is not
	 * in tags to MessageLog.logIssue under msgKey; the tree itself is not changed here.
	 */
	public void removeChildrenExcept(String msgKey, String ...tags) {
		for(Node n: childNodes()) {
			if (!containsName(n.getName(), tags)) {
				MessageLog.logIssue(msgKey, n);
			}
		}
	}
	/**
	 * Exact, case-sensitive comparison; an empty tags array gives false.
	 */
	protected boolean containsName(String name, String[] tags) {
		for(String n: tags) {
			final boolean match=name.equals(n);
			if (match) return true;
		}
		return false;
	}
	public abstract void addClass(String ...className);
	/**
	 * A null input returns null.
	 */
	public static String escapeHtml(String str) {
		if (str==null) return null;
		
		// quick check if we have to do anything at all
		{
			final int pos1=str.indexOf('<');
			final int pos2=str.indexOf('&');
			final int pos3=str.indexOf('\"');
			// When none of '<', '&' or '"' occurs, the same string instance is returned and no
			// builder is made.
			if(pos1<0 && pos2<0 && pos3<0) return str;
		}
		// Starts at the input length; replacements are longer than one character, so the builder
		// grows as needed.
		final StringBuilder b = new StringBuilder(str.length());
		for(int i = 0; i < str.length(); i++) {
			final char c = str.charAt(i);
			// Each of the five characters handled below is replaced by one entry of the static
			// table; other characters are copied through.
			switch (c) {
			case '<':
				b.append(entities[5]);
				break;
			case '>':
				b.append(entities[1]);
				break;
			case '&':
				b.append(entities[2]);
				break;
			case '\'':
				b.append(entities[3]);
				break;
			case '\"':
				b.append(entities[10]);
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}
	public abstract Node withAttributes(Map<String,String> defaults);
	public abstract boolean hasAttrValue(String attr, String val);
	/**
	 * Filled exactly once, at the end of the static initializer, with 12 slots; index 11 is the
	 * highest one used above.
	 */
	private static final String[] entities;
	/**
	 * Static and unsynchronized, so one value applies to every node and thread.
	 */
	private static int mode;
	
	public static void setMode(int state) {
		Node.mode=state;
	}
	
	public static int getMode() {
		return mode;
	}
	
	public static int getFlag() {
		// Depends only on the shared mode: 0x57 while mode is 0, and 0 otherwise.
		if (getMode()==0) return 0x57;
		return 0;
	}
	
	private static int strictMode;
	
	public static int getStrictMode() {
		return strictMode;
	}
	
	static
	{
		// decodes the string table
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = 3;
		int pos = -1;
		// Runs when the class loads, so getFlag gives 0x57 until setMode is called with another
		// value.
		setMode(0);

		outer:
		while (encodedLength > 0) {
			int key = 127;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;

			// Each chunk's characters are XORed with key ^ mask, with mask cycling by index mod 7.
			// After the first chunk, each chunk's length is read from the encoded text itself.
			while (true) {
				char[] chars = chunk.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
						case 0:
							mask = 43;
							break;
						case 1:
							mask = 87;
							break;
						case 2:
							mask = 43;
							break;
						case 3:
							mask = 103;
							break;
						case 4:
							mask = 23;
							break;
						case 5:
							mask = 61;
							break;
						default:
							mask = 6;
					}

					chars[i] = (char)(chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);

				// Each result is interned and stored in the next slot, so table order matches
				// chunk order.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos < encodedLength) {
					chunkLength = encoded.charAt(pos);
					if (stage != 0) {
						continue outer;
					}
				} else if (stage == 0) {
					break outer;
				} else {
					encoded = "";
					encodedLength = "".length();
					chunkLength = 6;
					pos = -1;
				}

				key = 18;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}

		// Assigning the final field after the loop makes the table visible only once it is fully
		// built.
		entities = decoded;
	}
}
