package app.ui;

class NodePath {
    private final Entity[] nodes;
    private final String key;
    private int hash;
    private static final String[] STRINGS;

    static {
        String[] table = new String[2];
        int count = 0;
        // packed table of length-prefixed chunks, masked with a fixed seed
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            table[count++] = unmask(packed.substring(pos, pos + chunkLength), 115);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = table;
    }

    private static String unmask(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 102;
                    break;
                case 1:
                    salt = 116;
                    break;
                case 2:
                    salt = 36;
                    break;
                case 3:
                    salt = 70;
                    break;
                case 4:
                    salt = 63;
                    break;
                case 5:
                    salt = 26;
                    break;
                default:
                    salt = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ salt));
        }
        return new String(chars).intern();
    }

    NodePath(Entity entity) {
        final String s0 = "";
        nodes = new Entity[1];
        nodes[0] = entity;
        key = s0;
        hash = entity.hashCode();
    }

    NodePath(NodePath parent, Entity child) {
        nodes = new Entity[parent.size() + 1];
        System.arraycopy(parent.nodes, 0, nodes, 0, parent.size());
        nodes[nodes.length - 1] = child;
        StringBuilder sb = new StringBuilder(STRINGS[0]);
        for (int i = 1; i < nodes.length; i++) {
            sb.append(STRINGS[1]).append(nodes[i].getName());
        }
        key = sb.toString();
        int h = 0;
        for (Entity n : nodes) {
            h = h ^ n.hashCode();
        }
        hash = h;
    }

    private int size() {
        return nodes.length;
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        NodePath that = (NodePath) other;
        if (nodes.length != that.nodes.length) return false;
        for (int i = 0; i < nodes.length; i++) {
            if (!nodes[i].equals(that.nodes[i])) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }

}
