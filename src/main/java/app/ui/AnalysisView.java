package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Impact or risk of the whole project: the item tree with the accumulated values of the analysis.
 */
class AnalysisView implements ResultState, IndexCallback {
    private final Session session;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final ItemTree2 sideTable;
    private final Set<Object> selection = new HashSet<>();
    private final ResultTablePanel panel;
    private boolean finished = false;

    AnalysisView(Session session, AnalysisKind kind, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.listener = listener;
        this.title = title;

        frame = Messages2.createFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container cp = frame.getContentPane();

        sideTable = new ItemTree2(session, ItemView.buildRootNode(session));
        sideTable.setRootVisible(false);
        sideTable.setCellRenderer(new ItemCellRenderer(session));
        panel = new ResultTablePanel(this, null, sideTable);
        cp.add(panel, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(ButtonFactory.create());
        cp.add(toolbar, BorderLayout.NORTH);

        WindowHelper.setup(frame);
        WindowHelper.finish(frame);
        WindowNavigator.push(session, frame);
    }

    private void close() {
        if (finished)
            return;
        finished = true;
        if (listener != null)
            listener.onIndex(0);
        WindowNavigator.pop(session);
    }

    @Override
    public void onIndex(int result) {
        if (result == 0)
            panel.refresh();
    }

    @Override
    public Session getAppState() {
        return session;
    }

    @Override
    public Set getSelection() {
        return selection;
    }

    @Override
    public ItemTree2 getSideTable() {
        return sideTable;
    }

    @Override
    public String toString() {
        return title;
    }
}
