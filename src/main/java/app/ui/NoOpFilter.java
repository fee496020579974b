/*
 * Filter that rejects every node, returning false whatever it is given.
 */
package app.ui;

public class NoOpFilter implements NodeFilter3{
    @Override
    public boolean accept(DataNode node) {
        return false;
    }
}
