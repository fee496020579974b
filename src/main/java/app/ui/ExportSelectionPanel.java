/*
 * Builds a three-column panel of multi-select lists holding the session's categories, the default
 * registry's fields and the session's variants, each in its own scroll pane. The lists are filled
 * once in the constructor from array copies, so later changes to the session do not show up here.
 * The getters read the current selections and hand back new collections.
 */
package app.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lets the user choose the categories, fields and variants to export; an empty choice means all. */
public class ExportSelectionPanel {
   /**
    * One row of three equal cells, filled left to right in the order the scroll panes are added:
    * categories, fields, variants.
    */
   private final JPanel panel = new JPanel(new GridLayout(1, 3));
   private final JList<Category> categoryList;
   private final JList<Field> fieldList;
   private final JList<Variant> variantList;

   public ExportSelectionPanel(Session session) {
      categoryList = new JList<>(session.getCategoryList().toArray(new Category[0]));
      fieldList = new JList<>(StoreFacade.getDefaultRegistry().getFields().toArray(new Field[0]));
      variantList = new JList<>(session.getVariants().getAll().toArray(new Variant[0]));
      panel.add(new JScrollPane(categoryList));
      panel.add(new JScrollPane(fieldList));
      panel.add(new JScrollPane(variantList));
   }

   public JComponent getComponent() {
      return panel;
   }

   public List<Category> getCategories() {
      // Copies the selection into a new list in list order, so callers may change it freely.
      return new ArrayList<>(categoryList.getSelectedValuesList());
   }

   public Set<Field> getSelectedFields() {
      // Returned as a HashSet, so the list's order is lost and equal fields collapse into one
      // entry.
      return new HashSet<>(fieldList.getSelectedValuesList());
   }

   public List<Variant> getVariants() {
      return new ArrayList<>(variantList.getSelectedValuesList());
   }
}
