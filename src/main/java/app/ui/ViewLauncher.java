package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

/**
 * Convenience launcher for creating and opening the tree view or detail view
 * from a node and item list. Determines which view to use based on whether
 * a node is given.
 */
public class ViewLauncher {
    private final Session game;
    private final List<Cell> entries;
    private final Group4 node;
    private final IndexCallback options;
    private final String title;

    /**
    * @param game Session
    * @param entries Entries to show
    * @param node Selected node, may be null
    * @param options Index callback
    * @param title View title
    */
    private ViewLauncher(Session game, List<Cell> entries, Group4 node, IndexCallback options, String title) {
        this.game = game;
        this.entries = entries;
        this.node = node;
        this.options = options;
        this.title = title;
    }

    /**
     * Launches the appropriate view (TreeView2 or DetailPanel2) for the given configuration.
     *
     * @param game Session
     * @param entries Entries to show
     * @param node Selected node, may be null
     * @param options Index callback
     * @param title View title
     * @param configuration Graphics config
     */
    public static void launch(Session game, List<Cell> entries, Group4 node, IndexCallback options, String title, GraphicsConfiguration configuration) {
        new ViewLauncher(game, entries, node, options, title).open(configuration);
    }

    /**
     * Opens a DetailPanel2 when there is no node, otherwise a TreeView2 for the node.
     */
    private void open(GraphicsConfiguration configuration) {
        Messages2[] guard = FlowGuard.texts();
        if (node == null) {
            new DetailPanel2(game, entries, options, title, configuration);
            if (guard != null) return;
        }
        new TreeView2(game, node, entries, options, title, configuration);
    }
}
