/*
 * Cell that holds merged values per person, each in a StateEntry keyed by Person, with node and
 * category taken from an Adjustment and a parent key that serves as its number format. putState
 * creates or overwrites a person's entry. The no-argument getters read the unknown person's entry,
 * and the per-person getters read the given person's entry, mapping a null person to
 * Person.UNKNOWN. Alignment and orientation are looked up in the Adjustment by the parent key.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionState implements Cell {
  /**
   * Holds one entry per person; Person.UNKNOWN holds the cell-wide defaults read by the
   * no-argument getters.
   */
  private final Map<Person, StateEntry> statesByKey;
  private final Adjustment dataContext;
  private final ResourceKey parent;
  private static final String errorMessage;

  SessionState(ProjectNode node, Category3 category, ResourceKey key) {
    statesByKey = new HashMap();
    dataContext = new Adjustment(node, category);
    parent = key;
  }

  /**
   * The first call for a person creates its entry with all four values, and a later call replaces
   * all four. Callers therefore pass the fully merged values, as LayoutResolver.mergeInto does,
   * not just the changed ones.
   */
  public void putState(Person person, Scale2 scale, Value start, Grade mode, Value end) {
    final Messages2[] flags = Config2.getFlags();
    // A null person is stored as Person.UNKNOWN, the same key the getters fall back to.
    if (person == null)
      person = Person.UNKNOWN;
    StateEntry entry = statesByKey.get(person);
    if (entry == null) {
      entry = new StateEntry(this, scale, start, mode, end, null);
      statesByKey.put(person, entry);
      if (flags == null)
        return;
    }
    entry.update(scale, start, mode, end);
  }

  @Override
  public ProjectNode getBorderStyle() {
    return dataContext.getNode();
  }

  @Override
  public FillSpec getBackground() {
    return dataContext.getCategory();
  }

  @Override
  public Category3 getForeground() {
    // Returns the same category as getBackground; both come from the Adjustment.
    return dataContext.getCategory();
  }

  @Override
  public Extra getPattern() {
    return null;
  }

  @Override
  public ResourceKey getNumberFormat() {
    return parent;
  }

  @Override
  public Item3 getFontFor(final Person person) {
    return null;
  }

  @Override
  public Scale2 getLabel() {
    try {
      // With no entry for the person, the map lookup yields null and the StateEntry accessor
      // throws a NullPointerException. It is caught here so the getter returns null, and the same
      // holds for every getter below.
      return StateEntry.scaleOf(statesByKey.get(Person.UNKNOWN));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Scale2 getLabelFor(final Person person) {
    try {
      return StateEntry.scaleOf(statesByKey.get((person == null) ? Person.UNKNOWN : person));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Value getValue() {
    try {
      return StateEntry.startOf(statesByKey.get(Person.UNKNOWN));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Value getValueFor(final Person person) {
    try {
      return StateEntry.startOf(statesByKey.get((person == null) ? Person.UNKNOWN : person));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Grade getGrade() {
    try {
      return StateEntry.modeOf(statesByKey.get(Person.UNKNOWN));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Grade getGradeFor(final Person person) {
    try {
      return StateEntry.modeOf(statesByKey.get((person == null) ? Person.UNKNOWN : person));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Value getMargin() {
    try {
      return StateEntry.endOf(statesByKey.get(Person.UNKNOWN));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Value getMarginFor(final Person person) {
    try {
      return StateEntry.endOf(statesByKey.get((person == null) ? Person.UNKNOWN : person));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Alignment getAlignment() {
    return dataContext.getAlignment(parent);
  }

  @Override
  public TypeRef getOrientation() {
    return dataContext.getOrientation(parent);
  }

  @Override
  public double evaluate(final Person person) {
    return 0.0;
  }

  @Override
  public int getIndex() {
    // Counts the profile entries of the node's context, not the entries stored in this cell.
    return dataContext.getNode().context.getProfiles().getEntries().size();
  }

  @Override
  public Adjustment getSeries() {
    return dataContext;
  }

  @Override
  public void reset() {
  }

  @Override
  public void setData(final Object data) {
  }

  @Override
  public void setOwner(final Assignment owner) {
    // No owner is assigned here; the call only logs errorMessage.
    Log.error(SessionState.errorMessage);
  }

  @Override
  public List<Assignment> getItems() {
    return Collections.emptyList();
  }

  static {
    // Decodes the packed message.
    final char[] chars = "".toCharArray();
    int pos = 0;
    if (chars.length > 0) do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 113;
          break;
        case 1:
          mask = 117;
          break;
        case 2:
          mask = 79;
          break;
        case 3:
          mask = 107;
          break;
        case 4:
          mask = 118;
          break;
        case 5:
          mask = 77;
          break;
        default:
          mask = 65;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (14 ^ mask));
      pos++;
    } while (pos < chars.length);
    errorMessage = new String(chars).intern();
  }

}
