/*
 * Accumulates cell results into two MetricAccumulator tracks, one per side of a cell, and rebuilds
 * a CellResult from them. record sends each non-null cell's primary and secondary ratings to their
 * own track together with the given assignment. snapshot asks each track to build a rating and
 * pairs the two again.
 */
package app.ui;

import java.util.List;

public class RatingTracker {
    private List<CellResult> history = null;
    private MetricAccumulator primaryTrack;
    private MetricAccumulator secondaryTrack;
    private static final String FORMAT;

    static {
        // Decodes the format string used by toString.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (56 ^ mask));
            index++;
        } while (index < chars.length);
        FORMAT = new String(chars).intern();
    }

    public RatingTracker(Session session) {
        this.primaryTrack = new MetricAccumulator(session);
        this.secondaryTrack = new MetricAccumulator(session);
    }

    public void record(Assignment link, CellResult cell) {
        // History is appended before the null check, so null cells are kept there even though they
        // are never accumulated.
        if (this.history != null) {
            history.add(cell);
        }

        if (cell == null) {
            return;
        }

        primaryTrack.accumulateSection(link, cell.getPrimary());
        secondaryTrack.accumulateSection(link, cell.getSecondary());
    }

    public CellResult snapshot() {
        CreditRating primary = primaryTrack.build();
        CreditRating secondary = secondaryTrack.build();
        // Arguments go in secondary, primary order, the same order toString passes the tracks.
        return new CellResult(secondary, primary);
    }

    @Override
    public String toString() {
        return String.format(FORMAT, this.secondaryTrack, this.primaryTrack);
    }
}
