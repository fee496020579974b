/*
 * Parses XML with a SAX parser into a linked tree of IniElement and IniTextNode nodes under an
 * unnamed document element. All read and parse overloads end in the private parse(name, source),
 * which sets up the factory and drives TreeBuilder through the parser callbacks. Parser errors
 * become ParseException2 with a location when one is known. findSection searches the finished tree
 * depth first.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML into the document tree of IniElement and IniTextNode nodes. The
 * node returned stands for the document: it has no name, and its children are
 * the document's top element(s).
 */
public class AltFormatReader {
	private final File file;

	private AltFormatReader(File file) {
		this.file = file;
	}

	public static AltFormatReader open(File file) {
		return new AltFormatReader(file);
	}

	/**
	 * Reads the opened file and finds the first element of the given name, the
	 * top element included.
	 */
	public IniElement findSection(String name) throws IOException, ParseException2 {
		IniElement document = readFile(file);
		return findFirst(document, name);
	}

	private static IniElement findFirst(Node node, String name) {
		// Pre-order search in document order: each element is tested before its descendants, its
		// whole subtree is searched before its next sibling, and text nodes are skipped.
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!n.isElement()) {
				continue;
			}
			if (name.equals(n.getName())) {
				return (IniElement) n;
			}
			IniElement found = findFirst(n, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static IniElement read(String name, InputStream in) throws IOException, ParseException2 {
		InputSource source = new InputSource(in);
		// The system id names the input in parser messages and error locations.
		source.setSystemId(name);
		return parse(name, source);
	}

	public static IniElement read(File file) throws IOException, ParseException2 {
		return readFile(file);
	}

	public static IniElement read(String path) throws IOException, ParseException2 {
		return readFile(new File(path));
	}

	public static IniElement readFile(File file) throws IOException, ParseException2 {
		InputStream in = new FileInputStream(file);
		try {
			return read(file.getName(), in);
		} finally {
			// Closed in finally, whether parsing succeeds or throws.
			in.close();
		}
	}

	public static IniElement parse(File file) throws IOException, ParseException2 {
		return readFile(file);
	}

	/** Parses XML held in a string. */
	public static IniElement parse(String text) throws ParseException2 {
		try {
			return parse(null, new InputSource(new StringReader(text)));
		} catch (IOException e) {
			// The shared parse declares IOException; here it is reported as a ParseException2
			// carrying only the message.
			throw new ParseException2(null, null, e.getMessage());
		}
	}

	/** Parses XML held in bytes; the encoding comes from the XML declaration. */
	public static IniElement parse(byte[] data) throws ParseException2 {
		try {
			return parse(null, new InputSource(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			throw new ParseException2(null, null, e.getMessage());
		}
	}

	public static IniElement reader(String text) throws ParseException2 {
		return parse(text);
	}

	private static IniElement parse(String name, InputSource source) throws IOException, ParseException2 {
		TreeBuilder builder = new TreeBuilder();
		try {
			SAXParser parser = newFactory().newSAXParser();
			parser.parse(source, builder);
		} catch (SAXParseException e) {
			String where = (name == null ? "" : name + ":") + e.getLineNumber() + ":" + e.getColumnNumber();
			throw new ParseException2(null, where, e.getMessage());
		} catch (SAXException e) {
			// Other SAX errors carry only the input name as location, which is null for strings
			// and bytes.
			throw new ParseException2(null, name, e.getMessage());
		} catch (ParserConfigurationException e) {
			// A ParserConfigurationException becomes an IOException with it as the cause.
			throw new IOException(e);
		}
		return builder.document;
	}

	private static SAXParserFactory newFactory() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace processing is off, so startElement takes raw qualified names for elements and
		// attributes.
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// Secure processing is on, and external general entities, external parameter entities and
		// external DTD loading are off, so the parser does not fetch resources the document names.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	/** Builds the tree from the parser's events, linking children in order. */
	private static final class TreeBuilder extends DefaultHandler {
		/**
		 * The unnamed root returned by parse; top elements are linked under it as they arrive.
		 */
		final IniElement document = new IniElement();
		/**
		 * open holds the elements still open, innermost on top. last holds, for each open level,
		 * the node added most recently at that level, or the open element itself while it has no
		 * child yet.
		 */
		private final Deque<Node> open = new ArrayDeque<>();
		private final Deque<Node> last = new ArrayDeque<>();
		private final StringBuilder text = new StringBuilder();

		TreeBuilder() {
			// Both stacks start with the document, marking that it has no child yet.
			open.push(document);
			last.push(document);
		}

		private void add(Node child) {
			Node parent = open.peek();
			Node previous = last.pop();
			// When previous is the parent itself, the parent has no child yet, so the new node
			// becomes its first child; otherwise it follows the previous sibling.
			if (previous == parent) {
				parent.setChildren(child);
			} else {
				previous.setNextSibling(child);
				child.setParent(parent);
			}
			// The new node becomes the sibling that the next node at this level attaches to.
			last.push(child);
		}

		private void flushText() {
			// Text is buffered across characters calls, since the parser may split one run of text
			// over several calls; it becomes one node when an element starts or ends.
			if (text.length() == 0) {
				return;
			}
			String s = text.toString();
			text.setLength(0);
			// Whitespace-only runs are dropped, but kept text is not trimmed: "  a " stays as it
			// is.
			if (s.trim().isEmpty()) {
				return;
			}
			add(new IniTextNode(s));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			flushText();
			IniElement element = new IniElement(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				element.putAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			// Linked at the current level before being pushed, so its own children go beneath it.
			add(element);
			open.push(element);
			last.push(element);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			flushText();
			// Popping both stacks returns to the parent's level, where last's top is now this
			// element, so the next node becomes its sibling.
			open.pop();
			last.pop();
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}
	}
}
