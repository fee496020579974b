/*
 * A scroll pane whose preferred size is computed by WindowHelper.preferredSize from the given
 * CollectionTree with the constant 50, instead of by JScrollPane's default layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class DetailScrollPane extends JScrollPane {
   final CollectionTree model;
   final ItemPickerAction parent;

   DetailScrollPane(ItemPickerAction itemPickerAction, Component component, CollectionTree collectionTree) {
      super(component);
      this.parent = itemPickerAction;
      this.model = collectionTree;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
