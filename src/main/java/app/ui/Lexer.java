package app.ui;

import java.util.Stack;

public class Lexer implements Marker2
{
    private static final String[] S;

    static
    {
        // Decodes the string table; the encoded data comes in two blocks with different keys.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 19;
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
                        mask = 53;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 120;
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
            chunkLength = '\u0003';
            position = -1;
            key = 102;
            lastPart = true;
        }
        S = decoded;
    }

    private final TextReader reader;
    private char current;
    private Stack<Token> pending;
    private boolean eof;
    private int mode;
    private StringBuilder textBuffer;
    private StringBuilder cdataBuffer;
    private StringBuilder tagBuffer;
    private RecentChars history;

    public Lexer(TextReader reader)
    {
        this.mode = 0;
        this.current = '\0';
        this.pending = new Stack<>();
        this.eof = false;
        this.textBuffer = new StringBuilder();
        this.cdataBuffer = new StringBuilder();
        this.tagBuffer = new StringBuilder();
        this.history = new RecentChars(this, null);
        this.reader = reader;
        try
        {
            this.current = this.readChar();
        }
        catch (Exception error)
        {
            Dialogs.showError(S[11], error);
        }
    }

    public void setMode(String charset)
    {
        int nodeFlag = Node.getFlag();
        if (charset == null || charset.length() == 0)
        {
            this.mode = 0;
            if (nodeFlag != 0)
            {
                return;
            }
        }
        if (charset.equalsIgnoreCase(S[7]))
        {
            this.mode = 1;
            if (nodeFlag != 0)
            {
                return;
            }
        }
        if (charset.equalsIgnoreCase(S[10]))
        {
            this.mode = 2;
            if (nodeFlag != 0)
            {
                return;
            }
        }
        this.mode = 0;
    }

    public String describe()
    {
        return Messages2.format(S[15], this.reader.getSource(), this.history.toString());
    }

    public Token nextToken()
    {
        int nodeMode = Node.getMode();
        this.textBuffer.delete(0, this.textBuffer.length());
        while (true)
        {
            int peek;
            if (this.eof)
            {
                peek = this.textBuffer.length();
                if (nodeMode == 0)
                {
                    if (peek > 0)
                    {
                        return Token.of(0, this.textBuffer.toString());
                    }
                    return Token.END_OF_INPUT;
                }
            }
            else
            {
                peek = this.current;
            }
            if (peek == '<')
            {
                if (this.textBuffer.length() > 0)
                {
                    String text1 = this.textBuffer.toString().trim();
                    if (text1.length() > 0)
                    {
                        return Token.of(0, text1);
                    }
                }
                Token token = this.takeToken();
                if (token.getType() == 13)
                {
                    return this.readCdata();
                }
                return token;
            }
            entity:
            {
                if (this.current == '&')
                {
                    if (this.reader.accept(S[9], true))
                    {
                        this.textBuffer.append('<');
                        if (nodeMode == 0)
                        {
                            break entity;
                        }
                    }
                    if (this.reader.accept(S[1], true))
                    {
                        this.textBuffer.append('&');
                        if (nodeMode == 0)
                        {
                            break entity;
                        }
                    }
                    if (this.reader.accept(S[2], true))
                    {
                        this.textBuffer.append('>');
                        if (nodeMode == 0)
                        {
                            break entity;
                        }
                    }
                    if (this.reader.accept(S[3], true))
                    {
                        this.textBuffer.append('"');
                        if (nodeMode == 0)
                        {
                            break entity;
                        }
                    }
                    if (this.reader.accept(S[12], true))
                    {
                        this.textBuffer.append('\'');
                        if (nodeMode == 0)
                        {
                            break entity;
                        }
                    }
                    this.textBuffer.append(this.current);
                    if (nodeMode != 0)
                    {
                        this.textBuffer.append(this.current);
                    }
                }
                else
                {
                    this.textBuffer.append(this.current);
                }
            }
            this.current = this.readChar();
        }
    }

    private Token readCdata()
    {
        int nodeFlag = Node.getFlag();
        this.cdataBuffer.delete(0, this.cdataBuffer.length());
        int state = 0;
        while (true)
        {
            if (this.eof)
            {
                return Token.of(0, this.cdataBuffer.toString());
            }
            closing:
            {
                switch (state)
                {
                    case 0:
                    {
                        if (this.current == ']')
                        {
                            state = 1;
                            if (nodeFlag == 0)
                            {
                                this.cdataBuffer.append(this.current);
                            }
                        }
                        else
                        {
                            this.cdataBuffer.append(this.current);
                        }
                        this.current = this.readChar();
                        if (nodeFlag == 0)
                        {
                            break;
                        }
                        continue;
                    }
                    case 1:
                    {
                        break;
                    }
                    case 2:
                    {
                        break closing;
                    }
                    default:
                    {
                        continue;
                    }
                }
                if (this.current == ']')
                {
                    state = 2;
                    if (nodeFlag == 0)
                    {
                        this.cdataBuffer.append(']');
                        this.cdataBuffer.append(this.current);
                        state = 0;
                    }
                }
                else
                {
                    this.cdataBuffer.append(']');
                    this.cdataBuffer.append(this.current);
                    state = 0;
                }
                this.current = this.readChar();
                if (nodeFlag != 0)
                {
                    continue;
                }
            }
            if (this.current == '>')
            {
                break;
            }
            this.cdataBuffer.append(']');
            state = 1;
        }
        this.current = this.readChar();
        return Token.of(0, this.cdataBuffer.toString());
    }

    public void skipComment()
    {
        int nodeFlag = Node.getFlag();
        int state = 0;
        while (true)
        {
            closing:
            {
                if (this.eof)
                {
                    if (nodeFlag != 0)
                    {
                        return;
                    }
                }
                else
                {
                    switch (state)
                    {
                        case 0:
                        {
                            if (this.current == '-')
                            {
                                state = 1;
                            }
                            this.current = this.readChar();
                            if (nodeFlag == 0)
                            {
                                break;
                            }
                            continue;
                        }
                        case 1:
                        {
                            break;
                        }
                        case 2:
                        {
                            break closing;
                        }
                        default:
                        {
                            continue;
                        }
                    }
                }
                if (this.current == '-')
                {
                    state = 2;
                    if (nodeFlag == 0)
                    {
                        state = 0;
                    }
                }
                else
                {
                    state = 0;
                }
                this.current = this.readChar();
                if (nodeFlag != 0)
                {
                    continue;
                }
            }
            if (this.current == '>')
            {
                this.current = this.readChar();
                break;
            }
            state = 1;
            this.current = this.readChar();
        }
    }

    public Token takeToken()
    {
        return this.pending.empty() ? this.lexToken() : this.pending.pop();
    }

    public Token takeGroup()
    {
        return this.pending.empty() ? this.readGroup() : this.pending.pop();
    }

    public void pushBack(Token token)
    {
        this.pending.push(token);
    }

    private char readChar()
    {
        char result = this.readByte();
        this.history.append(result);
        return result;
    }

    private char readByte()
    {
        if (this.eof)
        {
            return '\u0020';
        }
        byte b;
        try
        {
            b = this.reader.readByte();
            switch (this.mode)
            {
                case 0:
                {
                    return (char) (b & 255);
                }
                case 1:
                {
                    if ((b & 128) == 0)
                    {
                        return (char) b;
                    }
                    byte b2 = this.reader.readByte();
                    int result2 = b & 31;
                    int ch2 = b2 & 63;
                    if ((b & 224) == 192)
                    {
                        return (char) (result2 << 6 | ch2);
                    }
                    byte b3 = this.reader.readByte();
                    int i3 = b & 15;
                    int i4 = b2 & 63;
                    int ch3 = b3 & 63;
                    if ((b & 240) == 224)
                    {
                        return (char) ((i3 << 6 | i4) << 6 | ch3);
                    }
                    byte ch1 = this.reader.readByte();
                    i3 = b & 7;
                    i4 = b2 & 63;
                    ch2 = b3 & 63;
                    ch3 = ch1 & 63;
                    return (char) (((i3 << 6 | i4) << 6 | ch2) << 6 | ch3);
                }
                case 2:
                {
                    return ' ';
                }
                default:
                {
                    return ' ';
                }
            }
        }
        catch (Exception exception)
        {
            this.eof = true;
            return ' ';
        }
    }

    private Token lexToken()
    {
        int nodeFlag = Node.getFlag();
        if (this.eof)
        {
            return Token.END_OF_INPUT;
        }
        this.tagBuffer.delete(0, this.tagBuffer.length());
        int next;
        while (true)
        {
            if (!this.eof)
            {
                next = Character.isWhitespace(this.current) ? 1 : 0;
                if (nodeFlag == 0)
                {
                    break;
                }
                if (next != 0)
                {
                    this.current = this.readChar();
                    if (nodeFlag != 0)
                    {
                        continue;
                    }
                }
            }
            this.reader.advance();
            next = this.current;
            break;
        }

        switch (next)
        {
            case '"':
            case '\'':
            {
                char quote = this.current;
                this.current = this.readChar();
                int type;
                while (true)
                {
                    if (this.current != quote)
                    {
                        type = this.eof ? 1 : 0;
                        if (nodeFlag == 0)
                        {
                            break;
                        }
                        if (type == 0 || nodeFlag == 0)
                        {
                            entity:
                            {
                                if (this.current == '&')
                                {
                                    if (this.reader.accept(S[14], true))
                                    {
                                        this.tagBuffer.append('<');
                                        if (nodeFlag != 0)
                                        {
                                            break entity;
                                        }
                                    }
                                    if (this.reader.accept(S[5], true))
                                    {
                                        this.tagBuffer.append('&');
                                        if (nodeFlag != 0)
                                        {
                                            break entity;
                                        }
                                    }
                                    if (this.reader.accept(S[0], true))
                                    {
                                        this.tagBuffer.append('>');
                                        if (nodeFlag != 0)
                                        {
                                            break entity;
                                        }
                                    }
                                    if (this.reader.accept(S[8], true))
                                    {
                                        this.tagBuffer.append('"');
                                        if (nodeFlag != 0)
                                        {
                                            break entity;
                                        }
                                    }
                                    if (this.reader.accept(S[6], true))
                                    {
                                        this.tagBuffer.append('\'');
                                        if (nodeFlag != 0)
                                        {
                                            break entity;
                                        }
                                    }
                                    this.tagBuffer.append(this.current);
                                    if (nodeFlag == 0)
                                    {
                                        this.tagBuffer.append(this.current);
                                    }
                                }
                                else
                                {
                                    this.tagBuffer.append(this.current);
                                }
                            }
                            this.current = this.readChar();
                            if (nodeFlag != 0)
                            {
                                continue;
                            }
                        }
                    }
                    this.current = this.readChar();
                    type = 2;
                    break;
                }
                return Token.of(type, this.tagBuffer.toString());
            }
            case '/':
            {
                this.current = this.readChar();
                if (this.current == '>')
                {
                    this.current = this.readChar();
                    return Token.SELF_CLOSE;
                }
                return Token.of(40, "");
            }
            case '<':
            {
                if (this.reader.accept(S[13], true))
                {
                    this.current = this.readChar();
                    return Token.COMMENT_START;
                }
                if (this.reader.accept(S[4], true))
                {
                    this.current = this.readChar();
                    return Token.DECLARATION_START;
                }
                if (this.reader.accept("", true))
                {
                    this.current = this.readChar();
                    return Token.CDATA_START;
                }
                if (this.reader.accept("", true))
                {
                    this.current = this.readChar();
                    return Token.PI_START;
                }
                if (this.reader.accept("", true))
                {
                    this.current = this.readChar();
                    return Token.CLOSE_TAG_START;
                }
                this.current = this.readChar();
                return Token.LESS_THAN;
            }
            case '=':
            {
                this.current = this.readChar();
                return Token.EQUALS;
            }
            case '>':
            {
                this.current = this.readChar();
                return Token.GREATER_THAN;
            }
            case '?':
            {
                this.current = this.readChar();
                if (this.current == '>')
                {
                    this.current = this.readChar();
                    return Token.PI_END;
                }
                return Token.of(40, "");
            }
            default:
            {
                if (isNameStart(this.current))
                {
                    while (true)
                    {
                        if (isNameChar(this.current))
                        {
                            this.tagBuffer.append(this.current);
                            if (nodeFlag == 0)
                            {
                                break;
                            }
                            this.current = this.readChar();
                            if (nodeFlag != 0)
                            {
                                continue;
                            }
                        }
                        break;
                    }
                    return Token.of(1, this.tagBuffer.toString());
                }
                if (Character.isDigit(this.current))
                {
                    do
                    {
                        if (!Character.isDigit(this.current))
                        {
                            if (nodeFlag != 0)
                            {
                                if (this.current != '.')
                                {
                                    break;
                                }
                                this.tagBuffer.append(this.current);
                            }
                        }
                        else
                        {
                            this.tagBuffer.append(this.current);
                        }
                        this.current = this.readChar();
                    }
                    while (nodeFlag != 0);
                    return Token.of(1, this.tagBuffer.toString());
                }
                this.tagBuffer.append(this.current);
                this.current = this.readChar();
                return Token.of(40, this.tagBuffer.toString());
            }
        }
    }

    private boolean isNameStart(char c)
    {
        return Character.isLetter(c) || c == '_' || c == ':' || c == '[';
    }

    private boolean isNameChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ':' || c == '[' || c == ']';
    }

    private Token readGroup()
    {
        int nodeMode = Node.getMode();
        if (this.eof)
        {
            return Token.END_OF_INPUT;
        }
        this.tagBuffer.delete(0, this.tagBuffer.length());
        int next;
        while (true)
        {
            if (!this.eof)
            {
                next = Character.isWhitespace(this.current) ? 1 : 0;
                if (nodeMode != 0)
                {
                    break;
                }
                if (next != 0)
                {
                    this.current = this.readChar();
                    if (nodeMode == 0)
                    {
                        continue;
                    }
                }
            }
            this.reader.advance();
            next = this.current;
            break;
        }

        // The opening bracket selects the matching closing one; any other character closes itself.
        int open = next;
        int close;
        brackets:
        {
            if (open == '(')
            {
                close = ')';
                if (nodeMode == 0)
                {
                    break brackets;
                }
            }
            if (open == '[')
            {
                close = ']';
                if (nodeMode == 0)
                {
                    break brackets;
                }
            }
            if (open == '{')
            {
                close = '}';
                if (nodeMode != 0)
                {
                    close = open;
                }
            }
            else
            {
                close = open;
            }
        }
        this.current = this.readChar();
        int type;
        while (true)
        {
            if (this.current != close)
            {
                type = this.eof ? 1 : 0;
                if (nodeMode != 0)
                {
                    break;
                }
                if (type == 0 || nodeMode != 0)
                {
                    entity:
                    {
                        if (this.current == '&')
                        {
                            if (this.reader.accept(S[14], true))
                            {
                                this.tagBuffer.append('<');
                                if (nodeMode == 0)
                                {
                                    break entity;
                                }
                            }
                            if (this.reader.accept(S[5], true))
                            {
                                this.tagBuffer.append('&');
                                if (nodeMode == 0)
                                {
                                    break entity;
                                }
                            }
                            if (this.reader.accept(S[0], true))
                            {
                                this.tagBuffer.append('>');
                                if (nodeMode == 0)
                                {
                                    break entity;
                                }
                            }
                            if (this.reader.accept(S[8], true))
                            {
                                this.tagBuffer.append('"');
                                if (nodeMode == 0)
                                {
                                    break entity;
                                }
                            }
                            if (this.reader.accept(S[6], true))
                            {
                                this.tagBuffer.append('\'');
                                if (nodeMode == 0)
                                {
                                    break entity;
                                }
                            }
                            this.tagBuffer.append(this.current);
                            if (nodeMode != 0)
                            {
                                this.tagBuffer.append(this.current);
                            }
                        }
                        else
                        {
                            this.tagBuffer.append(this.current);
                        }
                    }
                    this.current = this.readChar();
                    if (nodeMode == 0)
                    {
                        continue;
                    }
                }
            }
            this.current = this.readChar();
            type = 2;
            break;
        }
        return Token.of(type, this.tagBuffer.toString());
    }
}
