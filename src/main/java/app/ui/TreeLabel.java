/*
 * Display label for a tree node, its text resolved once through Messages2.
 */
package app.ui;

class TreeLabel {
    private final String text;

    public TreeLabel(String text) {
        this.text = Messages2.resolve(text);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
