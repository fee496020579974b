/*
 * Supplies the single-asterisk string through one accessor, so every caller gets the same
 * constant.
 */
package app.ui;

class Wildcards {
    private static final String ANY = "*";

    static String any() {
        return ANY;
    }
}
