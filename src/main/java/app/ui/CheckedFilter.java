package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * A node filter set from check boxes: the tags, names, bracketed keys, option trees and extras the user
 * checked, and whether all or hidden nodes are shown. The checked tags restrict the nodes as tagged ones.
 */
public class CheckedFilter extends NodeFilter2 {

    private final Set<Tag> checkedItems = new HashSet<>();
    private final Set<String> checkedNames = new HashSet<>();
    private final Set<String> checkedBrackets = new HashSet<>();
    private final Set<String> checkedTrees = new HashSet<>();
    private final Set<String> checkedExtras = new HashSet<>();
    private boolean showAll = true;
    private boolean showHidden;

    public CheckedFilter(Group group, Group4 book, Catalog2 store) {
        super(group, book);
    }

    public boolean isShowAll() {
        return showAll;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public boolean isItemChecked(Tag tag) {
        return checkedItems.contains(tag);
    }

    public boolean isNameChecked(String name) {
        return checkedNames.contains(name);
    }

    public boolean isBracketChecked(String key) {
        return checkedBrackets.contains(key);
    }

    public boolean isTreeChecked(String key) {
        return checkedTrees.contains(key);
    }

    public boolean isExtraChecked(String key) {
        return checkedExtras.contains(key);
    }

    /** Starts a new choice: what is selected until {@link #endUpdate()} replaces the checked entries. */
    public void beginUpdate() {
        checkedItems.clear();
        checkedNames.clear();
        checkedBrackets.clear();
        checkedTrees.clear();
        checkedExtras.clear();
    }

    public void setFlags(boolean showAll, boolean showHidden) {
        this.showAll = showAll;
        this.showHidden = showHidden;
    }

    public void selectItem(Tag tag) {
        checkedItems.add(tag);
    }

    public void selectName(String name) {
        checkedNames.add(name);
    }

    public void selectBracket(String key) {
        checkedBrackets.add(key);
    }

    public void selectTree(String key) {
        checkedTrees.add(key);
    }

    public void selectExtra(String key) {
        checkedExtras.add(key);
    }

    /** Applies the choice: the checked tags restrict the nodes unless all are shown. */
    public void endUpdate() {
        setItems(checkedItems);
        setRecursive(true);
        setExclusive(!showAll);
    }
}
