package app.ui;

/**
 * 报表文本写入器5。
 */
public class ReportWriter5 {

    /**
     * 文本表。
     */
    private static final String[] texts;

    static {
        // 解码文本表：两段按长度分块的数据，逐字符异或还原
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int seed = 86;
        int chunkLength = '\u0003';
        int pos = -1;
        boolean lastBlob = false;
        while (blob.length() > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blob.length()) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            seed = 47;
            chunkLength = '\u000f';
            pos = -1;
        }
        texts = decoded;
    }

    /**
     * 写入记录。
     *
     */
    public static void writeRecord(PageContext context) {
        IniElement page = context.getPage();
        String role = PropertyLookup.firstValue(page, texts[1]);
        if (role == null || role.isEmpty()) {
            role = page.getValue();
        }
        String kind = page.getName().toLowerCase();
        Group4 book = context.getBook(null);
        if (book != null) {
            writeRecordPart(context, role, kind, book);
        }
    }

    /**
     * 写入记录部分。
     *
     */
    private static void writeRecordPart(PageContext context, String role, String kind, Group4 book) {
        boolean strict = PageContext.isStrict();
        if (book == null) {
            context.write(texts[3]);
            if (!strict) {
                return;
            }
        }
        if (kind.equals(texts[2])) {
            context.write(book.getName());
            if (!strict) {
                return;
            }
        }
        if (kind.equals(texts[4])) {
            context.write(book.getTitle());
            if (!strict) {
                return;
            }
        }
        if (kind.equals(texts[0])) {
            context.write(MessageFormatter.formatPart(role, book));
        }
    }
}
