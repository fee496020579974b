/*
 * Map key pairing a group with a person, compared by equals on both and hashed lazily with the
 * result cached. init re-points an existing instance and resets the cache, so a single instance
 * can be reused for probes; a key must not be re-inited while it is stored in a map. toString
 * joins the group name and the person's first name with labels from the string table built in the
 * static block.
 */
package app.ui;

import java.util.Objects;

public class OwnerKey {
    private Group node;
    private Person scope;
    /**
     * Cached hash code; 0 means it has not been computed yet.
     */
    private int hash;

    private static final String[] s;
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (node != null) {
            sb.append(s[1]).append(node.getName()).append(s[0]);
        }
        if (scope != null) {
            sb.append(s[2]).append(scope.getFirstName());
        }
        return sb.toString();
    }

    public OwnerKey() {
    }

    OwnerKey(Group node, Person scope) {
        init(node, scope);
    }

    /**
     * Returns this so a probe can be set up inline; the hash is reset because the cached value
     * belongs to the previous pair.
     */
    OwnerKey init(Group node, Person scope) {
        this.node = node;
        this.scope = scope;
        hash = 0;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals an OwnerKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OwnerKey other = (OwnerKey) o;
        if (!Objects.equals(scope, other.scope)) {
            return false;
        }
        if (!Objects.equals(node, other.node)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 doubles as the not-computed marker, so a pair whose hash really is 0 is recomputed on
        // every call.
        if (hash == 0) {
            int result = 31 * hash + (node != null ? node.hashCode() : 0);
            result = 31 * result + (scope != null ? scope.hashCode() : 0);
            hash = result;
        }
        return hash;
    }

    public Group getNode() {
        return node;
    }

    public Person getScope() {
        return scope;
    }

    static {
        // Decodes the string table; every chunk after the first is preceded by its length.
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 2;
        int offset = -1;
        outer:
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean check = chars.length > 1;
            while (true) {
                if (!check) {
                    // Each character is XORed with 7 combined with a value picked by checkBox from
                    // its position mod 7.
                    chars[index] = (char) (chars[index] ^ (7 ^ checkBox(index % 7)));
                    index++;
                    check = true;
                    continue;
                }
                if (chars.length <= index) {
                    strings[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                }
                check = false;
            }
        }
        s = strings;
    }

    /**
     * Index 0 through 5 pick fixed values and anything else falls to default; with index % 7 as
     * input, 6 takes the default.
     */
    static char checkBox(int idx){
        char res;
        switch (idx) {
            default:
                res = 28;
                break;
            case 1:
                res = 79;
                break;
            case 2:
                res = 31;
                break;
            case 3:
                res = 26;
                break;
            case 4:
                res = 41;
                break;
            case 5:
                res = 101;
                break;
            case 0:
                res = 10;
                break;
        }
        return res;

    }
}
