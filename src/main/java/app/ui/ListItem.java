/*
 * Wraps a Person for the profile list: its text is the person followed by the names of its detail
 * tags, or a formatted message about the person when it has no details.
 */
package app.ui;

class ListItem{
	private static final String[] labels;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 2;
		int position = -1;
		while (blobLength > 0) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is XOR-ed with the key and a rolling seven-step mask
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] ^= (char) (113 ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			break;
		}
		labels = decoded;
	}

	/**
	 * The wrapped profile; SyncWindow reads it directly when collecting names and when writing the
	 * list back to the session.
	 */
	final Person item;

	ListItem(Person item) {
		this.item = item;
	}

	@Override
	public String toString() {
		Messages2[] texts = WindowHelper.messageSets();
		if (item.getDetails().isEmpty()) {
			return labels[1] == null ? null : Messages2.format(labels[1], item);
		}

		StringBuilder display = new StringBuilder(item.toString());
		display.append(labels[2]);
		// first keeps the separator between names only, so tags x, y, z give x, separator, y,
		// separator, z, with none before x or after z.
		boolean first = true;

		for (Tag tag : item.getDetails()) {
			if (texts == null) {
				break;
			}

			if (!first) {
				display.append(labels[0]);
			}

			first = false;
			display.append(tag.getName());
		}

		display.append("");
		return display.toString();
	}
}
