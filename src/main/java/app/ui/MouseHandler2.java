package app.ui;

/** Selects the row of an item selection tree under the mouse on a right click, as TreeMouseListener does for any tree. */
class MouseHandler2 extends TreeMouseListener {

   MouseHandler2(SelectionTree2 tree) {
      super(tree);
   }
}
