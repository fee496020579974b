/*
 * Drives a selection button on an OptionsPanel: the constructor gathers the candidate entities and
 * restores a stored selection, and a click opens a tree dialog whose confirmed choice replaces the
 * panel's selected set. The selection lives in the panel's permissions object, so every method
 * reads and writes it there rather than keeping its own copy. After each confirmed change, the
 * button label and the stored preference are refreshed from that set.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

class ItemPickerAction implements ActionListener {
  /**
   * Candidates from every Kind's monitor; describeSelection compares the selection size with this
   * list's size.
   */
  private final List<Entity> items;
  final OptionsPanel owner;

  private static final String[] TEXTS;

  ItemPickerAction(OptionsPanel panel) {
    this.owner = panel;
    String encoding = GraphicsWriter.getEncoding();
    // Cleared first so the panel starts with nothing selected when no value is stored.
    OptionsPanel.permissionsOf(panel).selectedEntities.clear();
    this.items = new ArrayList<>();
    Session session;
    if (OptionsPanel.permissionsOf(panel).wantsZones()) {
      for (Kind kind : Kind.values()) {
        session = OptionsPanel.settingsOf(panel);
        if (encoding != null)
          break;
        CategoryNode categoryNode = session.getMonitor(kind);
        this.items.addAll(categoryNode.getEntries());
        if (encoding != null)
          break;
      }
    }
    session = OptionsPanel.settingsOf(panel);
    String stored = PrefStore.getValueForPath(session, TEXTS[1], TEXTS[4], null);
    if (stored == null || stored.length() == 0)
      return; 
    OptionsPanel.permissionsOf(panel).selectedEntities.clear();
    // Names are trimmed and looked up in the LOG monitor only; names it does not find are dropped.
    for (String name : StringSplitter.split(stored, ',')) {
      Entity entity = OptionsPanel.settingsOf(panel).getMonitor(Kind.LOG).findEntity(name.trim());
      if (entity != null)
        OptionsPanel.permissionsOf(panel).selectedEntities.add(entity); 
      if (encoding != null)
        break;
    } 
  }

  /**
   * Gives the all-selected message when the two sizes match, which includes zero of zero, and the
   * entity's name when exactly one is selected. Otherwise it gives the count, so 3 selected out of
   * 5 gives "3".
   */
  public String describeSelection() {
    if (OptionsPanel.permissionsOf(this.owner).selectedEntities.size() == this.items.size())
      return Messages2.getString(TEXTS[2]); 
    if (OptionsPanel.permissionsOf(this.owner).selectedEntities.size() == 1)
      return "" + firstOf(OptionsPanel.permissionsOf(this.owner).selectedEntities).getName() + ""; 
    return String.valueOf(OptionsPanel.permissionsOf(this.owner).selectedEntities.size());
  }

  /**
   * Copies the set to a list to take its first element; the only caller passes a set of size one.
   */
  private Entity firstOf(Set<Entity> set) {
    return new ArrayList<>(set).get(0);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Built from the settings and the current selection, which is read back through getSelected
    // after OK.
    CollectionTree collectionTree = new CollectionTree(OptionsPanel.settingsOf(this.owner), OptionsPanel.permissionsOf(this.owner).selectedEntities);
    String encoding = GraphicsWriter.getEncoding();
    DetailScrollPane detailScrollPane = new DetailScrollPane(this, collectionTree, collectionTree);
    // Any answer other than OK leaves the selection, the label and the stored value unchanged.
    if (JOptionPane.showConfirmDialog(this.owner, detailScrollPane, Messages2.getString(TEXTS[0]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return; 
    // Clearing before addAll replaces the selection instead of merging with it.
    OptionsPanel.permissionsOf(this.owner).selectedEntities.clear();
    OptionsPanel.permissionsOf(this.owner).selectedEntities.addAll(collectionTree.getSelected());
    OptionsPanel.refreshButtonOf(this.owner).setText(describeSelection());
    StringBuilder stringBuilder = new StringBuilder();
    for (Entity entity : OptionsPanel.permissionsOf(this.owner).selectedEntities) {
      stringBuilder.append(entity.getName()).append("");
      if (encoding != null)
        return; 
      if (encoding != null)
        break; 
    } 
    PrefStore.putValueForPath(OptionsPanel.settingsOf(this.owner), TEXTS[3], TEXTS[0], stringBuilder.toString());
  }

  static {
    // Decodes the obfuscated string table from two packed sources.
    String[] strings = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int partLength = 5;
    int position = -1;
    int key = 87;
    boolean secondPart = false;
    // Reads each source as length-prefixed parts: the first length is preset, and each later one
    // is the character after the previous part. Every character is XORed with key ^ a mask chosen
    // by index modulo 7. When the first source ends, the second is read with its own key and start
    // length.
    while (packedLength > 0) {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 82;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 19;
            break;
          case 3:
            mask = 125;
            break;
          case 4:
            mask = 106;
            break;
          case 5:
            mask = 72;
            break;
          default:
            mask = 124;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += partLength;
      if (position < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      if (secondPart)
        break;
      secondPart = true;
      packed = "";
      packedLength = "".length();
      partLength = 6;
      position = -1;
      key = 19;
    }
    TEXTS = strings;
  }
}
