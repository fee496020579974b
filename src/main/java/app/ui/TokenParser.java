/*
 * Recursive-descent parser that turns a tokenized source into a nested object tree through
 * ObjectBuilder. It calls registered handlers when each element starts and ends. parse opens the
 * source and parseDocument dispatches on token types; entries go to parseEntry, which reads a name
 * and attributes, then either closes at once or recurses into parseDocument for children and
 * checks the closing name. Handlers are found by primary name, by secondary name, and by a
 * prefix/suffix match. The lexer and builder fields are shared by every private method and are
 * replaced on each parse call.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TokenParser
{
	private final Map<String, Handler> handlers = new HashMap<>();
	/**
	 * Two-level lookup: the outer key is a name prefix, and the inner key is a suffix matched
	 * against the rest of the name.
	 */
	private final Map<String, Map<String, Handler>> nestedHandlers = new HashMap<>();
	private Lexer tokens;
	private ObjectBuilder builder;

	public void register(String id, Handler handler)
	{
		// Null or empty ids are ignored. An id without a leading '.' is still stored after a
		// warning. A null handler is dropped, and registering an id again replaces its earlier
		// handler.
		if (id == null || id.isEmpty())
			return;
		if (id.charAt(0) != '.')
			Log.warn(strings[11], (Object) id);
		if (handler == null)
			return;
		handlers.put(id, handler);
	}

	public Object parse(File source) throws IOException, ParseException2
	{
		TextReader reader = TextReader.open(source);
		tokens = new Lexer(reader);
		builder = new ObjectBuilder();
		parseDocument();
		Object result = builder.build(null);
		if (Messages2.current() == null)
			ObjectBuilder.restore(new int[2]);
		return result;
	}

	private void parseDocument() throws ParseException2
	{
		int[] flags = ObjectBuilder.snapshot();
		while (true)
		{
			Token next = tokens.nextToken();
			// without flags each case runs on into the handling of the next one
			switch (next.getType())
			{
			case 0 :
				builder.put(strings[2], (Object) next.getText());
				if (flags != null)
					break;
			case 10 :
				// The token is pushed back because parseEntry itself consumes and checks the
				// type-10 prefix.
				tokens.pushBack(next);
				parseEntry();
				if (flags != null)
					break;
				tokens.pushBack(next);
				return;
			case 11 :
				skipNested();
				if (flags != null)
					break;
			case 12 :
				tokens.skipComment();
				if (flags != null)
					break;
			case 14 :
				parseObjectBody();
				if (flags != null)
					break;
			case 99 :
				return;
			case 15 :
				// Type 15 is left for the enclosing parseEntry, which reads it as the start of the
				// closing tag.
				tokens.pushBack(next);
				return;
			default :
				break;
			}
		}
	}

	private void parseEntry() throws ParseException2
	{
		// Accepts 10, name, attributes, then either 23, or 20, children, 15 and finally 20 or the
		// same name followed by 20. For example, an element opened as "a" and closed as "b" fails
		// with strings[0] + "a".
		Token prefix = tokens.takeToken();
		if (prefix.getType() != 10)
			fail(prefix, strings[1]);
		Token name = tokens.takeToken();
		if (name.getType() != 1)
			fail(name, strings[3]);
		String nameText = name.toString();
		builder.startObject(nameText);
		parseValue();
		Token angled = tokens.takeToken();
		if (angled.getType() == 23)
		{
			// With no children, the start and end handlers run back to back.
			applyHandlers();
			finishHandlers();
			return;
		}
		if (angled.getType() != 20)
			fail(angled, strings[6]);
		// Start handlers see the attributes before any children are parsed.
		applyHandlers();
		parseDocument();
		Token closingAngle = tokens.takeToken();
		if (closingAngle.getType() != 15)
			fail(closingAngle, strings[7]);
		Token closeAngle = tokens.takeToken();
		if (closeAngle.getType() == 20)
		{
			finishHandlers();
			return;
		}
		if (closeAngle.getType() != 1)
			fail(closeAngle, strings[10]);
		if (!closeAngle.toString().equals(nameText))
			fail(closeAngle, strings[0] + nameText);
		Token finalAngle = tokens.takeToken();
		if (finalAngle.getType() != 20)
			fail(finalAngle, strings[5]);
		finishHandlers();
	}

	private void applyHandlers()
	{
		// The lookup order is primary name, secondary name, then nested match. finishHandlers
		// keeps the same order, and builder.end() closes the object only after all three have run.
		String name = builder.primaryName();
		startHandler(handlers.get(name));
		startHandler(handlers.get(builder.secondaryName()));
		startHandler(findHandler(name));
	}

	private void finishHandlers()
	{
		String name = builder.primaryName();
		endHandler(handlers.get(name));
		endHandler(handlers.get(builder.secondaryName()));
		endHandler(findHandler(name));
		builder.end();
	}

	private Handler findHandler(String prefix)
	{
		// With a non-null snapshot, the first suffix that the rest of the name ends with wins. For
		// example, with prefix "ab" and suffix "c", the name "abxc" leaves "xc", which ends with
		// "c". HashMap iteration order decides between several matches.
		int[] flags = ObjectBuilder.snapshot();
		Iterator prefixes = nestedHandlers.keySet().iterator();
		outer : while (true)
		{
			boolean more = prefixes.hasNext();
			while (more)
			{
				String prefix2 = (String) prefixes.next();
				if (!prefix.startsWith(prefix2) && flags != null)
					continue outer;
				Map<String, Handler> map2 = nestedHandlers.get(prefix2);
				String suffix = prefix.substring(prefix2.length());
				Iterator suffixes = map2.keySet().iterator();
				while (true)
				{
					if (suffixes.hasNext())
					{
						String match = (String) suffixes.next();
						more = suffix.endsWith(match);
						if (flags == null)
							break;
						if (more)
							return map2.get(match);
						continue;
					}
					if (flags == null)
						return null;
					continue outer;
				}
			}
			return null;
		}
	}

	private void startHandler(Handler handler)
	{
		try
		{
			if (handler == null)
				return;
		}
		catch (Exception e)
		{
			throw e;
		}
		// An Exception thrown by a handler is logged, and parsing goes on.
		try
		{
			handler.start(builder);
		}
		catch (Exception e)
		{
			Log.error(e);
		}
	}

	private void endHandler(Handler handler)
	{
		try
		{
			if (handler == null)
				return;
		}
		catch (Exception e)
		{
			throw e;
		}
		// End-handler failures are likewise logged and do not stop the parse.
		try
		{
			handler.end(builder);
		}
		catch (Exception e)
		{
			Log.error(e);
		}
	}

	private void parseValue() throws ParseException2
	{
		// Reads attributes until a non-name token, which is pushed back. A name followed by type
		// 30 takes a grouped value that must be type 2. A bare name gets strings[9], and its
		// following token is pushed back for the next round.
		int[] flags = ObjectBuilder.snapshot();
		while (true)
		{
			Token name = tokens.takeToken();
			if (name.getType() != 1 && flags != null)
			{
				tokens.pushBack(name);
				return;
			}
			Token eq = tokens.takeToken();
			if (eq.getType() == 30)
			{
				Token value = tokens.takeGroup();
				if (value.getType() != 2)
					fail(value, strings[13]);
				builder.put(name.toString(), (Object) value.toString());
				if (flags != null)
					continue;
			}
			builder.put(name.toString(), (Object) strings[9]);
			tokens.pushBack(eq);
		}
	}

	private void parseObjectBody() throws ParseException2
	{
		// Reads name=value pairs up to a type-22 token or any other non-name token, which is
		// pushed back. Unlike attributes, the '=' and the value are both mandatory here.
		int[] flags = ObjectBuilder.snapshot();
		// the opening token is skipped
		tokens.takeToken();
		while (true)
		{
			Token name = tokens.takeToken();
			if (name.getType() == 22)
			{
				if (flags != null)
					return;
			}
			else if (name.getType() != 1)
			{
				tokens.pushBack(name);
				return;
			}
			Token eq = tokens.takeToken();
			if (eq.getType() != 30)
				fail(eq, strings[14]);
			Token value = tokens.takeToken();
			if (value.getType() != 2)
				fail(value, strings[8]);
			String key = name.toString();
			String tVal = value.toString();
			builder.put(key, (Object) tVal);
			// A key that equals strings[4], ignoring case, switches the lexer mode to its value
			// for the tokens that follow.
			if (key.equalsIgnoreCase(strings[4]))
				tokens.setMode(tVal);
		}
	}

	private void skipNested()
	{
		// Discards tokens up to the closing type 20, recursing on each nested type 11 so inner
		// closings do not end the skip early. It stops at type 99 and skips comment tokens.
		int[] flags = ObjectBuilder.snapshot();
		for (;;)
		{
			Token next = tokens.takeToken();
			if (next.getType() == 20)
			{
				if (flags != null)
					return;
			}
			else if (next.getType() == 11)
			{
				skipNested();
				if (flags != null)
					continue;
			}
			if (next.getType() == 99)
				return;
			if (next.getType() == 12)
				tokens.skipComment();
		}
	}

	private void fail(Token token, String expected) throws ParseException2
	{
		// Always throws. The message joins strings[12], the lexer's description and the expected
		// text, and the exception also carries the offending token's text.
		String msg = Messages2.format(strings[12], tokens.describe(), expected);
		throw new ParseException2(expected, token.toString(), msg);
	}

	private final static String[] strings;

	static
	{
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = 14;
		// position starts at -1 because the loop increments it before each substring. Each
		// segment's chars are XORed with key ^ mask, with mask cycling by index mod 7.
		int position = -1;
		int key = 56;
		boolean last = false;
		while (packedLength > 0)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0 :
					mask = 106;
					break;
				case 1 :
					mask = 99;
					break;
				case 2 :
					mask = 88;
					break;
				case 3 :
					mask = 121;
					break;
				case 4 :
					mask = 27;
					break;
				case 5 :
					mask = 117;
					break;
				default :
					mask = 35;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each segment is prefixed by its length
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (last)
				break;
			// second block, decoded with another key
			packed = "";
			packedLength = packed.length();
			segmentLength = 15;
			position = -1;
			key = 95;
			last = true;
		}
		strings = decoded;
	}
}
