package app.ui;

/**
 * The item a view has picked, and the items it marks along with it.
 */
interface Selection {

   /** The item picked, or null. */
   ProjectNode getSelected();

   /** Whether the item is marked with the picked one. */
   boolean isSelected(ProjectNode node);
}
