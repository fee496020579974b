/*
 * Renders table cells as centred, opaque labels whose text and background come from per-row data
 * held by a ColumnSet. getTableCellRendererComponent resets the stripe background and text, then
 * sends the header column through loadPage, which sets a label, and other columns through
 * paintCell, which only sets a colour. Both look up a row's Item3 through its ProjectNode via
 * lookupEntry, falling back to the row's Adjustment entry when there is no node. lookupEntry
 * memoises aggregated items per node and empties that memo whenever the ColumnSet timestamp is
 * newer than the last clear.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class CachedTableCellRenderer extends JLabel implements TableCellRenderer {
   private final Session source;
   private final ColumnSet columns;
   /**
    * Memo of aggregated items per node; it is emptied only in lookupEntry, when cacheStamp falls
    * behind the column set's timestamp.
    */
   private Map<ProjectNode,Item3> cache=new HashMap<>();
   /**
    * Starts at the smallest long, so the first lookup clears and stamps for any column timestamp
    * above that value.
    */
   private long cacheStamp=Long.MIN_VALUE;

   CachedTableCellRenderer(Session source,ColumnSet columns) {
      this.source=source;
      this.columns=columns;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
   }

   public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col) {
      String key=PasswordPrompt.getKey();
      // Alternates the background by row parity: even rows take stripeColors[0] and odd rows
      // stripeColors[1], since row & 1 is always 0 or 1.
      setBackground(Messages2.stripeColors[row & 1]);
      // Clears the text left from the previous cell, because this one label is reused for every
      // cell.
      setText(null);
      if (col == ColumnSet.HEADER) {
         loadPage(row);
         if (key != null) paintCell(row,col);
      } else paintCell(row,col);
      // The selection colour is applied last, so it overrides whatever background the lookups
      // chose.
      if (isSelected) setBackground(table.getSelectionBackground());
      return this;
   }

   /**
    * Sets the header text from the row's aggregated item, or else from the row's cache entry; with
    * neither, the cell is left blank and grey.
    */
   private void loadPage(int row) {
      ProjectNode node=columns.getRowNode(row);
      if (node != null) {
         Item3 item=lookupEntry(node);
         if (item != null) {
            setText(item.getLabel());
            return;
         }
      }
      Adjustment entry=columns.getCacheEntry(row);
      if (entry != null) {
         setText(entry.getItem().getLabel());
         return;
      }
      setText(null);
      setBackground(Color.LIGHT_GRAY);
   }

   /**
    * Chooses only the background. When the item's weight reaches the column limit's weight, red is
    * set; with weight 5 and limit 5 the test holds. The red stays only when no key is present,
    * because with a key the next step replaces it with grey.
    */
   private void paintCell(int row,int col) {
      String key=PasswordPrompt.getKey();
      Item3 item=null;
      ProjectNode node=columns.getRowNode(row);
      if (node != null) {
         item=lookupEntry(node);
      } else {
         Adjustment entry=columns.getCacheEntry(row);
         if (entry != null) item=entry.getItem();
      }
      if (item != null) {
         if (item.getWeight() >= columns.getLimit(col).getWeight()) {
            setBackground(Color.RED);
            if (key == null) return;
         }
         setBackground(Color.LIGHT_GRAY);
         return;
      }
      setBackground(Color.LIGHT_GRAY);
   }

   private Item3 lookupEntry(ProjectNode node) {
      // Stamps with Clock.now() rather than with the column timestamp, so the memo stays in use
      // until the column set reports a timestamp later than the clear time.
      if (cacheStamp < columns.getTimestamp()) {
         cache.clear();
         cacheStamp=Clock.now();
      }
      Item3 item=cache.get(node);
      if (item == null) {
         // On a miss, the session's reports are aggregated for the node and the result is stored.
         // A null result is stored too, but it is recomputed on the next call, since get returns
         // null for it.
         item=source.getReports().aggregate(node);
         cache.put(node,item);
      }
      return item;
   }

   /**
    * These validation and repaint overrides do nothing, so changing this label during rendering
    * queues no layout or repaint work.
    */
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm,int x,int y,int width,int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}

   /**
    * Name of the only property whose Object-valued change events are passed on; it is built once
    * in the static initializer.
    */
   private static final String watchedProperty;

   static {
      // each character is XORed with the key and a mask that repeats every seven characters
      char[] chars="".toCharArray();
      // The guard skips the loop for an empty array, because a do-while would otherwise run once
      // and index past the end.
      int i=0;
      if (chars.length > 0) do {
         int mask;
         switch (i % 7) {
            case 0: mask=89; break;
            case 1: mask=77; break;
            case 2: mask=106; break;
            case 3: mask=46; break;
            case 4: mask=99; break;
            case 5: mask=72; break;
            default: mask=58; break;
         }
         chars[i]=(char)(chars[i] ^ (39 ^ mask));
         i++;
      } while (i < chars.length);
      watchedProperty=new String(chars).intern();
   }

   protected void firePropertyChange(String name,Object oldValue,Object newValue) {
      // Events for every other name are dropped; name must not be null, since equals is called on
      // it.
      if (name.equals(watchedProperty)) super.firePropertyChange(name,oldValue,newValue);
   }

   /**
    * Boolean-valued property changes are never fired.
    */
   public void firePropertyChange(String name,boolean oldValue,boolean newValue) {}
}
