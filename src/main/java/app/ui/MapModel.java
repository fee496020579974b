package app.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box for each column of the main catalogue; ticking one adds it to the
 * list's selection, clearing it removes it.
 */
class MapModel extends JPanel {
   final ColumnList columns;

   MapModel(ColumnList columns, boolean readOnly) {
      super(new GridLayout(0, 1));
      this.columns = columns;
      setBackground(Color.WHITE);
      for (Item2 category : StoreFacade.getMainStore().getAllColumns()) {
         JCheckBox box = new JCheckBox(String.valueOf(category), columns.getSelection().contains(category));
         box.setOpaque(false);
         box.setEnabled(!readOnly);
         box.addItemListener(e -> {
            if (box.isSelected()) {
               if (!columns.getSelection().contains(category)) columns.add(category);
            } else {
               columns.getSelection().remove(category);
            }
         });
         add(box);
      }
   }
}
