/*
 * Folds the cells of a base layout into merged cells, one per node, category and parent key, and
 * caches the result. resolve() looks up each cell's parent through parentMap. The first cell of a
 * group seeds a new SessionState via populateFresh, and later cells are folded into it by
 * mergeInto. Both helpers walk the unknown person and then every profile member, so default and
 * per-person values are merged alike.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LayoutResolver {
  private final Session source;
  private final MainWindow5 provider;
  private final PositionFilter baseLayout;
  /**
   * Maps a cell's number-format key to the key of its group; while null, resolve() returns the
   * base layout unchanged.
   */
  private Map<ResourceKey, ResourceKey> parentMap;
  /**
   * Built by the first resolve() that has a parent map, then returned as it is on later calls.
   */
  private PositionFilter cachedLayout;

  public LayoutResolver(
      final Session source, final MainWindow5 provider, final PositionFilter baseLayout) {
    this.source = source;
    this.provider = provider;
    this.baseLayout = baseLayout;
  }

  public Session getSource() {
    return source;
  }

  MainWindow5 getProvider() {
    return provider;
  }

  public PositionFilter resolve() {
    final Messages2[] flags = Config2.getFlags();
    if (parentMap == null)
      return baseLayout;
    if (cachedLayout != null)
      return cachedLayout;
    List<Person> persons = new ArrayList();
    // UNKNOWN comes first because SessionState keeps the cell-wide default values under that key.
    persons.add(Person.UNKNOWN);
    persons.addAll(source.getProfiles().getMembers());
    NestedMap grouped = new NestedMap();
    final Cell[] items = baseLayout.getItems();
      for(Cell cell : items){
        ResourceKey key = cell.getNumberFormat();
        ResourceKey parentKey = parentMap.get(key);
        if (parentKey != null || flags != null) {
          // This is a reference comparison: a cell that is its own parent is stored as it is
          // instead of being merged.
          if (parentKey == key) {
            grouped.put(cell.getBorderStyle(), cell.getForeground(), key, cell);
            if (flags == null)
              continue;
          }
          // Cells A and B in the same node and category that both map to parent P meet here: A
          // finds no group and seeds one, then B finds it and is merged in.
          Cell existing = (Cell) grouped.get(cell.getBorderStyle(), cell.getForeground(), parentKey);
          if (existing == null) {
            SessionState created = new SessionState(cell.getBorderStyle(), cell.getForeground(), parentKey);
            populateFresh(created, cell, persons);
            grouped.put(cell.getBorderStyle(), cell.getForeground(), parentKey, created);
            if (flags != null)
              mergeInto((SessionState) existing, cell, persons);
          } else {
            mergeInto((SessionState) existing, cell, persons);
          }
        }
        if (flags != null)
          break;
      }

    Collection<Cell> merged = grouped.values();
    Cell[] cells = merged.toArray(new Cell[merged.size()]);
    cachedLayout = new PositionFilter(source, cells, baseLayout.getSettings());
    return cachedLayout;
  }

  private void populateFresh(SessionState state, Cell cell, List<Person> persons) {
    Messages2[] flags = Config2.getFlags();
    for (Person person : persons) {
      if (source.isMode1()) {
        state.putState(person, cell.getLabelFor(person), cell.getValueFor(person), cell.getGradeFor(person), null);
        if (flags != null)
          state.putState(person, cell.getLabelFor(person), cell.getValueFor(person), null, cell.getMarginFor(person));
      } else {
        state.putState(person, cell.getLabelFor(person), cell.getValueFor(person), null, cell.getMarginFor(person));
      }
      if (flags != null)
        break;
    }
  }

  private void mergeInto(SessionState state, Cell cell, List<Person> persons) {
    Messages2[] flags = Config2.getFlags();
    for (Person person : persons) {
      // In mode 1 the merge keeps the larger scale, the combined start values and the higher
      // grade; otherwise it combines the margins instead of taking grades.
      if (source.isMode1()) {
        state.putState(person, Scale2.larger(state.getLabelFor(person), cell.getLabelFor(person)), Value.combine(source, state.getValueFor(person), cell.getValueFor(person)), Grade.higherOf(state.getGradeFor(person), cell.getGradeFor(person)), null);
        if (flags == null)
          continue;
      }
      state.putState(person, Scale2.larger(state.getLabelFor(person), cell.getLabelFor(person)), Value.combine(source, state.getValueFor(person), cell.getValueFor(person)), null, Value.combine(source, state.getMarginFor(person), cell.getMarginFor(person)));
      if (flags != null)
        break;
    }
  }
}
