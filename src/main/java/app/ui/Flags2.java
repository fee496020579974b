/*
 * Holds the distinct int codes 1 to 13 as named constants. The private constructor keeps the class
 * from being instantiated.
 */
package app.ui;

/**
 * Categories of the events the message log records.
 */
final class Flags2 {
    static final int NAME_FLAG = 1;
    static final int MISSING_FLAG = 2;
    static final int METHOD_FLAG = 3;
    static final int OPTION_FLAG = 4;
    static final int TYPE_FLAG = 5;
    static final int CALLER_FLAG = 6;
    static final int OPTION_TAG_FLAG = 7;
    static final int REFERENCE_FLAG = 8;
    static final int FIELD_FLAG = 9;
    static final int PAIR_FLAG = 10;
    static final int TRACE_FLAG = 11;
    static final int DEPRECATED_FLAG = 12;
    static final int SEEN_FLAG = 13;

    private Flags2() {
    }
}
