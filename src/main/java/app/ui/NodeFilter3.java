/*
 * Single-method predicate over a DataNode, implemented by NoOpFilter, which always answers false.
 */
package app.ui;

public interface NodeFilter3 {
    boolean accept(DataNode node);
}
