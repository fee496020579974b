/*
 * Adds components to a GridBagLayout panel cell by cell. add uses the current column and row, then
 * advances the column, and moves to a new row lazily once the column count is reached. Every cell
 * fills horizontally and anchors west; only the last column gets horizontal weight, so it takes
 * the spare width. getPanel and build return the same panel.
 */
package app.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out labels and fields row by row in a fixed number of columns; the last column takes the spare width.
 */
public class FormBuilder {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private int columns;
    private int hgap;
    private int vgap;
    private int row;
    private int column;

    public FormBuilder(int columns) {
        this(columns, 0);
    }

    public FormBuilder(int columns, int gap) {
        // At least one column, so add always has a cell to place into.
        this.columns = Math.max(1, columns);
        this.hgap = gap;
        this.vgap = gap;
    }

    public void setGap(int gap) {
        setGaps(gap, gap);
    }

    public void setGaps(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /** One entry per column. */
    public void setColumns(String[] specs) {
        // Only the number of specs counts, not their contents. A null or empty array keeps the
        // current count.
        if (specs != null && specs.length > 0) {
            this.columns = specs.length;
        }
    }

    public void addLabel(String text) {
        add(new JLabel(text));
    }

    public void addLabel(String text, int alignment) {
        add(new JLabel(text, alignment));
    }

    public void addComponent(Component component) {
        add(component);
    }

    public void add(Component component) {
        // Wrapping happens at the next add, so a row that is filled exactly leaves no empty row.
        // Example with 2 columns: the cells go to (0,0), (1,0), then (0,1).
        if (column >= columns) {
            nextRow();
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        // The vertical gap is a top inset on every row, the first included. The horizontal gap is
        // skipped in column 0.
        c.insets = new Insets(vgap, column == 0 ? 0 : hgap, 0, 0);
        c.anchor = GridBagConstraints.WEST;
        // Example with 3 columns: only components in column 2 get weightx 1.0.
        if (column == columns - 1) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
        } else {
            c.fill = GridBagConstraints.HORIZONTAL;
        }
        panel.add(component, c);
        column++;
    }

    public void nextRow() {
        // Does nothing on an empty row, so repeated calls never leave blank rows.
        if (column > 0) {
            row++;
            column = 0;
        }
    }

    public JPanel getPanel() {
        return panel;
    }

    public JPanel build() {
        return panel;
    }
}
