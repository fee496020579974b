package app.ui;

/**
 * Writes one value of the label that the session element refers to; the element's
 * name selects which value is written.
 */
public class EntryPublisher {
    
    private static final String[] keyNames;

    // unpacks the key strings
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int key = 60;
        int position = -1;
        boolean lastPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            key = 60;
            position = -1;
            lastPart = true;
        }
        keyNames = decoded;
    }

    /**
     * Resolves the title and the referenced label from the session element and
     * writes the requested value of that label.
     *
     * @param context build flag context that supplies the session and receives the text
     */
    public static void publishEntry(PageContext context) {
        IniElement session = context.getRootElement();

        String title = PropertyLookup.firstValue(session, keyNames[4]);
        if (title == null) {
            title = session.getValue();
        }
        if (title == null || title.isEmpty()) {
            title = context.getTitle();
        }

        String attrKey = session.getName().toLowerCase();
        Label label2 = context.getEventBus(PropertyLookup.firstValue(session, new String[]{keyNames[1], keyNames[3], keyNames[6]}));
        if (label2 != null) {
            writeValue(context, title, attrKey, label2);
        }
    }

    /**
     * Writes a label value (fill color, text color or the formatted name)
     * to the text context depending on the requested attribute key.
     *
     * @param context  build flag context that handles output
     * @param title     the base title used for the formatted name
     * @param attrKey   the lower-cased element name that selects the value
     * @param label2 the label instance whose value is written
     */
    private static void writeValue(PageContext context, String title, String attrKey, Label label2) {
        boolean useStrict = PageContext.isStrict();

        if (label2 == null) {
            // no label to read from
            context.writeText(keyNames[2]);
            if (useStrict) {
                return;
            }
        }
        if (attrKey.equals(keyNames[7])) {
            context.writeText(label2.getFillColor());
            if (useStrict) {
                return;
            }
        }
        if (attrKey.equals(keyNames[5])) {
            context.writeText(label2.getTextColor());
            if (useStrict) {
                return;
            }
        }
        if (attrKey.equals(keyNames[0])) {
            context.writeText(NameFormatter.formatPair(null, title, label2.getName()));
        }
    }
    
}
