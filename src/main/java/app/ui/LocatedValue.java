/*
 * Holds a final pairing of a rating level with a relation, and turns the relation into a slot
 * index.
 */
package app.ui;

public class LocatedValue {
    public final RatingLevel level;
    public final Relation place;

    public int positionIndex() {
        // HERE, PLANE_BELOW and PHASE_BEFORE map to 0 to 2, all other relations share 3, and a
        // null place throws NullPointerException.
        switch (place) {
            case HERE:
                return 0;
            case PLANE_BELOW:
                return 1;
            case PHASE_BEFORE:
                return 2;
            default:
                return 3;
        }
    }

    public LocatedValue(RatingLevel level, Relation place) {
        this.level = level;
        this.place = place;
    }
}
