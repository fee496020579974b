/*
 * Chainable writer contract: every append, line, indent and endBlock call returns a FluentWriter
 * so calls can be strung together, while flush returns nothing.
 */
package app.ui;

public interface FluentWriter {
    FluentWriter endBlock();

    FluentWriter appendInt(int value);

    FluentWriter appendDouble(double value);

    FluentWriter appendString(String str);

    FluentWriter appendPair(int value, String str);

    FluentWriter appendObject(Object obj);

    FluentWriter newLine();

    FluentWriter appendLine(String str);

    FluentWriter indent();

    void flush();
}
