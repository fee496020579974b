package app.ui;

import java.util.Objects;

/** An ordered pair together with a config button.
 *
 *  <p>Stores a root, a module, and their config button.
 *
 *  <p>Equal binds compare and hash alike, so a bind can serve as a lookup key.
 */
public class Binding2 {

    /** Constructs an empty bind. */
    public Binding2() {
    }

    /** Constructs a bind from the given values.
     *
     * @param root the root to set
     * @param module the module value
     * @param button the config button
     */
    public Binding2(Group root, Person module, ColumnNames button) {
        this.configure(root, module, button);
    }

    /** Copy constructor.
     *
     * @param bind bind to copy
     */
    Binding2(Binding2 bind) {
        this.configure(bind.root, bind.store, bind.config);
    }

    /** Configures the bind with the given values.
     *
     * @param root the root
     * @param module the module
     * @param button the config button
     * @return self
     */
    public Binding2 configure(Group root, Person module, ColumnNames button) {
        this.root = root;
        this.store = module;
        this.config = button;
        this.hashValue = 0;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

		Binding2 pair = (Binding2) o;

        if (!Objects.equals(config, pair.config)) return false;
        if (!Objects.equals(store, pair.store)) return false;
        if (!Objects.equals(root, pair.root)) return false;

		return true;
	}

	@Override
	public int hashCode() {
        if (hashValue == 0) {
		int result = root != null ? root.hashCode() : 0;
		result = 31 * result + (store != null ? store.hashCode() : 0);
		result = 31 * result + (config != null ? config.hashCode() : 0);
        hashValue = result;
        }
		return hashValue;
	}

	/** Returns the ordered pair root.
	 *
	 * @return root
	 */
	public Group getRoot() {
		return root;
	}

	/** Returns the ordered pair module.
	 *
	 * @return module
	 */
	public Person getStore() {
		return store;
	}

	/** Returns the config button.
	 *
	 * @return config button
	 */
	public ColumnNames getConfig() {
		return config;
	}

    @Override
    public String toString() {
		StringBuilder sb = new StringBuilder();
		if (root != null)
			sb.append(labels[1]).append(root.getKey()).append(labels[2]);
		sb.append(labels[0]).append(store.getFirstName()).append(labels[4]);
		sb.append(labels[3]).append(config.getText());

        return sb.toString();
    }

	private Group root;
	private Person store;
	private ColumnNames config;
	private int hashValue;

    private static final String [] labels;
    static {
        // Restores the masked string table: segments are length-prefixed,
        // each char is XORed with the part's key and a mask cycling over seven values.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 7;
        int pos = -1;
        int key = 26;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 38;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 5;
            pos = -1;
            key = 31;
            lastPart = true;
        }
        labels = strings;
    }
}
