/*
 * Merges several selected project nodes into one new node. actionPerformed gathers the distinct
 * items behind the selected tree nodes and picks as target the first of them in selection-store
 * order. It copies the target into mergedItem and folds in attributes, flags, three attribute
 * maps, source file and links from the other items. mergeBlocks, mergeRecords and mergeNotes then
 * combine per-resource, per-record and per-profile data across all selected items. The result is
 * opened in a GraphPanel2 editor with this object as callback. onIndex reads the shared
 * selectedItems, mergeTarget and mergedItem to insert the merged node after the target and
 * reselect the originals.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Action to merge multiple selected nodes into one node
 */
class MergeNodesAction extends AbstractAction implements IndexCallback {
    final DeviceWindow owner;
    /**
     * Rebuilt on every actionPerformed; being a HashSet, an item reached through several tree
     * nodes counts once and iteration order is unspecified.
     */
    private Set<ProjectNode> selectedItems;
    private ProjectNode mergeTarget;
    private ProjectNode mergedItem;

    MergeNodesAction(DeviceWindow owner) {
        this.owner = owner;
        Messages2.bind(this, strings[1]);
        setEnabled(!DeviceWindow.isReadOnly(owner));
    }

    /**
     * Merge nodes
     * @param e the event details
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A negative limit disables the check; at or above a non-negative limit the merge silently
        // does nothing.
        int limit = Messages2.lookupInt(strings[0]);
        if (limit >= 0 && DeviceWindow.getSelectionStore(owner).getElementCount() >= limit) {
            return;
        }
        selectedItems = new HashSet<>();
        for (DefaultMutableTreeNode node : DeviceWindow.getSelectedNodesOf(owner)) {
            Object parent = node.getUserObject();
            // One selected tree node can contribute several items via collectItemsOf on its user
            // object.
            Set<ProjectNode> items = DeviceWindow.collectItemsOf(owner, parent);
            selectedItems.addAll(items);
        }
        // Fewer than two distinct items leaves nothing to merge.
        if (selectedItems.size() < 2) {
            return;
        }
        // The target follows selection-store order, not set order; null when no collected item is
        // in the store.
        mergeTarget = findFirstSelected(selectedItems);
        if (mergeTarget == null) {
            return;
        }
        // Starts from a copy built from the target; the loop below adds only the non-target items.
        mergedItem = new ProjectNode(mergeTarget);
        for (ProjectNode item : selectedItems) {
            if (item != mergeTarget) {
                for (ConfigEntry e2 : item.getAttributes().getEntries()) {
                    mergedItem.getAttributes().add(e2);
                }
                // Each non-target item overwrites the name, so the last one visited in set order
                // supplies it.
                mergedItem.setSimpleName(item.getDependencyLinks().getLabelText());
                mergedItem.getFlags().addAll(item.getFlags());
                mergeMapEntries(mergedItem, strings[4], item);
                mergeMapEntries(mergedItem, strings[3], item);
                mergeMapEntries(mergedItem, strings[2], item);
                // A null merge result keeps the source file already on mergedItem.
                String sourceFile = NameMerger.merge(mergedItem.getSourceFile(), item.getSourceFile());
                if (sourceFile != null) {
                    mergedItem.setSourceFile(sourceFile);
                }
                // Each incoming link to the item is recreated from its source to mergedItem,
                // carrying the old Connector's data.
                for (Map.Entry<ProjectNode, Connector> entry2 : item.getIncomingLinks().entrySet()) {
                    ProjectNode source = entry2.getKey();
                    Connector dep = entry2.getValue();
                    Connector dep2 = new Connector(source, mergedItem, dep);
                    source.link(mergedItem, dep2);
                }
                // Each outgoing link is recreated from mergedItem to the same far end.
                for (Map.Entry<ProjectNode, Connector> entry2 : item.getOutgoingLinks().entrySet()) {
                    Connector dep = entry2.getValue();
                    Connector dep2 = new Connector(mergedItem, dep.otherEnd(), dep);
                    mergedItem.link(dep.otherEnd(), dep2);
                }
            }
        }
        // Unlike the loop above, these three passes run over every selected item including the
        // target.
        for (ResourceKey key : Registry.getEntries()) {
            mergeBlocks(key);
        }
        Session source = DeviceWindow.getDevice(owner);
        for (Item3 record : source.getDevices().getItems()) {
            mergeRecords(record);
        }
        for (Person profile : DeviceWindow.getDevice(owner).getProfiles().getNames()) {
            mergeNotes(profile);
        }
        // show GraphPanel2 to let the user edit the merged item
        GraphPanel2 dialog = new GraphPanel2(mergedItem, this, DeviceWindow.getFilePath(owner), DeviceWindow.getFrame(owner).getGraphicsConfiguration());
        // Runs right after the editor is constructed, not from onIndex.
        owner.execute();
    }

    /**
     * Walks the union of both maps' keys and passes the source value first, e.g. a key only in the
     * source is merged as (sourceValue, null); only non-null results are put into the target's
     * map.
     */
    private void mergeMapEntries(ProjectNode target, String property, ProjectNode source) {
        Map<String, String> propertyMap = target.getAttributeMap().getMap(property);
        Map<String, String> propertyMap2 = source.getAttributeMap().getMap(property);
        Set<String> keys = new HashSet<>();
        keys.addAll(propertyMap.keySet());
        keys.addAll(propertyMap2.keySet());
        for (String key : keys) {
            String value = NameMerger.merge(propertyMap2.get(key), propertyMap.get(key));
            if (value != null) {
                propertyMap.put(key, value);
            }
        }
    }

