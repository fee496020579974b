package app.ui;

/**
 * Debug class for testing for null
 */
public class NullCheck {

    /**
     * Assert that the argument is not null
     * 
     * @param a the argument to be tested
     */
    public static void assertNotNull(Object a) {
        if (a == null) {
            fail(a + messages[1]);
        }
    }

    /**
     * Report a null argument
     * 
     * @param s to report
     */
    private static void fail(String s) {
        StackTraceElement element = new Throwable().fillInStackTrace().getStackTrace()[2];
        Log
                .log(messages[0], element.getClassName(), element.getMethodName(),
                        Integer.valueOf(element.getLineNumber()));
        Log.log(s);
    }

    /**
     * Decode the message strings into an array
     */
    static {
        String[] map = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 72;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (34 ^ mask));
                index++;
            } while (index < chars.length);
            map[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        messages = map;
    }

    /** The strings for the class. */
    private static final String[] messages;

}
