/*
 * Fills a ProjectArchive's SheetGroup entries as a grid of values: selectEntry picks or creates
 * the named group and resets the cursor, appendValue writes at the current group and next slot,
 * and nextGroup moves on to the following group.
 */
package app.ui;

import java.util.List;

public class ArchiveBuilder {
    private final ProjectArchive archive;
    private SheetGroup current;
    private int groupIndex = 0;
    private int slotIndex = 0;
    private int slotBase = 0;

    public ArchiveBuilder(ProjectArchive target) {
        this.archive = target;
    }

    public void selectEntry(String label) {
        groupIndex = 0;
        slotIndex = 0;
        List<SheetGroup> used = archive.getEntries();
        for (SheetGroup en : used) {
            if (en.getName().equals(label)) {
                this.current = en;
                return;
            }
        }
        current = new SheetGroup(label, archive.getCatalog());
        used.add(current);
    }

    public ArchiveBuilder appendValue(String val) {
        // Needs a prior selectEntry call, since current starts out null.
        current.put(groupIndex, slotIndex++, val);
        return this;
    }

    public void nextGroup() {
        groupIndex++;
        slotIndex = slotBase;
    }

}
