/*
 * Sets a PageContext's text from one column entry. decorate picks a format pattern from a
 * property, then the element's value, then the context's method pattern. It lowercases the element
 * name to get a kind and looks up the entry named by another property in the top-level object.
 * applyByKind then sets the text from the entry's title, description, a yes/no message based on
 * its inclusion status, text resolved from session backups, or the pattern formatted with the
 * entry.
 */
package app.ui;

public class NodeLabeler {

	public static void decorate(PageContext ctx)
	{
		var config = ctx.getElement();
		var modeCode = PropertyLookup.firstValue(config, strings[9]);
		if(modeCode == null) modeCode = config.getValue();
		if(modeCode == null || modeCode.isEmpty())
		{
			modeCode = ctx.getMethodPattern();
		}

		var tpeCode = config.getName().toLowerCase();

		// If there is no top-level object or no named entry, the context's text is left unchanged.
		var top = ctx.findTop(null);
		if(top == null) return;

		var field = PropertyLookup.firstValue(config, strings[6]);
		var node = top.getEntry(field);
		if(node == null) return;

		applyByKind(ctx, modeCode, tpeCode, node);
	}

	private static void applyByKind(PageContext ctx, String modeCode, String tpeCode, ColumnNames node) {
        var all = true & PageContext.isReady();

		if(node == null)
		{
			ctx.setText(strings[1]);
			if(all) return;
		}

		// When isReady() is false, the returns are skipped and every later kind is still checked,
		// so a later setText would replace an earlier one.
		if(tpeCode.equals(strings[2]))
		{
			ctx.setText(node.getTitle());
			if(all) return;
		}

		if(tpeCode.equals(strings[3]))
		{
			ctx.setText(node.getDescription());
			if(all) return;
		}

		if(tpeCode.equals(strings[0]))
		{
			setYesNoText(ctx, node);
			if(all) return;
		}

		if(tpeCode.equals(strings[5]))
		{
			setResolvedText(ctx, node);
			if(all) return;
		}

		if(tpeCode.equals(strings[4]))
		{
			ctx.setText(MessageFormatter.formatPart(modeCode, node));
		}
	}

	private static void setYesNoText(PageContext ctx, ColumnNames node) {
		var ofs = ctx.getStatusSource();
		// This is a reference comparison, so any status other than Inclusion.NO, including null,
		// selects the first message.
		if(ofs.settingsFor(ctx.getTarget()).getStatus(node) != Inclusion.NO) {
			ctx.setText(Messages.get(strings[7]));
		} else {
			ctx.setText(Messages.get(strings[8]));
		}
	}

	private static void setResolvedText(PageContext ctx, ColumnNames node) 
	{
		var ds = ctx.getSession();
		var backups = ds.getBackups();
		var field = ctx.getTarget();
		var art = ctx.getArtifact();

		var value = backups.getText(field, node, art);
		// A null lookup leaves the context's existing text in place.
		if(value != null) ctx.setText(value);
	}

	private static final String[] strings;
	static
	{
		// XOR-decodes the length-prefixed chunks of two sources into the string table
		String[] decoded = new String[10];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = 15;
		int pos = -1;
		int key = 12;
		boolean lastSource = false;
		while (sourceLength > 0)
		{
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 48;
				}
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

			source = "";
			sourceLength = "".length();
			chunkLength = 2;
			pos = -1;
			key = 127;
			lastSource = true;
		}
		strings = decoded;
	}

}
