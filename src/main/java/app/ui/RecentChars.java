/*
 * Records the lexer's characters into a 128-slot buffer and restarts after each newline, so
 * toString gives the current line so far.
 */
package app.ui;

/**
 * Keeps the characters read since the last line break.
 */
class RecentChars
{
    final Lexer owner;
    Character terminator;
    char[] buffer;
    int length;
    boolean matched;

    private RecentChars(Lexer owner)
    {
        this.owner = owner;
        this.terminator = '\n';
        this.buffer = new char[128];
        this.length = 0;
        this.matched = false;
    }

    RecentChars(Lexer owner, AccessTag tag)
    {
        this(owner);
    }

    public void append(char c)
    {
        // The restart waits for the next append, so a newline stays visible until another
        // character arrives.
        if (this.matched)
        {
            this.length = 0;
        }
        try
        {
            // Past 128 characters the store throws and is swallowed, but length still grows; the
            // Math.min in toString caps the output, so a 200-character line shows its first 128.
            this.buffer[this.length++] = c;
        }
        catch (Exception ignored)
        {
        }
        this.matched = (c == this.terminator);
    }

    @Override
    public String toString()
    {
        return new String(this.buffer, 0, Math.min(this.buffer.length, this.length));
    }
}
