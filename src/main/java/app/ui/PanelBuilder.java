/*
 * Contract for objects that fill a given JPanel and can later refresh it.
 */
package app.ui;

import javax.swing.JPanel;

public interface PanelBuilder {
    void buildPanel(JPanel panel);
    void refresh();
}
