/*
 * Builds an IniElement tree from an indented data file. The private constructor picks the charset,
 * then parseLines pulls logical lines from readLogicalLine, turns each into a node with createNode
 * and places it by its level: deeper lines become children through attachChild, equal lines are
 * chained by appendSibling, and shallower lines end the nested call. currentLine and currentNode
 * carry the line that ended a nested call back to its caller. parseFileAuto reads the first line
 * to choose between this reader and AltFormatReader.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class IniReader {
	private BufferedReader reader;
	private IniElement root;
	private IniLine currentLine;
	private Node currentNode;
	
	/**
	 * Create a IniReader for a Inputstream of a datafile
	 * Parses the file
	 * @param fis
	 * @throws IOException 
	 */
	private IniReader(InputStream fis) throws IOException {
		CharsetDetectingStream cds = new CharsetDetectingStream(fis);
		String detected = cds.getCharset();
		// With no detected charset, the name comes from the system property named by strings[2].
		if(detected == null) detected = System.getProperty(strings[2]);
		this.reader = new BufferedReader(new InputStreamReader(cds, detected));
		root = new IniElement(strings[3]);
		// The root sits at level -1, so every parsed line, at level 0 or more, ends up below it.
		this.parseLines(root, -1);
	}
	
	/**
	 * Get the root element
	 * @return
	 */
	private IniElement getRoot() {
		return root;
	}

	/**
	 * Reads lines until one with a lower level than curLvl is found.
	 * That line is left in currentLine/currentNode for the caller.
	 */
	private void parseLines(Node parent, int curLvl) throws IOException {
		while(true) {
			// Cleared first so that end of input reaches every caller as null and stops all
			// nesting levels.
			currentLine = null;
			String line = readLogicalLine(reader);
			if(line == null) return;
			if(line.length() == 0) continue;
			currentLine = IniLine.parse(line);
			if(currentLine == null) continue;
			currentNode = createNode(currentLine);
			// Each nested call returns holding a line no deeper than currentLine.level; if it is
			// still deeper than curLvl it becomes another child here. Example: with curLvl 0,
			// lines at level 2 then 1 put the level 1 line under parent once the call for the
			// level 2 line returns.
			while(currentLine != null && curLvl < currentLine.level) {
				attachChild(parent, currentNode);
				parseLines(currentNode, currentLine.level);
			}
			// A line shallower than curLvl belongs to an outer call and is left in currentLine for
			// it.
			if(currentLine == null || curLvl != currentLine.level) return;
			//append sibling
			appendSibling(parent, currentNode);
			// At equal level the new node is chained after the previous sibling and becomes the
			// parent for the next line, so a deeper line that follows is attached as its child.
			parent = currentNode;
		}
	}
	
	private String readLogicalLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if(line == null) return null;
		if(line.length() == 0) return line;
		while(true) {
			// Everything from the first occurrence of strings[1] is dropped, then trailing
			// whitespace.
			int i = line.indexOf(strings[1]);
			if(i >= 0) line = line.substring(0, i);
			while(line.length() > 0 && Character.isWhitespace(line.charAt(line.length() - 1))) {
				line = line.substring(0, line.length() - 1);
			}
			if(line.length() == 0) return line;
			// A trailing backslash joins the next raw line: "a = 1 \" followed by "  b" gives "a =
			// 1 b"; the loop then strips and checks the joined text again, so several lines can
			// chain.
			if(line.charAt(line.length() - 1) != '\\') return line;
			//mind the slash!
			do {
				line = line.substring(0, line.length() - 1);
			} while(Character.isWhitespace(line.charAt(line.length() - 1)));
			String line2 = reader.readLine();
			// At end of input the text before the backslash is returned alone.
			if(line2 == null) return line;
			line = line + " " + line2.trim();
		}
	}
	
	private Node createNode(IniLine line) {
		if(line.name != null) {
			IniElement e = new IniElement(line.name);
			for(Map.Entry<String, String> en : line.attributes.entrySet()) {
				e.putAttribute(en.getKey(), en.getValue());
			}
			// Text on an element line becomes its single first child.
			if(line.text != null) e.setChildren(new IniTextNode(line.text));
			return e;
		} else {
			return new IniTextNode(line.text);
		}
	}
	
	private void attachChild(Node parent, Node child) {
		while(parent != null && parent.isText()) parent = parent.getParent();
		if(parent == null) {
			Log.log(strings[5], child);
			return;
		}
		if(parent.getFirstChild() == null) {
			parent.setChildren(child);
			return;
		}
		// Walks to the end of the child chain so children keep file order.
		Node t = parent.getFirstChild();
		do {
			if(t.getNextSibling() == null) {
				t.setNextSibling(child);
				return;
			}
			t = t.getNextSibling();
		} while(true);
	}

	private void appendSibling(Node parent, Node me) {
		if(parent == null) {
			Log.log(strings[4], me);
			return;
		}
		// Appends after the last node in the chain starting at parent, which here is the previous
		// sibling, not the containing element.
		while(parent.getNextSibling() != null) {
			parent = parent.getNextSibling();
		}
		parent.setNextSibling(me);
	}

	/**
	 * Create an IniElement from a datafile
	 * @param f
	 * @return
	 * @throws IOException
	 */
	public static IniElement parseFile(File f) throws IOException {
		FileInputStream fis = new FileInputStream(f);
		IniReader reader = new IniReader(fis);
		// The whole file is parsed inside the constructor, so the stream can be closed before the
		// root is returned.
		fis.close();
		return reader.getRoot();
	}

	/**
	 * Create an IniElement from a datafile
	 * The first line of the file decides which reader parses it.
	 * On error, exception is thrown and file is closed!
	 * @param f
	 * @return
	 * @throws IOException 
	 * @throws ParseException2 
	 */
	public static IniElement parseFileAuto(File f) throws IOException, ParseException2 {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			String line1 = br.readLine();
			// An empty file gives null instead of a root.
			if(line1 == null) return null;
			boolean isAltFormat = line1.toLowerCase().contains(strings[0]);
			// Closed before delegating because both readers open the file again; the finally close
			// covers the paths that throw, and closing a BufferedReader a second time does
			// nothing.
			br.close();
			if(isAltFormat) {
				return AltFormatReader.parse(f);
			} else {
				return parseFile(f);
			}
		} finally {
			if(br != null) br.close();
		}

	}
	
	private static final String[] strings;
	// decode the string table: length-prefixed chunks, xor-keyed per chunk position
	static {
		String[] decoded = new String[6];
		int n = 0;
		String[] stringFiles = { "", "" };
		int[] firstLengths = { 5, 21 };
		int[] keys = { 40, 127 };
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
						charArray[j] = (char) (charArray[j] ^ (num ^ 61));
						break;
					case 1:
						charArray[j] = (char) (charArray[j] ^ (num ^ 21));
						break;
					case 2:
						charArray[j] = (char) (charArray[j] ^ (num ^ 81));
						break;
					case 3:
						charArray[j] = (char) (charArray[j] ^ (num ^ 23));
						break;
					case 4:
						charArray[j] = (char) (charArray[j] ^ (num ^ 10));
						break;
					case 5:
						charArray[j] = (char) (charArray[j] ^ (num ^ 82));
						break;
					default:
						charArray[j] = (char) (charArray[j] ^ (num ^ 74));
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
