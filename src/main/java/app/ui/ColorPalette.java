/*
 * Defines the shared accent color (RGB 127, 255, 212) that other renderers use as highlight
 * background, plus a renderer returning itself unchanged.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ColorPalette extends JLabel implements TableCellRenderer {
   static final Color accentColor = new Color(127, 255, 212);

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      return this;
   }
}
