/*
 * Single-method callback that receives an int index, usable as a lambda.
 */
package app.ui;

public interface IndexCallback {
    void onIndex(int i);
}
