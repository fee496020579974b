/*
 * On a mouse click, lets the user edit a profile editor's selected categories in a confirm dialog.
 * The click copies the editor's current categories into a new ColumnList over the main store and
 * shows it in a MapModel grid. On OK, it rebuilds the editor's selection from the store columns
 * left selected in the dialog, then refreshes the editor's text area from that selection. The two
 * label strings come from a table built once when the class loads.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;

class FilterMouseListener extends MouseAdapter {
   final ProfileEditor owner;

   FilterMouseListener(ProfileEditor owner) {
      this.owner=owner;
   }

   public void mouseClicked(MouseEvent event) {
      Log.info(labels[1]);
      // Dialog edits go to this list; the editor's own set is rewritten only in the OK branch
      // below.
      ColumnList colList=new ColumnList(StoreFacade.getMainStore());
      Messages2[] flags=Config2.getFlags();
      Iterator iterator=ProfileEditor.getSelectedCategories(owner).iterator();
      while (iterator.hasNext()) {
         colList.add((Item2)iterator.next());
         if (flags == null) break;
      }
      MapModel model=new MapModel(colList,ProfileEditor.isReadOnly(owner));
      GridScrollPane scrollPane=new GridScrollPane(this,model,model);
      if (JOptionPane.showConfirmDialog(ProfileEditor.getFrame(owner),scrollPane,Messages2.lookup(labels[0]),JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
         // Clearing first and then walking every store column rebuilds the selection in the order
         // the store returns its columns, keeping only categories that the store holds.
         ProfileEditor.getSelectedCategories(owner).clear();
         for (Item2 category : StoreFacade.getMainStore().getAllColumns()) {
            if (flags == null) return;
            if (colList.getSelection().contains(category)) ProfileEditor.getSelectedCategories(owner).add(category);
            if (flags == null) break;
         }
         // The text area is refreshed only after the selection is complete, so it shows the final
         // set.
         ProfileEditor.getFirstListArea(owner).setText(ProfileEditor.formatSelectedCategories(owner));
      }
   }

   /**
    * Label table: entry 1 is logged on each click and entry 0 is looked up as the dialog title.
    */
   private static final String[] labels;

   static {
      // the packed text holds XOR-encoded entries; every entry after the first is preceded by its length
      String packed="";
      // Room for exactly two entries.
      String[] entries=new String[2];
      int count=0;
      int pos=-1;
      // The first entry's length is fixed at eight characters; each later length is read from the
      // text itself.
      char length='\b';
      while (packed.length() > 0) {
         // pos starts at -1 and is pre-incremented, so the first entry begins at 0 and each later
         // one just past its length character.
         pos++;
         char[] chars=packed.substring(pos,pos + length).toCharArray();
         int i=0;
         do {
            int mask;
            switch (i % 7) {
               case 0: mask=85; break;
               case 1: mask=108; break;
               case 2: mask=79; break;
               case 3: mask=84; break;
               case 4: mask=63; break;
               case 5: mask=4; break;
               default: mask=112; break;
            }
            chars[i]=(char)(chars[i] ^ (18 ^ mask));
            i++;
         } while (i < chars.length);
         entries[count++]=new String(chars).intern();
         // Advancing past the entry lands on the next length character; reaching the end of the
         // text stops the loop.
         if ((pos+=length) < packed.length()) {
            length=packed.charAt(pos);
         } else {
            break;
         }
      }
      labels=entries;
   }
}
