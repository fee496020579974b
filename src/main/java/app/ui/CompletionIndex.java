/*
 * Builds a list of items from a configuration element's child nodes and writes report sections
 * about them to a logger. The constructor walks the element's children, gives each matching child
 * its own PageContext, and collects items from an ItemGroup or RuleList. It then caches four
 * format patterns. process() reads a mode and runs one of three report routines. Each routine
 * nests Assignment items, persons and groups in a different order, looks up a value for each
 * group/person pair, and writes one heading before indented lines at depths 0.30, 0.70 and 1.00.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class CompletionIndex {

	/**
	 * Raw list filled only in the constructor; it can mix item kinds, and the report routines use
	 * only its Assignment entries.
	 */
	private final List items;
	private final PageContext context;
	private final Session dataSource;
	private final ForwardingLogger scores;
	private final IniElement config;

	/**
	 * Read from the context at the end of the constructor and used by keyText, typeText and
	 * fieldText.
	 */
	private String keyPattern, typePattern, fieldPattern, methodPattern;

	CompletionIndex(PageContext context)
	{
		this.items = new ArrayList();
		this.config = context.getElement();
		this.context = context;

		// The non-short-circuit & always calls isDone(). When it returns true, the loop returns at
		// the first child, leaving items empty and the four patterns unset.
		var all = true & PageContext.isDone();

		this.scores = new ForwardingLogger(context);
		this.dataSource = context.getSession();

		for(var child: config.childNodes())
		{
			var node = (Node) child;
			if(all) return;

			if(node instanceof IniElement)
			{
				// Names are compared case-insensitively, and each match gets a PageContext scoped
				// to that child, so nested configuration is read relative to it.
				if(node.getName().equalsIgnoreCase(strings[5]))
				{
					PageContext sub = new PageContext(context, (IniElement) node);
					ItemGroup group = new ItemGroup(sub);
					items.addAll(group.getItems());
				}

				// This is a separate if, not else-if, so a child whose name matches both entries
				// contributes items through both paths.
				if(node.getName().equalsIgnoreCase(strings[1]))
				{
					PageContext sub = new PageContext(context, (IniElement) node);
					RuleList subList = RuleList.create(sub);
					items.addAll(subList.copyItems());
				}
			}

			if(all) break;
		}


		this.keyPattern = context.getKeyPattern();
		this.typePattern = context.getTypePattern();
		this.fieldPattern = context.getFieldPattern();
		this.methodPattern = context.getMethodPattern();
	}

	public void process()
	{
		// With no items there is nothing to report, so the mode is never read.
		if(items.isEmpty()) return;
		String mode = config.setAttr(strings[7], strings[4]);

		if(mode == null || mode.isEmpty()) return;

		// The comparisons are independent ifs, and entries 2 and 3 both lead to
		// scoreKeysForFields.
		if(mode.equalsIgnoreCase(strings[0])) scoreTypesForFields();
		if(mode.equalsIgnoreCase(strings[6])) scoreMethodsForFields();
		if(mode.equalsIgnoreCase(strings[2])) scoreKeysForFields();

		if(mode.equalsIgnoreCase(strings[3])) scoreKeysForFields();
	}

	/**
	 * Nests fields, then persons, then groups. For a field F with persons P1 and P2 and a value at
	 * every group G1 and G2, it writes warning F, 0.30 P1, 0.70 G1, 1.00 v, 0.70 G2, 1.00 v, 0.30
	 * P2, and so on.
	 */
	private void scoreKeysForFields()
	{
		var log = this.scores;

		var all = true & PageContext.isDone();
		var tests = dataSource.getBackups();

		_fields:
		for(var item: items)
		{
			if(! (item instanceof Assignment))
			{
				if(all) return;
				continue;
			}

			var field = (Assignment) item;
			var first = true;
			var eqClass = tests.resolveValues(field);
			// A field with no value set is skipped. An empty set is also skipped unless isDone()
			// was true.
			if(eqClass == null
				|| (eqClass.size() == 0 && !all)) continue;

			for(var tpe: this.context.listPersons(context.personFilter()))
			{
				var typeFirst = true;

				for(var key: context.listGroups(context.groupFilter()))
				{
					var rep = eqClass.getValue(key, tpe);
					if(rep == null || (rep.isEmpty() && !all)) continue;

					// first is cleared only after a value passes the filters, so a field with no
					// usable values writes no heading.
					if(first) {
						log.writeWarning(fieldText(field));
					}

					first = false;

					if(typeFirst) {
						log.writeProgress(0.30, typeText(tpe));
					}

					typeFirst = false;
					log.writeProgress(0.70, keyText(key));
					log.writeProgress(1.00, rep);

					// When isDone() was true, the method stops after writing its first value.
					if(all) break _fields;
				}

				if(all) break _fields;
			}
		}
	}

	/**
	 * Nests persons, then fields, then groups; the person is the heading and the field sits at
	 * 0.30.
	 */
	private void scoreTypesForFields()
	{
		var repository = dataSource.getBackups();

		var all = true & PageContext.isReady();
		keyOuter:
		for(var key: context.listPersons(context.personFilter()))
		{
			var typeIniti = true;
			for(var tpe: items)
			{
				// Only when isReady() is true can an item get past this check. Otherwise the first
				// item decides: an Assignment moves on to the next person, and anything else ends
				// the method.
				if(! all)
				{
					if(tpe instanceof Assignment) continue keyOuter;
					return;
				}

				if(! (tpe instanceof Assignment)) continue;

				var field = (Assignment) tpe;
				var eqClass = repository.resolveValues(field);
				if(eqClass == null
					|| (eqClass.size() == 0 && all)) continue;

				var fieldInit = true;

				for(var fkey: context.listGroups(context.groupFilter()))
				{
					var score = eqClass.getValue(fkey, key);
					if(score == null
						|| (score.isEmpty() && all)) continue;


					if(typeIniti) {
						scores.writeWarning(typeText(key));
						typeIniti = false;
					}

					if(fieldInit) {
						scores.writeProgress(0.30, fieldText(field));
						fieldInit = false;
					}

					scores.writeProgress(0.70, keyText(fkey));
					scores.writeProgress(1.00, score);

					if(! all) break keyOuter;
				}
			}

			if(! all) break;
		}
	}

	/**
	 * Nests groups, then fields, then persons; the group is the heading and the person sits at
	 * 0.70.
	 */
	private void scoreMethodsForFields()
	{
		var sourceRepository = dataSource.getBackups();

		var all = true & PageContext.isDone();
		_outerKey:
		for(var key: context.listGroups(context.groupFilter()))
		{
			var typeIniti = true;
			_fields:
			for(var item: items)
			{
				// When isDone() is true, the first item decides: an Assignment moves on to the
				// next group, and anything else ends the method.
				if(all)
				{
					if(item instanceof Assignment) continue _outerKey;
					return;
				}

				if(! (item instanceof Assignment)) continue;
				var field = (Assignment) item;

				var eqClass = sourceRepository.resolveValues(field);
				if(eqClass == null
					|| (eqClass.size() == 0 && !all)) continue;

				var fieldInit = true;

				for(var tpe: context.listPersons(context.personFilter()))
				{
					var score = eqClass.getValue(key, tpe);
					if(score == null
						|| (score.isEmpty() && !all)) continue;


					if(typeIniti) {
						scores.writeWarning(keyText(key));
						typeIniti = false;
					}

					if(fieldInit) {
						scores.writeProgress(0.30, fieldText(field));
						fieldInit = false;
					}

					scores.writeProgress(0.70, typeText(tpe));
					scores.writeProgress(1.00, score);

					if(all) break _fields;
				}
			}

			if(all) break _outerKey;
		}
	}

	private String keyText(Group key)
	{
		return MessageFormatter.formatPart(keyPattern, key);
	}

	private String typeText(Person tpe)
	{
		return MessageFormatter.formatPart(typePattern, tpe);
	}

	private String fieldText(Assignment field) 
	{
		// Item2 is checked before ColumnNames, so an object of both types gets the field pattern.
		// Other Assignments fall back to toString.
		if(field instanceof Item2)
			return MessageFormatter.formatPart(this.fieldPattern, field);

		if(field instanceof ColumnNames)
			return MessageFormatter.formatPart(this.methodPattern, field);

		return field.toString();
	}

	private static final String[] strings;
	static
	{
		// XOR-decodes the length-prefixed chunks of two sources into the string table
		String[] decoded = new String[8];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		// Length of the first chunk. Each later chunk's length is the character stored right after
		// the previous chunk.
		char chunkLength = 5;
		int pos = -1;
		int key = 12;
		boolean lastSource = false;
		while (sourceLength > 0)
		{
			// Steps past the length character, or from -1 to 0 on the first chunk, to the chunk's
			// first character.
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 115;
				}
				// Each character is XORed with the source key combined with a mask chosen by its
				// index mod 7, so the masks repeat every seven characters.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(pos);
				continue;
			}

			if (lastSource) break;

			// The second source restarts with its own key and first-chunk length; lastSource makes
			// the next exhaustion end the loop.
			source = "";
			sourceLength = "".length();
			chunkLength = 6;
			pos = -1;
			key = 78;
			lastSource = true;
		}
		strings = decoded;
	}

}
