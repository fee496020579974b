package app.ui;

/** Makes the drawing of a GraphView2 again when its panel has none **/
class GraphPainter {

    private final GraphView2 view;

    GraphPainter(GraphView2 view) {
        this.view = view;
    }

    void paint() {
        view.layout();
    }
}
