package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * The chart of every item's values on the dimensions of the list.
 */
class SelectionReportView extends ResultLoader {

    SelectionReportView(Session session, IndexCallback listener, String title, GraphicsConfiguration gc) {
        super(session, listener, Messages2.frameFor(gc), title, gc);
    }
}
