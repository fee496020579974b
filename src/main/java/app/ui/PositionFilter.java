/*
 * Narrows an array of cells to a selected list for one period. The constructor preselects the
 * cells whose node is unlocked. applyFilter rebuilds the selection from scratch in three stages:
 * an eligibility check, optional range thresholds on value, label and grade, and an optional top-N
 * by grade. When top-N runs, its result replaces whatever the earlier stages left. The minimum and
 * maximum ranges are taken over all items, including the ones skipped later.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PositionFilter {
  private final Session context;
  private Cell[] items;
  private final FilterSettings settings;
  private final List<Cell> selected = new ArrayList<>();

  public PositionFilter(Session context, Cell[] items, FilterSettings settings) {
    Messages2[] sharedOptions = Config2.getFlags();
    this.context = context;
    this.items = items;
    this.settings = settings;

    for (Cell i : items) {
      if (i.getBorderStyle().isUnlocked()) {
        selected.add(i);
      }
      if (sharedOptions != null) {
        break;
      }
    }
  }

  Cell[] getItems() {
    return items;
  }

  /**
   * Rebuilds the array without the entries equal to any in toRemove. The selected list is
   * untouched until the next applyFilter.
   */
  public void removeItems(Collection<Cell> toRemove) {
    List<Cell> newItems = new ArrayList<>(items.length);
    Collections.addAll(newItems, items);
    newItems.removeAll(toRemove);
    this.items = newItems.toArray(new Cell[0]);
  }

  public void applyFilter(Person date) {
    this.selected.clear();

    Messages2[] sharedOptions = Config2.getFlags();

    // Maxima start at zero and minima at the largest possible value, so values that are all
    // negative leave each maximum at zero.
    double maxValue = 0.0;
    double minValue = Double.MAX_VALUE;
    double maxLabel = 0.0;
    double minLabel = Double.MAX_VALUE;
    int maxConfidence = 0;
    int minConfidence = Integer.MAX_VALUE;

    TopNCollector collector = settings.isTopNEnabled() ? new TopNCollector(settings.getTopN(), date) : null;

    for (Cell i : items) {
      double value = i.getValueFor(date).toDouble();
      double label = i.getLabelFor(date).getValue();
      int level = i.getGradeFor(date).getLevel();

      maxValue = Math.max(maxValue, value);
      minValue = Math.min(minValue, value);
      maxLabel = Math.max(maxLabel, label);
      minLabel = Math.min(minLabel, label);
      maxConfidence = Math.max(maxConfidence, level);
      minConfidence = Math.min(minConfidence, level);

      // A cell is skipped if its node is locked, its group is inactive, removeItem on its number
      // format returns false, or the settings reject it. All four checks must pass.
      if (i.getBorderStyle().isLocked()
              || !context.isGroupActive(i.getForeground())
              || !context.removeItem(i.getNumberFormat())
              || !settings.accepts(i)) {
        continue;
      }

      this.selected.add(i);
      if (collector != null) {
        collector.offer(i);
      }
    }

    if (settings.isValueFilterEnabled() || settings.isFullFilterEnabled()) {
      // Each threshold sits the given fraction below the maximum. With min 10, max 50 and fraction
      // 0.25, it is 10 + 40 × 0.75 = 40, so only values above 40 pass.
      double valueThreshold = minValue + (maxValue - minValue) * (1.0 - settings.getValueFraction());
      double labelThreshold = minLabel + (maxLabel - minLabel) * (1.0 - settings.getLabelFraction());
      double confidenceThreshold = minConfidence + (maxConfidence - minConfidence) * (1.0 - settings.getGradeFraction());

      List<Cell> filtered = new ArrayList<>();
      for (Cell i : this.selected) {
        double value = i.getValueFor(date).toDouble();
        double label = i.getLabelFor(date).getValue();
        double level = i.getGradeFor(date).getLevel();

        // The value filter wins: when both flags are on, only value and label are tested and grade
        // is ignored. A single test above its threshold is enough to keep the cell.
        if (settings.isValueFilterEnabled()) {
          if (value > valueThreshold || label > labelThreshold) {
            filtered.add(i);
          }
        } else if (settings.isFullFilterEnabled()) {
          if (value > valueThreshold || label > labelThreshold || level > confidenceThreshold) {
            filtered.add(i);
          }
        }

        if (sharedOptions != null) {
          break;
        }
      }

      this.selected.clear();
      this.selected.addAll(filtered);
    }

    // The collector was offered only the cells that passed eligibility, so the range stage has no
    // effect on the top-N result.
    if (settings.isTopNEnabled()) {
      this.selected.clear();
      this.selected.addAll(collector.top);
    }
  }

  public List<Cell> getSelected() {
    return selected;
  }

  public FilterSettings getSettings() {
    return settings;
  }
}
