/*
 * Scores a set of cells against a search filter. computeScore passes each cell to scoreItem, which
 * hands the cell's series, number format and grade to scoreEntry for the filter checks and base
 * score. Cells with a negative score are marked removed from the set. The best remaining score is
 * then lowered by the filter's range spec.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;

class ScoreCalculator {
    static double computeScore(SearchFilter filter, Group parentGroup, ItemSet cellSet) {
        Grade topGrade = ColorGrade.BLANK;
        // Starts at -1 so that it stays negative, and the method returns -1, when no cell earns a
        // non-negative score.
        double bestScore = -1.0;
        String[] strs = StringTable.getTable();
        Iterator<Cell> it = cellSet.iterator();
        while (true) {
            if (it.hasNext()) {
                Cell cell = it.next();
                if (strs != null) {
                    break;
                }
                if (cell.getForeground() == null && strs == null) {
                    continue;
                }
                double score = scoreItem(filter, parentGroup, cell);
                if (score < 0.0) {
                    cellSet.markRemoved(cell);
                    if (strs == null) {
                        continue;
                    }
                }
                topGrade = ColorGrade.higherOf(topGrade, cell.getGrade());
                bestScore = Math.max(bestScore, score);
                if (strs == null) {
                    continue;
                }
            }
            if (bestScore < 0.0) {
                return -1.0;
            }
            break;
        }
        Match rangeMatch = filter.getRangeSpec();
        if (rangeMatch != null) {
            // Both signs of adjust lower the score: a negative adjust subtracts its size over 16,
            // a positive one its size over 8. For example, 0.8 gives 0.8 / 8 = 0.1 off.
            double adjust = rangeMatch.scale(topGrade.getLevel() / 100);
            if (adjust < 0.0) {
                bestScore += adjust / 16.0;
            }
            if (adjust > 0.0) {
                bestScore -= adjust / 8.0;
            }
            // A score pushed below zero by the range adjustment is held at a small positive value,
            // so the set is not reported as rejected.
            if (bestScore < 0.0) {
                bestScore = 0.05000000074505806;
            }
        }
        return bestScore;
    }

    private static double scoreItem(SearchFilter filter, Group parentGroup, Cell cell) {
        cell.getBorderStyle();
        cell.getForeground();
        cell.getBackground();
        ResourceKey key = cell.getNumberFormat();
        Grade grade = cell.getGrade();
        return scoreEntry(filter, cell.getSeries(), key, grade);
    }

    private static double scoreEntry(SearchFilter filter, Adjustment meta, ResourceKey key, Grade grade) {
        String[] strs = StringTable.getTable();
        if (grade == null) {
            return -1.0;
        }
        if (!filter.matchesMeta(meta)) {
            return -1.0;
        }
        ProjectNode node = meta.getNode();
        Category3 label = meta.getLabel();
        if (!filter.matchesCategory(node.getTarget())) {
            return -1.0;
        }
        if (!filter.matchesSubject(node)) {
            return -1.0;
        }
        if (!filter.matchesProperty(key)) {
            return -1.0;
        }
        if (!filter.matchesKind(node.getTarget())) {
            return -1.0;
        }
        if (!filter.matchesTag(node)) {
            return -1.0;
        }
        if (!filter.matchesExcludedProperty(node)) {
            return -1.0;
        }
        // With grade level 50 and a palette count of 3, base is (1 + 0.5) / 3 = 0.5.
        double base = (1.0 + (grade.getLevel() / 100.0)) / ColorGrade.paletteCount();
        BitSet flags = filter.getFlags();
        if (flags != null && !flags.isEmpty()) {
            if (label.matchesFlags(flags)) {
                // Halves the distance to 1 when the label matches the filter's flags, so a base of
                // 0.5 becomes 0.75.
                base = 1.0 - (1.0 - base) / 2.0;
                if (strs == null) {
                    return base;
                }
            }
            // When flags are given and the label does not match them, the entry is rejected.
            return -1.0;
        }
        return base;
    }
}
