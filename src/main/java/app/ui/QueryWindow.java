/*
 * Runs a query over the session with every report option and lists the returned items in a
 * scrollable list inside a new frame centred over the owner's window. The frame is registered with
 * the window manager and the navigator before it becomes visible, and it is disposed when closed.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/** A window listing the project's items that a query over all report options selects. */
class QueryWindow {
    private final JFrame frame;

    QueryWindow(Session session, MainFrame owner, String title, GraphicsConfiguration gc) {
        // EnumSet.allOf enables every ReportOption, so none is left out of the query.
        DataQuery query = new DataQuery(session, EnumSet.allOf(ReportOption.class));
        List<ProjectNode> items = query.getFilteredItems();
        JList<ProjectNode> list = new JList<>(items.toArray(new ProjectNode[0]));
        frame = new JFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setContentPane(new JScrollPane(list));
        frame.pack();
        frame.setLocationRelativeTo(MainFrame.getFrame(owner));
        WindowManager.register(frame);
        WindowNavigator.push(session, frame);
        frame.setVisible(true);
    }
}
