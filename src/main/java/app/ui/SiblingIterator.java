/*
 * Walks a node's children through next-sibling links and keeps the next matching element ready in
 * next. hasNext only tests it; next returns it and searches on from its sibling.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the child elements of a node that have the given name. */
class SiblingIterator implements Iterator<Node> {
	private final String name;
	private Node next;

	SiblingIterator(String name, Node parent) {
		this.name = name;
		// The first match is found eagerly, so a parent without matching children yields an empty
		// iterator.
		this.next = advance(parent.getFirstChild());
	}

	private Node advance(Node n) {
		while (n != null && !(n.isElement() && n.getName().equals(name))) {
			n = n.getNextSibling();
		}
		return n;
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public Node next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		Node current = next;
		next = advance(current.getNextSibling());
		return current;
	}
}