    /**
     * Returns the first store element found in items, e.g. store order A, B, C with items {C, B}
     * gives B; null if none match.
     */
    private ProjectNode findFirstSelected(Set<ProjectNode> items) {
        for (ProjectNode item : DeviceWindow.getSelectionStore(owner).getElements()) {
            if (items.contains(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Merges blocks defined for the given resource type;
     * skips items without a block
     */
    private void mergeBlocks(ResourceKey rk) {
        // value starts as null and is folded with Value.merge over each block; tags are unioned
        // and non-empty labels joined by a blank line, e.g. "x" and "y" become "x\n\ny". If no
        // item has a block for rk, no constraint is set.
        Value value = null;
        Set<Option> tags = new HashSet<>();
        StringBuilder labelBuilder = new StringBuilder();
        for (ProjectNode item : selectedItems) {
            Constraint b = item.getValue2(rk);
            if (b != null) {
                value = Value.merge(DeviceWindow.getDevice(owner), value, b.resolve());
                tags.addAll(b.getTags());
                String label2 = b.getLabel();
                if (label2 != null && !label2.isEmpty()) {
                    if (labelBuilder.length() > 0) {
                        labelBuilder.append('\n').append('\n');
                    }
                    labelBuilder.append(label2);
                }
            }
        }
        if (value == null) {
            return;
        } // no values to be merged
        Constraint b = new Constraint(DeviceWindow.getDevice(owner), value, tags, labelBuilder.toString());
        mergedItem.setValue(rk, b);
    }

    /**
     * Merges records of the given type;
     */
    private void mergeRecords(Item3 record) {
        // Same folding as mergeBlocks, applied to each item's member value for the given record.
        Value value = null;
        Set<Option> tags = new HashSet<>();
        StringBuilder labelBuilder = new StringBuilder();
        for (ProjectNode item : selectedItems) {
            Constraint b = item.getMemberValue(record);
            if (b != null) {
                Value v2 = b == null ? null : b.resolve();
                value = Value.merge(DeviceWindow.getDevice(owner), value, v2);
                tags.addAll(b.getTags());
                String label2 = b.getLabel();
                if (label2 != null && !label2.isEmpty()) {
                    if (labelBuilder.length() > 0) {
                        labelBuilder.append('\n').append('\n');
                    }
                    labelBuilder.append(label2);
                }
            }
        }
        if (value == null) {
            return;
        } // no values to be merged
        Constraint b = new Constraint(DeviceWindow.getDevice(owner), value, tags, labelBuilder.toString());
        mergedItem.setMember(record, b);
    }

    /**
     * Merges the notes of the selected items for the given profile; skips items without a note
     */
    private void mergeNotes(Person profile) {
        // The rating starts at ANY and is combined per note, assumptions are merged via
        // Item3.merge, amounts are summed (2.0 and 3.5 give 5.5) and notes are joined by blank
        // lines; nothing is stored when the merged assumption stays null.
        Item3 time = null;
        RatingLevel level = RatingLevel.ANY;
        double amount = 0;
        Set<Item4> tags = new HashSet<>();
        StringBuilder labelBuilder = new StringBuilder();
        for (ProjectNode item : selectedItems) {
            PropertyOverride note = item.getOverride(profile);
            if (note != null) {
                level = RatingLevel.combine(level, note.getRating());
                time = Item3.merge(time, note.getAssumption());
                tags.addAll(note.getItems());
                amount += note.getAmount();
                String label2 = note.getNote();
                if (label2 != null && !label2.isEmpty()) {
                    if (labelBuilder.length() > 0) {
                        labelBuilder.append('\n').append('\n');
                    }
                    labelBuilder.append(label2);
                }
            }
        }
        if (time == null) {
            return;
        } // no values to be merged
        PropertyOverride note = new PropertyOverride(mergedItem, profile, time, level, amount);
        note.getItems().addAll(tags);
        note.setNote(labelBuilder.toString());
        mergedItem.setOverride(note);
    }

    /**
     * Add created ProjectComponent to project,
     * or cancel the operation
     */
    @Override
    public void onIndex(int index) {
        // Index 1 cancels; any other value proceeds.
        boolean canceled = (index == 1); //cancel
        if (canceled) {
            return;
        }
        ProjectNode item = mergedItem;
        ProjectNode parent = mergeTarget;
        // A null or empty name leaves the tree unchanged.
        if (item.getSimpleName() == null || item.getSimpleName().isEmpty()) {
            return;
        }
        DefaultMutableTreeNode parentNode, node;
        // The merged node becomes a sibling right after the target under the target's owner node,
        // e.g. target at index 4 puts it at 5; the original items are not removed here.
        parentNode = DeviceWindow.getTree(owner).findNode(parent.getOwnerKey());
        // index of the merge target under its owner node
        int parentIndex = parentNode.getIndex(DeviceWindow.getTree(owner).findNode(parent));
        // insert right after the merge target
        node = new DefaultMutableTreeNode(item);
        DeviceWindow.getTreeModel(owner).insertNodeInto(node, parentNode, parentIndex + 1);
        owner.execute();
        DeviceWindow.getTree(owner).clearSelection();
        // Reselects the original items, not the merged node.
        for(ProjectNode item1 : selectedItems) {
            DeviceWindow.getTree(owner).selectItem(item1);
        }
    }

    /**
     * Key table read by index in the constructor and actionPerformed; filled once by the static
     * block below.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 6;
        int pos = -1;
        int seed = 2;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 14;
            pos = -1;
            seed = 91;
            secondPart = true;
        }
        strings = decoded;
    }

}
