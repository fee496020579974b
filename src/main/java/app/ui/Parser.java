/*
 * Parses JSON by recursive descent. parse reads the first token, and value dispatches on the
 * token's type. object and array call value for each member, and parse then requires the end of
 * input. Each syntax error is built by tokens.error from the expected or offending text and then
 * thrown.
 */
package app.ui;

import java.util.Set;

/**
 * Parses JSON from a TokenReader into DataNode trees: objects become mapping
 * nodes and arrays list nodes; numbers become Integer or Double, the words
 * Boolean or null.
 */
public class Parser {
    private final TokenReader tokens;
    private final Set<ParseOption> options;

    public Parser(TokenReader tokens, Set<ParseOption> options) {
        this.tokens = tokens;
        this.options = options;
    }

    /**
     * @return the object or array the text holds, or null for empty text
     * @throws IllegalArgumentException at a syntax error, with its line
     */
    public DataNode parse() {
        // Input that starts with END returns null instead of failing.
        int t = tokens.next();
        if (t == TokenReader.END) {
            return null;
        }
        Object value = value(t);
        // A top-level scalar such as 42 or "x" is rejected, and "{" is reported as expected.
        if (!(value instanceof DataNode)) {
            throw tokens.error("{");
        }
        // Any token after the top-level value, as in "{} []", is an error.
        if (tokens.next() != TokenReader.END) {
            throw tokens.error("");
        }
        return (DataNode) value;
    }

    /**
     * t is a token that has already been read: a character code for punctuation, or a TokenReader
     * constant for the other kinds.
     */
    private Object value(int t) {
        switch (t) {
        case '{':
            return object();
        case '[':
            return array();
        case TokenReader.STRING:
            return tokens.getText();
        case TokenReader.NUMBER:
            return number(tokens.getText());
        case TokenReader.WORD:
            String word = tokens.getText();
            if (word.equals("true")) {
                return Boolean.TRUE;
            }
            if (word.equals("false")) {
                return Boolean.FALSE;
            }
            if (word.equals("null")) {
                // The word null becomes a Java null, and object members and array elements receive
                // it as such.
                return null;
            }
            throw tokens.error(word);
        default:
            // Other punctuation, such as a stray '}' or ',', is reported as its character.
            throw tokens.error(String.valueOf((char) t));
        }
    }

    private Object number(String text) {
        try {
            // Only text without '.', 'e' or 'E' is tried as an integer. "12" gives Integer 12,
            // "3000000000" is outside the int range and gives Double 3.0E9, and "1e3" gives Double
            // 1000.0.
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                try {
                    long l = Long.parseLong(text);
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                        return Integer.valueOf((int) l);
                    }
                } catch (NumberFormatException tooLong) {
                    // beyond the range of a long; read it as a Double below
                }
            }
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // Text that Double cannot read either is reported as a syntax error.
            throw tokens.error(text);
        }
    }

    private DataNode object() {
        DataNode node = DataNode.getItems();
        int t = tokens.next();
        // "{}" returns an empty node.
        if (t == '}') {
            return node;
        }
        while (true) {
            // Keys must be string tokens, so a trailing comma as in {"a":1,} fails here on '}'.
            if (t != TokenReader.STRING) {
                throw tokens.error("\"");
            }
            String key = tokens.getText();
            if (tokens.next() != ':') {
                throw tokens.error(":");
            }
            // value() reads the member's own first token, so nested objects and arrays are
            // consumed completely before the next separator is checked.
            node.setValue(key, value(tokens.next()));
            t = tokens.next();
            if (t == '}') {
                return node;
            }
            if (t != ',') {
                throw tokens.error(",");
            }
            t = tokens.next();
        }
    }

    private DataNode array() {
        DataNode node = DataNode.getMargin();
        int t = tokens.next();
        if (t == ']') {
            return node;
        }
        while (true) {
            // t already holds the element's first token. In "[1,]" the ']' reaches value() and is
            // reported there.
            node.setData(value(t));
            t = tokens.next();
            if (t == ']') {
                return node;
            }
            if (t != ',') {
                throw tokens.error(",");
            }
            t = tokens.next();
        }
    }
}
