package app.ui;

class HierarchyNode {
    private final Group node;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 16;
        boolean lastBlock = false;
        while (dataLength > 0) {
            char[] chars = data.substring(++position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0002';
            position = -1;
            key = 87;
            lastBlock = true;
        }
        strings = decoded;
    }

    HierarchyNode(Group node) {
        this.node = node;
    }

    @Override
    public String toString() {
        if (!Edition.isPaid()) {
            return node.toString();
        }
        StringBuilder nodeString = new StringBuilder(node.toString());
        appendMembers(nodeString);
        appendAnnotations(nodeString);
        return nodeString.toString();
    }

    private void appendMembers(StringBuilder nodeString) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        if (node.getColumns().isEmpty())
            return;
        nodeString.append(strings[0]);
        boolean notFirst = false;
        for (Person den : node.getColumns()) {
            if (messageSets == null)
                return;
            if (notFirst) {
                nodeString.append(strings[1]);
            }
            notFirst = true;
            nodeString.append(den.getName());
        }
        nodeString.append("");
    }

    private void appendAnnotations(StringBuilder nodeString) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        if (node.getProperties().isEmpty())
            return;
        nodeString.append(strings[2]);
        boolean notFirst = false;
        for (Tag annotation : node.getProperties()) {
            if (messageSets == null)
                return;
            if (notFirst) {
                nodeString.append(strings[3]);
            }
            notFirst = true;
            nodeString.append(annotation.getName());
        }
        nodeString.append("");
    }

    public Group getNode() {
        return node;
    }
}
