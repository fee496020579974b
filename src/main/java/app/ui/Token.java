package app.ui;

import java.util.HashMap;
import java.util.Map;

public class Token implements Marker2
{
    private final int type;
    private final String text;

    private Token(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public int getType()
    {
        return type;
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String toString()
    {
        return text;
    }

    static final Token LESS_THAN;
    static final Token CDATA_START;
    static final Token COMMENT_START;
    static final Token DECLARATION_START;
    static final Token PI_START;
    static final Token CLOSE_TAG_START;
    static final Token GREATER_THAN;
    static final Token PI_END;
    static final Token SELF_CLOSE;
    static final Token EQUALS;
    static final Token END_OF_INPUT;
    static final Token CDATA_END;

    private static final Map<String, Token> textCache;

    static
    {
        // Decodes the string table; the encoded data comes in two blocks with different keys.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 7;
        boolean lastPart = false;
        while (packedLength > 0)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 96;
            lastPart = true;
        }
        LESS_THAN = new Token(10, "");
        CDATA_START = new Token(11, decoded[6]);
        COMMENT_START = new Token(12, decoded[4]);
        DECLARATION_START = new Token(13, decoded[5]);
        PI_START = new Token(14, decoded[7]);
        CLOSE_TAG_START = new Token(15, decoded[1]);
        GREATER_THAN = new Token(20, "");
        PI_END = new Token(22, decoded[2]);
        SELF_CLOSE = new Token(23, decoded[8]);
        EQUALS = new Token(30, "");
        END_OF_INPUT = new Token(99, decoded[3]);
        CDATA_END = new Token(21, decoded[0]);
        textCache = new HashMap<>();
    }

    static Token of(int type, String text)
    {
        switch (type)
        {
            case 10:
                return LESS_THAN;
            case 11:
                return CDATA_START;
            case 20:
                return GREATER_THAN;
            case 1:
                // Intern token text to dedupe identical tag/attribute strings.
                Token token = textCache.get(text);
                if (token == null)
                {
                    token = new Token(type, text);
                    textCache.put(text, token);
                }
                return token;
            case 12:
                return COMMENT_START;
            case 13:
                return DECLARATION_START;
            case 14:
                return PI_START;
            case 15:
                return CLOSE_TAG_START;
            case 30:
                return EQUALS;
            case 22:
                return PI_END;
            case 23:
                return SELF_CLOSE;
            case 21:
                return CDATA_END;
            case 99:
                return END_OF_INPUT;
            default:
                return new Token(type, text);
        }
    }
}
