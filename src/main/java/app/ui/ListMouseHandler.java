/*
 * Handles mouse presses on a list whose elements come from a DefaultListModel of ColumnNames. A
 * left press selects the row nearest the pointer and passes that row's element, with the owning
 * DetailPanel, to DetailPanel.select. Other presses show a popup menu, but only when FeatureFlags
 * reports the flag named by texts[1] as enabled. The popup is built on its first use and then
 * reused, and SystemLoader.populate fills its submenu again before each showing.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListMouseHandler extends MouseAdapter
{
  private final JList<ColumnNames> list;
  private final DefaultListModel<ColumnNames> model;
  private JPopupMenu popupMenu;
  private JMenu menu;
  final DetailPanel owner;

  /** Text keys, decoded once when the class is loaded. */
  private static final String[] texts;

  static
  {
    String[] decoded = new String[2];
    // Entries are written into decoded from index 0, and the array has room for two of them.
    decode("", 3, 62, decoded, 0);
    texts = decoded;
  }

  /**
   * Decodes the length-prefixed entries of pool into out, starting at count.
   *
   * @return The number of entries in out after decoding.
   */
  private static int decode(String pool, int firstLength, int seed, String[] out, int count)
  {
    if (pool.isEmpty()) return count;
    int length = firstLength;
    int position = 0;
    while (true)
    {
      // The length of the first entry comes from firstLength, and each later length comes from the
      // pool itself; a length that runs past the end of pool makes substring throw.
      char[] chars = pool.substring(position, position + length).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch (index % 7)
        {
          case 0:
            key = 102;
            break;
          case 1:
            key = 16;
            break;
          case 2:
            key = 55;
            break;
          case 3:
            key = 121;
            break;
          case 4:
            key = 19;
            break;
          case 5:
            key = 84;
            break;
          default:
            key = 44;
            break;
        }
        // Each char is XORed with seed XOR a key chosen by index mod 7, so the keys repeat every
        // seven chars (indices 0 and 7 share the first key).
        chars[index] = (char)(chars[index] ^ (seed ^ key));
        index++;
      }
      while (index < chars.length);
      out[count++] = new String(chars).intern();
      position += length;
      if (position >= pool.length())
      {
        return count;
      }
      // The char that follows each entry is read as a number and gives the length of the next
      // entry.
      length = pool.charAt(position);
      position++;
    }
  }

  ListMouseHandler(DetailPanel owner, JList questionList, DefaultListModel treeNodes)
  {
    this.owner = owner;
    this.list = questionList;
    this.model = treeNodes;
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    if (SwingUtilities.isLeftMouseButton(event))
    {
      selectUnderCursor(event);
      return;
    }
    if (FeatureFlags.isEnabled(texts[1]))
    {
      showPopup(event);
    }
  }

  private void selectUnderCursor(MouseEvent event)
  {
    // locationToIndex returns the nearest row, not only a row that is hit exactly, and returns -1
    // when the list has no rows.
    int index = list.locationToIndex(event.getPoint());
    list.setSelectedIndex(index);
    // This guard keeps elementAt from being called with -1 on an empty list.
    if (index < 0)
    {
      return;
    }
    ColumnNames treeNode = model.elementAt(index);
    DetailPanel.select(owner, treeNode);
  }

  private void showPopup(MouseEvent event)
  {
    // The popup and its submenu are created only once; the menu field keeps the submenu so that
    // later presses can fill it again.
    if (popupMenu == null)
    {
      popupMenu = new JPopupMenu();
      popupMenu.add(new ListPopupCommand(this, 0));
      popupMenu.add(new ListPopupCommand(this, 1));
      popupMenu.add(menu = new JMenu(texts[0]));
    }
    // Any exception while selecting or filling the submenu is swallowed, and the popup is then
    // shown anyway.
    try
    {
      int index = list.locationToIndex(event.getPoint());
      list.setSelectedIndex(index);
      ColumnNames treeNode = model.elementAt(index);
      SystemLoader.populate(menu, treeNode, DetailPanel.getContext(owner));
    }
    catch (Exception x)
    {
      // Empty on purpose.
    }
    popupMenu.show(DetailPanel.getPanel(owner), event.getX(), event.getY());
  }

  /**
   * Gives the handler's list to code that holds only the handler.
   */
  static JList getList(ListMouseHandler handler)
  {
    return handler.list;
  }
}
