package app.ui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Builds the document tree (IniElement nodes) from the TokenParser's events:
 * elements are started and ended, attributes put on the current one.
 */
public class ObjectBuilder {
	private static int[] state = new int[2];

	private final IniElement document = new IniElement();
	private final Deque<IniElement> open = new ArrayDeque<>();

	public ObjectBuilder() {
		open.push(document);
	}

	static int[] snapshot() {
		return state;
	}

	static void restore(int[] saved) {
		state = saved;
	}

	public void startObject(String name) {
		IniElement element = new IniElement(name);
		open.peek().appendChild(element);
		open.push(element);
	}

	public void put(String key, Object value) {
		open.peek().putAttribute(key, value == null ? null : value.toString());
	}

	/** Ends the current element. */
	public void end() {
		if (open.size() > 1) {
			open.pop();
		}
	}

	/** @return the name of the current element */
	public String primaryName() {
		return open.peek().getName();
	}

	/** @return the path of the current element: each name from the top down, after a '.' */
	public String secondaryName() {
		StringBuilder path = new StringBuilder();
		Iterator<IniElement> it = open.descendingIterator();
		while (it.hasNext()) {
			IniElement element = it.next();
			if (element != document) {
				path.append('.').append(element.getName());
			}
		}
		return path.toString();
	}

	/**
	 * @param target a node to add the elements read to, or null
	 * @return the target, or a document node holding the elements read
	 */
	public Object build(Object target) {
		if (target instanceof Node) {
			Node parent = (Node) target;
			Node child = document.getFirstChild();
			document.setChildren(null);
			parent.appendChild(child);
			return parent;
		}
		return document;
	}
}
