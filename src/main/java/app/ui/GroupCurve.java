package app.ui;

/**
 * The curve of a group node: the sum of its children's curves over the session's profile columns.
 */
public class GroupCurve extends CompositeCurve {

    public GroupCurve(Session session, double value) {
        super(session.getProfiles().getAllColumns().size(), value);
    }
}
